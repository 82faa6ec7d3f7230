/*
 * Loads a page on the IO dispatcher and returns true only if some h2 heading's text matches
 * exactly; any exception returns false.
 */
package com.example.betterflix

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object LicenseChecker {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        try {
            Jsoup.connect("https://license-site.example/").get()
                .select("h2")
                .any { it.text() == "Docsflix Docs" }
        } catch (e: Exception) {
            false
        }
    }
}
