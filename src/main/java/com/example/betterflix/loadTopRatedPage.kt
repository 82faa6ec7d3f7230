package com.example.betterflix

/**
 * Lädt die nächste Seite von Höchstbewertet (top rated) nach und hängt sie an.
 */
suspend fun MainActivity.loadTopRatedPage() {
    val nextPage = categoryPages.getValue("topRated") + 1
    val items = try {
        val resp = tmdbApi.getTopRatedShows(apiKey = apiKey, page = nextPage)
        resp.results.map { r -> r.toMediaItem() }
    } catch (e: Exception) { emptyList() }
    if (items.isNotEmpty()) { topRatedAdapter.addItems(items); categoryPages["topRated"] = nextPage }
    topRatedLoading = false
}
