package com.example.betterflix

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

/** Prüft, ob die Docs-Seite eine h2-Überschrift „Docsflix Docs“ enthält */
suspend fun MainActivity.checkLicense(): Boolean = withContext(Dispatchers.IO) {
    try {
        val doc = Jsoup.connect("https://license-check.example/").get()
        doc.select("h2").any { it.text() == "Docsflix Docs" }
    } catch (_: Exception) { false }
}
