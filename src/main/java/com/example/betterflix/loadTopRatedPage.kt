package com.example.betterflix

/**
 * Lädt die nächste Seite von Höchstbewertet (top rated) nach und hängt sie an.
 */
suspend fun MainActivity.loadTopRatedPage() {
    val nextPage = categoryPages.getValue("topRated") + 1
    val items = try {
        val resp = tmdbApi.getTopRatedShows(apiKey = apiKey)
        resp.results.map { r -> toMediaItem(r) }
    } catch (e: Exception) { emptyList() }
    if (items.isNotEmpty()) { topRatedAdapter.addItems(items); categoryPages["topRated"] = nextPage }
    topRatedLoading = false
}
