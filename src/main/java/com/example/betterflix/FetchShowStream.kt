/*
 * Builds an episode page address through serverUrl and downloads it with Jsoup on the IO
 * dispatcher. It then returns the src attribute of the element with id player-iframe.
 */
package com.example.betterflix

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

/** Liest die Player-iframe-URL unter /serie/stream/ – null wenn leer oder bei Fehler */
suspend fun MainActivity.fetchShowStream(slug: String, season: Int, episode: Int): String? {
    return withContext(Dispatchers.IO) {
        try {
            val url = serverUrl("http://203.0.113.5/serie/stream/$slug/staffel-$season/episode-$episode")
            // A request that runs past 10000 ms throws and ends in the catch block.
            val doc = Jsoup.connect(url).userAgent("Mozilla/5.0").timeout(10000).get()
            // On an empty selection, attr gives an empty string, so a missing iframe also yields
            // null.
            val src = doc.select("#player-iframe").attr("src")
            if (src.isNotEmpty()) src else null
        } catch (e: Exception) {
            Log.e("AliasCheck", "Erster Versuch Fehler: ${e.message}")
            null
        }
    }
}
