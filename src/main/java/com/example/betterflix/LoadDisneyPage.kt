/*
 * Fetches the next page of shows for network 2739 into disneyAdapter. Afterwards it clears
 * disneyLoading.
 */
package com.example.betterflix

/** Lade weitere Disney-Serien (Network 2739) */
suspend fun MainActivity.loadDisneyPage() {
    val next = categoryPages.getValue("disney") + 1
    val items = try {
        tmdbApi.discoverShows(
            apiKey = apiKey, networks = "2739", page = next
        ).results.map { it.toMediaItem() }
    } catch (_: Exception) { emptyList() }
    // An empty or failed fetch leaves the page counter unchanged.
    if (items.isNotEmpty()) { disneyAdapter.addItems(items); categoryPages["disney"] = next }
    disneyLoading = false
}
