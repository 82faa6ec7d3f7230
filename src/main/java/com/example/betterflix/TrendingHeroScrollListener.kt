package com.example.betterflix

import androidx.recyclerview.widget.RecyclerView

/** Aktualisiert beim Scrollen die Skalierung der Hero-Karten. */
class TrendingHeroScrollListener(
    private val itemW: Int,
    private val minScale: Float
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) =
        updateTrendingScales(itemW, minScale, rv)
}
