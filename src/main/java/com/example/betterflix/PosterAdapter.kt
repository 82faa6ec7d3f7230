/*
 * Poster cards of a home row or of the search grid: title, rating and a Coil-loaded poster.
 * setItems replaces the list, addItems appends a loaded page.
 */
package com.example.betterflix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import java.util.Locale

class PosterAdapter(private val layout: Int) : RecyclerView.Adapter<PosterAdapter.ViewHolder>() {
    val items = mutableListOf<MediaItem>()

    fun setItems(next: List<MediaItem>) {
        items.clear()
        items.addAll(next)
        notifyDataSetChanged()
    }

    fun addItems(more: List<MediaItem>) {
        val start = items.size
        items.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.rating.text = String.format(Locale.GERMANY, "★ %.1f", item.rating)
        val widthPx = holder.itemView.layoutParams?.width?.takeIf { it > 0 } ?: 342
        holder.image.load(tmdbImageUrl(item.posterPath, widthPx)) {
            placeholder(R.drawable.ic_placeholder)
            error(R.drawable.ic_placeholder)
        }
    }

    override fun getItemCount() = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.posterImage)
        val title: TextView = view.findViewById(R.id.posterTitle)
        val rating: TextView = view.findViewById(R.id.posterRating)
    }
}
