/*
 * Waits 300 ms, then searches shows or movies according to isShowsMode as read after the wait.
 */
package com.example.betterflix

import kotlinx.coroutines.delay

// ─────────────────────────────────────────────
// SEARCH HELPER
// ─────────────────────────────────────────────

suspend fun MainActivity.searchAfterDelay(query: String) {
    delay(300)
    if (isShowsMode) searchShows(query) else searchMovies(query)
}
