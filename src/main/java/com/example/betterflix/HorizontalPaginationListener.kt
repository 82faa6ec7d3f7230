/*
 * A scroll listener that calls onLoadMore while the user scrolls right and the last visible item
 * is within three positions of the end.
 */
package com.example.betterflix

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HorizontalPaginationListener(
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (dx <= 0) return

        // The cast throws if the RecyclerView uses another layout manager.
        val lm = rv.layoutManager as LinearLayoutManager
        val total = lm.itemCount
        val lastVisible = lm.findLastVisibleItemPosition()

        val preloadBuffer = 3

        // Example: with 20 items, positions 17 and above trigger it, and it fires on every further
        // scroll event.
        if (lastVisible >= total - preloadBuffer) {
            onLoadMore()
        }
    }
}
