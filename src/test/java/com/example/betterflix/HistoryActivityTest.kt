package com.example.betterflix

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun titles(rv: RecyclerView) = (0 until rv.childCount).map {
        rv.getChildAt(it).findViewById<TextView>(R.id.historyTitle).text.toString()
    }

    @Test
    fun listsNewestFirstAndDeletesExactlyItsRow() {
        WatchHistoryStore.record(ctx, WatchState("Alpha", 1, 1, 2, "alpha"))
        Thread.sleep(1100)
        WatchHistoryStore.record(ctx, WatchState("Beta", 2, 0, 0, "beta", isMovie = true))
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.historyRecycler)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        assertEquals(listOf("Beta", "Alpha"), titles(rv))
        rv.getChildAt(0).findViewById<android.view.View>(R.id.historyDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        assertEquals(listOf("Alpha"), titles(rv))
        assertEquals(listOf("Alpha"), WatchHistoryStore.load(ctx).map { it.showTitle })
    }
}
