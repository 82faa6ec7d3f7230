/*
 * Exercises HistoryActivity's list of watched entries: newest-first order, deleting one row,
 * clearing all, each row's time and meta labels, the poster placeholder, the backdrop choice and
 * the close button. Entries are put in through WatchHistoryStore.record or mergeJson before the
 * activity opens, so the screen reads them when it is created. rows lays the RecyclerView out on a
 * fixed 1080 by 4000 area, so its child views exist without a real window.
 */
package com.example.betterflix

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    /**
     * Measuring with unspecified specs and then laying out at a fixed size leaves room for every
     * row these tests add, so childCount matches the number of entries shown.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun open() = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()

    @Test
    fun listsNewestFirstDeletesExactlyItsRowAndClears() {
        WatchHistoryStore.record(app, WatchState("Alpha", 1, 1, 2, "alpha"))
        // watchedAt is kept in whole seconds, as the raw entries below show. The pause of over a
        // second keeps the two timestamps apart, which makes the newest-first order decidable.
        Thread.sleep(1100)
        WatchHistoryStore.record(app, WatchState("Beta", 2, 0, 0, "beta", isMovie = true))
        val activity = open()
        val rv = activity.findViewById<RecyclerView>(R.id.historyRecycler)
        assertEquals(listOf("Beta", "Alpha"), rows(rv).map { it.text(R.id.historyTitle) })
        // Row 0 is the newest entry. The click must remove only that entry, from both the adapter
        // and the store, and leave the older one.
        rows(rv)[0].findViewById<View>(R.id.historyDelete).performClick()
        assertEquals(listOf("Alpha"), rows(rv).map { it.text(R.id.historyTitle) })
        assertEquals(listOf("Alpha"), WatchHistoryStore.load(app).map { it.showTitle })
        activity.findViewById<View>(R.id.historyClearBtn).performClick()
        assertEquals("Verlauf geloescht", ShadowToast.getTextOfLatestToast())
        assertTrue(rows(rv).isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.historyEmpty).visibility)
    }

    @Test
    fun rowsShowMetaAndTimeOrAgeLabels() {
        val now = System.currentTimeMillis() / 1000
        // Builds one raw history entry. showId is the title length, which differs for all four
        // titles, and watchedAt lies ago seconds before now.
        fun entry(title: String, ago: Long, movie: Boolean, poster: String) =
            """{"showTitle":"$title","showId":${title.length},"season":1,"episode":2,"posterPath":"$poster","isMovie":$movie,"watchedAt":${now - ago}}"""
        WatchHistoryStore.mergeJson(app, "[" + listOf(
            entry("Heute", 60, false, ""), entry("Gestern", 86400 + 60, true, "/p.jpg"),
            entry("Vorgestern", 2 * 86400 + 60, false, ""), entry("Lange her", 9 * 86400, false, ""),
        ).joinToString(",") + "]")
        val rows = rows(open().findViewById(R.id.historyRecycler))
        // Worked labels: 60 seconds ago shows the HH:mm clock time in the default locale, one day
        // plus 60 seconds shows the singular day label, two days plus 60 seconds the plural, and
        // nine days the vague label. Meta reads S1 E2 for shows and the film label for the movie.
        val clock = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date((now - 60) * 1000))
        assertEquals(listOf(clock, "vor 1 Tag", "vor 2 Tagen", "vor einigen Tagen"), rows.map { it.text(R.id.historyTime) })
        assertEquals(listOf("S1 E2", "Film", "S1 E2", "S1 E2"), rows.map { it.text(R.id.historyMeta) })
        val poster = rows[0].findViewById<ImageView>(R.id.historyPoster)
        // The first row has an empty posterPath, so its poster keeps the placeholder drawable.
        assertEquals(R.drawable.ic_placeholder, shadowOf(poster.drawable).createdFromResId)
    }

    @Test
    fun backdropShowsTrendingPosterElseHistoryPoster() {
        // Clears Coil's memory cache, opens a screen, waits for its backdrop drawable and destroys
        // it. It then returns the w780 keys left in the cache, each cut to the part after /t/p/,
        // which shows which poster became the backdrop.
        fun backdropLoads(): List<String> {
            Coil.imageLoader(app).memoryCache!!.clear()
            val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup()
            waitFor { activity.get().findViewById<ImageView>(R.id.historyBackdrop).drawable != null }
            activity.destroy()
            return Coil.imageLoader(app).memoryCache!!.keys.map { it.key.substringAfter("/t/p/") }.filter { it.startsWith("w780/") }
        }
        WatchHistoryStore.record(app, WatchState("Dark", 1002, 1, 1, "dark", posterPath = "/tv1002.jpg"))
        CategoryCache.save(app, "movies", "trending", listOf(MediaItem(5004, "Interstellar", "Interstellar", 8.4, "/mv5004.jpg")))
        // With a cached trending movie list the backdrop uses that list's poster. Once the cache
        // is emptied, the history entry's poster is used instead.
        assertEquals(listOf("w780/mv5004.jpg"), backdropLoads())
        CategoryCache.save(app, "movies", "trending", emptyList())
        assertEquals(listOf("w780/tv1002.jpg"), backdropLoads())
    }

    @Test
    fun closeGoesBackHome() {
        val activity = open()
        activity.findViewById<View>(R.id.historyCloseBtn).performClick()
        // Closing starts MainActivity and finishes this screen.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
