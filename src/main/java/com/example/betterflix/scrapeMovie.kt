package com.example.betterflix

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup

// Scrapt die Filmpalast-Seite zum Slug per Jsoup und liefert den ersten
// gefundenen Player-Link (VOE > Veev > Streamtape) oder null.

suspend fun scrapeMovie(slug: String): String? = withContext(Dispatchers.IO) {
    try {
        // Hier wird die Webseiten-Adresse zusammengebaut
        val url = serverUrl("https://filmpalast.to/stream/$slug")
        
        // Hier laden wir die Seite mit Browser-User-Agent herunter
        val doc = Jsoup.connect(url)
            .userAgent("Mozilla/5.0")
            .timeout(10000)
            .get()

        // Hier suchen wir aus dem Code die 3 wichtigsten Player-Links raus
        // 1. VOE Player (Bevorzugt)
        val voeLink = doc.select("#streamPlay > div.streamLinksWrapper.clearfix.showContent a")
            .find { it.attr("href").contains("voe") }
            ?.attr("href")
            ?.replace(".sx", ".sx/e") // ".sx" wird zu ".sx/e"

        // 2. Veev Player
        val veevLink = doc.select("#streamPlay > div.streamLinksWrapper.clearfix.showContent a")
            .find { it.attr("data-player-url").contains("veev") }
            ?.attr("data-player-url")

        // 3. Streamtape Player
        val streamtapeLink = doc.select("#streamPlay > div.streamLinksWrapper.clearfix.showContent a")
            .find { it.attr("data-player-url").contains("streamtape") }
            ?.attr("data-player-url")

        // Der Scraper gibt den ersten gültigen Link zurück (VOE > Veev > Streamtape)
        voeLink ?: veevLink ?: streamtapeLink
        
    } catch (e: Exception) {
        Log.e("MovieScraper", "Fehler beim Scrapen von $slug: ${e.message}")
        null
    }
}
