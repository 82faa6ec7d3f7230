/*
 * Sizes each hero card as it attaches: the item gets the given width, its poster card the card
 * height, and its title and rating text the given sizes.
 */
package com.example.betterflix

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

/**
 * Setzt Breite, Karten-Höhe und Poster-Text-Größe der Hero-Karte, sobald sie
 * angehängt wird.
 */
class TrendingHeroAttachListener(
    private val itemW: Int,
    private val cardH: Int,
    private val titleSize: Float,
    private val ratingSize: Float
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        view.updateLayoutParams {
            width = itemW
        }
        view.findViewById<View>(R.id.posterCard).updateLayoutParams {
            height = cardH
        }
        // Sizes are set in scaled pixels, so they still follow the user's font scale; a missing
        // title or rating view is skipped.
        view.findViewById<TextView?>(R.id.posterTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
        view.findViewById<TextView?>(R.id.posterRating)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, ratingSize)
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
