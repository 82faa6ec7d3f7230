/*
 * Sizes each search-grid cell to the column width and its poster card to the card height on every
 * attach.
 */
package com.example.betterflix

import android.view.View

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

/** Spaltenbreite + Karten-Höhe des Such-Rasters. */
class SearchGridAttachListener(
    private val itemW: Int,
    private val cardH: Int
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        view.updateLayoutParams {
            width = itemW
        }
        // A cell without posterCard gets only its width, because the null-safe lookup skips the
        // height step.
        view.findViewById<View?>(R.id.posterCard)?.updateLayoutParams {
            height = cardH
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
