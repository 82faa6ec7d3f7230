/*
 * Fetches the next page of Japanese-origin animation shows and appends them to animeAdapter.
 * Afterwards it clears animeLoading.
 */
package com.example.betterflix

/** Lade weitere Anime-Serien (Genre 16, JP-Herkunft) */
suspend fun MainActivity.loadAnimePage() {
    // getValue throws if the "anime" key is missing.
    val next = categoryPages.getValue("anime") + 1
    val items = try {
        tmdbApi.discoverShows(
            apiKey = apiKey, genre = "16", sortBy = "popularity.desc",
            minRating = 5.0f, voteCount = 100, page = next,
            originCountry = "JP"
        ).results.map { it.toMediaItem() }
    } catch (_: Exception) { emptyList() }
    // An empty or failed page keeps the counter, so the same page is asked for next time.
    if (items.isNotEmpty()) { animeAdapter.addItems(items); categoryPages["anime"] = next }
    animeLoading = false
}
