/*
 * Shows the saved watch history as a list, and either hands a chosen entry back to the calling
 * activity as a result or deletes entries and pushes the change through CloudSync. onCreate builds
 * the adapter with resume and delete callbacks, wires the close and clear buttons, loads the list,
 * and registers a cloud-change listener that reloads it; onDestroy unregisters that listener.
 * Behind the list, a blurred backdrop cycles through poster paths on a main-thread Handler. The
 * cycling state lives in local variables captured by closures, and a flag allows only one image
 * request at a time.
 */
package com.example.betterflix

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HistoryActivity : AppCompatActivity() {

    // Poster-Cycling im Hintergrund.
    private var backdropHandler: android.os.Handler? = null
    private var backdropRunnable: Runnable? = null

    /**
     * Assigned in onCreate before the first refresh, so refresh must not run earlier.
     */
    private lateinit var adapter: HistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        setupBackdrop()

        val recycler = findViewById<RecyclerView>(R.id.historyRecycler)
        val empty = findViewById<TextView>(R.id.historyEmpty)

        adapter = HistoryAdapter(
            onResume = { entry ->
                val data = Intent().apply {
                    // The caller reads these extra keys from the RESULT_OK intent to resume
                    // playback.
                    putExtra("resumeTitle", entry.showTitle)
                    putExtra("resumeId", entry.showId)
                    putExtra("resumeSeason", entry.season)
                    putExtra("resumeEpisode", entry.episode)
                    putExtra("resumePoster", entry.posterPath)
                    putExtra("resumeMovie", entry.isMovie)
                }
                setResult(RESULT_OK, data)
                finish()
            },
            onDelete = { entry ->
                WatchHistoryStore.remove(this, entry)
                CloudSync.push(this)
                refresh(empty)
            }
        )

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
        // activities above it, rather than stacking a new instance.
        findViewById<android.widget.ImageButton>(R.id.historyCloseBtn).setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            finish()
        }

        findViewById<Button>(R.id.historyClearBtn).setOnClickListener {
            // The store is cleared before the push so the emptied history is what gets sent, and
            // the list is reloaded from the store afterwards.
            WatchHistoryStore.clear(this)
            CloudSync.push(this)
            refresh(empty)
            Toast.makeText(this, "Verlauf geloescht", Toast.LENGTH_SHORT).show()
        }

        refresh(empty)

        // Liste neu laden, wenn sich der Verlauf in der Cloud aendert.
        WatchHistoryStore.onCloudChange = { refresh(empty) }
    }

    // Hintergrund: Trending-Poster (Serien und Filme) der Reihe nach weich
    // ueberblendet; bei leerem Cache Fallback auf die Verlaufs-Posters.
    private fun setupBackdrop() {
        val backdrop = findViewById<android.widget.ImageView>(R.id.historyBackdrop) ?: return
        // RenderEffect exists only from API 31, so older devices show the backdrop without blur.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            backdrop.setRenderEffect(
                android.graphics.RenderEffect.createBlurEffect(
                    70f, 70f, android.graphics.Shader.TileMode.CLAMP
                )
            )
        }
        val home = CategoryCache.load(this, "shows", "trending") +
                CategoryCache.load(this, "movies", "trending")
        val posters = home.mapNotNull { it.posterPath }.filter { it.isNotBlank() }.distinct()
        // History posters are used only when no trending poster exists. If both are empty, no
        // handler is created and onDestroy finds nothing to remove.
        val paths = posters.ifEmpty {
            WatchHistoryStore.load(this).map { it.posterPath }.filter { it.isNotBlank() }.distinct()
        }
        if (paths.isEmpty()) return

        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        backdropHandler = handler
        var currentIndex = 0
        var currentDrawable: android.graphics.drawable.Drawable? = null
        // Set while a Coil request is pending; rotate checks it so it never starts a second
        // request.
        var requestInFlight = false

        fun loadPoster(index: Int, onFinished: () -> Unit) {
            // A skipped load still calls onFinished, so the caller's next step is scheduled
            // anyway.
            if (isFinishing || isDestroyed || index !in paths.indices) {
                onFinished(); return
            }
            requestInFlight = true
            val request = coil.request.ImageRequest.Builder(backdrop.context)
                .data(serverUrl("https://image.tmdb.org/t/p/w780${paths[index]}"))
                .target(backdrop)
                .target(
                    onError = {
                        requestInFlight = false
                        onFinished()
                    },
                    onSuccess = { drawable ->
                        if (isFinishing || isDestroyed) { requestInFlight = false; onFinished(); return@target }
                        val previous = currentDrawable
                        if (previous == null) {
                            // The first image is shown directly, and each later one crossfades
                            // from the previous drawable over 500 ms.
                            backdrop.setImageDrawable(drawable)
                        } else {
                            val timed = android.graphics.drawable.TransitionDrawable(arrayOf(previous, drawable))
                            backdrop.setImageDrawable(timed)
                            // Cross-fading makes the old drawable fade out instead of staying
                            // visible beneath the new one.
                            timed.isCrossFadeEnabled = true
                            timed.startTransition(500)
                        }
                        currentDrawable = drawable
                        requestInFlight = false
                        onFinished()
                    }
                )
                .build()
            coil.Coil.imageLoader(backdrop.context).enqueue(request)
        }

        val rotate = object : Runnable {
            override fun run() {
                // While a request is pending, the runnable retries after 1 s without moving the
                // index.
                if (requestInFlight) {
                    handler.postDelayed(this, 1000)
                    return
                }
                // The index wraps to 0, so with 3 paths it runs 0,1,2,0. With a single path it
                // stays at 0 and reloads the same poster.
                currentIndex = if (currentIndex >= paths.size - 1) 0 else currentIndex + 1
                loadPoster(currentIndex) { handler.postDelayed(this, 6500) }
            }
        }
        backdropRunnable = rotate
        // The 6.5 s delay is counted from when each load finishes, not from when it started.
        loadPoster(0) { handler.postDelayed(rotate, 6500) }
    }

    override fun onDestroy() {
        backdropRunnable?.let { backdropHandler?.removeCallbacks(it) }
        backdropHandler = null
        backdropRunnable = null
        super.onDestroy()
        // Without this the store would keep calling refresh on a destroyed activity.
        WatchHistoryStore.onCloudChange = null
    }

    /**
     * Reloads everything from the store and shows the empty label only when the list has no
     * entries.
     */
    private fun refresh(empty: TextView) {
        val items = WatchHistoryStore.load(this)
        adapter.updateItems(items)
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
