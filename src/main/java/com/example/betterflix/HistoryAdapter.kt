/*
 * Binds history entries to list rows: title, meta text, a clock time or age label, and a rounded
 * poster loaded with Coil at a size based on screen density. A row tap goes to onResume and the
 * delete button goes to onDelete, both supplied by the owner. updateItems replaces the whole list
 * and redraws every row.
 */
package com.example.betterflix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryAdapter(
    private val onResume: (HistoryEntry) -> Unit,
    private val onDelete: (HistoryEntry) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    private var items: List<HistoryEntry> = emptyList()
    /**
     * Created once per adapter and reused for every bind.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun updateItems(next: List<HistoryEntry>) {
        items = next
        // No diffing is done, so every visible row is rebound and its poster requested again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.showTitle
        holder.meta.text = item.meta()
        // Unter einem Tag die Uhrzeit, sonst das Alter in Tagen.
        val age = System.currentTimeMillis() / 1000 - item.watchedAt
        holder.time.text = if (age < 86400L) {
            timeFormat.format(Date(item.watchedAt * 1000L))
        } else {
            // Integer division rounds down, so any age of 4 days or more gets the generic label.
            when (age / 86400) {
                1L -> "vor 1 Tag"
                2L -> "vor 2 Tagen"
                3L -> "vor 3 Tagen"
                else -> "vor einigen Tagen"
            }
        }

        // Im Querformat kompaktere Historie-Posters.
        val isLandscape = holder.poster.resources.configuration.orientation ==
            android.content.res.Configuration.ORIENTATION_LANDSCAPE
        val posterDp = if (isLandscape) 80 else 108
        // The requested pixel size is dp × density; for example, 108 dp at density 2.75 is 297 px.
        val url = tmdbImageUrl(item.posterPath, (posterDp * holder.poster.resources.displayMetrics.density).toInt())
        if (url != null) {
            val req = coil.request.ImageRequest.Builder(holder.poster.context)
                .data(url)
                .target(holder.poster)
                .transformations(coil.transform.RoundedCornersTransformation(if (isLandscape) 12f else 14f))
                .crossfade(true)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .build()
            coil.Coil.imageLoader(holder.poster.context).enqueue(req)
        } else {
            // A null URL sets the placeholder directly, which also replaces any poster left over
            // from a recycled row.
            holder.poster.setImageResource(R.drawable.ic_placeholder)
        }

        // Listeners are reassigned on every bind so a recycled holder acts on its current item.
        holder.root.setOnClickListener { onResume(item) }
        holder.delete.setOnClickListener { onDelete(item) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the row's views once when it is inflated, not on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view.findViewById(R.id.historyRoot)
        val title: TextView = view.findViewById(R.id.historyTitle)
        val meta: TextView = view.findViewById(R.id.historyMeta)
        val time: TextView = view.findViewById(R.id.historyTime)
        val poster: ImageView = view.findViewById(R.id.historyPoster)
        val delete: ImageButton = view.findViewById(R.id.historyDelete)
    }
}
