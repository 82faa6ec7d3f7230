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

/**
 * Skaliert jede Hero-Karte nach ihrem Abstand zur Mitte der Reihe: 1 in der Mitte, bis minScale
 * eine Kartenbreite davon entfernt.
 */
fun updateTrendingScales(itemW: Int, minScale: Float, rv: RecyclerView) {
    val center = rv.width / 2f
    for (i in 0 until rv.childCount) {
        val child = rv.getChildAt(i)
        val distance = kotlin.math.abs((child.left + child.right) / 2f - center)
        val scale = 1f - (1f - minScale) * (distance / itemW).coerceAtMost(1f)
        child.scaleX = scale
        child.scaleY = scale
    }
}
