/*
 * Walks the resume path from the home screen. The history button starts HistoryActivity for a
 * result, a row tap sets that result, and the result is handed back to MainActivity, which then
 * looks up and opens a stream. resumeFromHistory does these steps by hand with Robolectric
 * shadows, since no real activity stack links the two screens. nextView polls for the ACTION_VIEW
 * intent because the lookup finishes off the main thread. Each test then checks the played link
 * and how the history store changed.
 */
package com.example.betterflix

import android.content.Intent
import android.view.View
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
class ResumeTest {
    /** Opens history from the home screen, taps the row with that title and hands the result back. */
    private fun resumeFromHistory(title: String): MainActivity {
        val home = home()
        home.findViewById<View>(R.id.historyBtn).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val history = Robolectric.buildActivity(HistoryActivity::class.java, started.intent).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.historyRecycler)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // The child index is the entry's position in WatchHistoryStore.load, which relies on the
        // list showing rows in that same order.
        val index = WatchHistoryStore.load(app).indexOfFirst { it.showTitle == title }
        rv.getChildAt(index).performClick()
        shadowOf(home).receiveResult(started.intent, shadowOf(history).resultCode, shadowOf(history).resultIntent)
        return home
    }

    private fun nextView(home: MainActivity): Intent {
        var intent: Intent? = null
        // Other started activities are skipped; only an ACTION_VIEW intent counts as a played
        // link.
        waitFor { intent = shadowOf(home).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }; intent != null }
        return intent!!
    }

    @Test
    fun showEntryPlaysThroughTheStreamSiteAndMovesToTop() {
        WatchHistoryStore.record(app, WatchState("Dr. Stone", 1014, 2, 5, "dr-stone", "/p.jpg"))
        // The pause keeps the two watchedAt seconds apart, so the first entry starts below the
        // newer one. Playing it must move it to the top without adding an entry.
        Thread.sleep(1100)
        WatchHistoryStore.record(app, WatchState("Loki", 1032, 1, 1, "loki"))
        val home = resumeFromHistory("Dr. Stone")
        assertEquals(System.getProperty("stubs.base") + "/redirect/1014-2-5", nextView(home).dataString)
        waitFor { WatchHistoryStore.load(app).first().showTitle == "Dr. Stone" }
        assertEquals(2, WatchHistoryStore.load(app).size)
    }

    @Test
    fun movieEntryPlaysThroughScrapeMovie() {
        WatchHistoryStore.record(app, WatchState("Titanic", 5008, 0, 0, "titanic", isMovie = true))
        assertEquals("https://veev.to/e/titanic-5008", nextView(resumeFromHistory("Titanic")).dataString)
    }

    @Test
    fun entryWithoutStreamRecordsNothing() {
        WatchHistoryStore.record(app, WatchState("Loki", 1032, 9, 1, "loki"))
        val before = WatchHistoryStore.load(app)
        val home = resumeFromHistory("Loki")
        waitFor { ShadowToast.getTextOfLatestToast() == "Kein Stream gefunden" }
        // Drains every started activity. None may be a view intent, and the store must be
        // unchanged.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.toList()
        assertTrue(started.none { it.action == Intent.ACTION_VIEW })
        assertEquals(before, WatchHistoryStore.load(app))
    }
}
