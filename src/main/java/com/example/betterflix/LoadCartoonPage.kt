/*
 * Fetches the next page of US-origin animation shows into cartoonAdapter. Afterwards it clears
 * cartoonLoading.
 */
package com.example.betterflix

/** Lade weitere Cartoons (Genre 16, US-Herkunft) */
suspend fun MainActivity.loadCartoonPage() {
    val next = categoryPages.getValue("cartoon") + 1
    val items = try {
        tmdbApi.discoverShows(
            apiKey = apiKey, genre = "16", page = next,
            originCountry = "US"
        ).results.map { it.toMediaItem() }
    } catch (_: Exception) { emptyList() }
    // The page number advances only when results arrived, so failures retry the same page.
    if (items.isNotEmpty()) { cartoonAdapter.addItems(items); categoryPages["cartoon"] = next }
    cartoonLoading = false
}
