package com.example.betterflix

// ------------------------------------------------------------
// Kategorie-Pagination
// ------------------------------------------------------------

/**
 * Lädt die nächste Seite der beliebten Serien (popular) nach und hängt sie an.
 */
suspend fun MainActivity.loadPopularPage() {
    val nextPage = categoryPages.getValue("popular") + 1
    val items = try {
        val resp = tmdbApi.discoverShows(apiKey = apiKey, sortBy = "popularity.desc", page = nextPage)
        resp.results.map { r -> r.toMediaItem() }
    } catch (e: Exception) { emptyList() }
    if (items.isNotEmpty()) { popularAdapter.addItems(items); categoryPages["popular"] = nextPage }
    popularLoading = false
}
