/*
 * Robolectric tests of WatchHistoryStore, each of which writes through record, mergeJson or remove
 * and then reads back with load. The tests check ordering, replacement of duplicate rows, the
 * 300-row cap, merge results, and how a saved UserPrefs session changes which history is read.
 */
package com.example.betterflix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchHistoryStoreTest {
    /**
     * Builds a JSON array with one row per triple of showId, episode and watchedAt, using season
     * 1, an empty poster and a shared title.
     */
    private fun json(vararg e: Triple<Int, Int, Long>, title: String = "Dark") = e.joinToString(",", "[", "]") { (id, ep, at) ->
        """{"showTitle":"$title","showId":$id,"season":1,"episode":$ep,"posterPath":"","isMovie":false,"watchedAt":$at}"""
    }

    @Test
    fun recordMovesARewatchToTheTopAndCapsAt300() {
        WatchHistoryStore.record(app, WatchState("Dark", 1, 1, 1, "dark"))
        WatchHistoryStore.record(app, WatchState("Dark", 1, 1, 2, "dark"))
        // Recording episode 1 again replaces its earlier row instead of adding a third, moves it
        // to the front and takes the new poster path.
        WatchHistoryStore.record(app, WatchState("Dark", 1, 1, 1, "dark", posterPath = "/new.jpg"))
        assertEquals(listOf(1, 2), WatchHistoryStore.load(app).map { it.episode })
        assertEquals("/new.jpg", WatchHistoryStore.load(app).first().posterPath)
        // Three hundred new shows push both Dark rows out, so the oldest rows are dropped once the
        // cap is passed.
        repeat(300) { WatchHistoryStore.record(app, WatchState("Show $it", it, 1, 1, "s")) }
        val all = WatchHistoryStore.load(app)
        assertEquals(300, all.size)
        assertEquals("Show 299", all.first().showTitle)
        assertFalse(all.any { it.showTitle == "Dark" })
    }

    @Test
    fun removeTakesOnlyTheExactRow() {
        WatchHistoryStore.mergeJson(app, json(Triple(1, 1, 100L), Triple(2, 1, 200L)))
        // load lists the newest rows first, so last() is the row at 100.
        WatchHistoryStore.remove(app, WatchHistoryStore.load(app).last())
        assertEquals(listOf(200L), WatchHistoryStore.load(app).map { it.watchedAt })
    }

    @Test
    fun mergeKeepsTheNewestPerKeyAndTellsWhetherItChanged() {
        WatchHistoryStore.mergeJson(app, json(Triple(1, 1, 100L)))
        // Key 1/1 moves from 100 to the newer 300, and the other two rows are added, so the merge
        // reports a change.
        assertTrue(WatchHistoryStore.mergeJson(app, json(Triple(1, 1, 300L), Triple(1, 2, 50L), Triple(0, 1, 10L), title = "Dark")))
        assertEquals(listOf(300L, 50L, 10L), WatchHistoryStore.load(app).map { it.watchedAt })
        // A watchedAt of 200 is older than the stored 300, so nothing changes. Unparsable text
        // also returns false and leaves the three rows in place.
        assertFalse(WatchHistoryStore.mergeJson(app, json(Triple(1, 1, 200L))))
        assertFalse(WatchHistoryStore.mergeJson(app, "kein json"))
        assertEquals(3, WatchHistoryStore.load(app).size)
    }

    @Test
    fun eachAccountHasItsOwnHistory() {
        WatchHistoryStore.record(app, WatchState("Lokal", 1, 1, 1, "lokal"))
        // Once a session is saved, load reads that account's history, which starts empty. After
        // clear, load shows the local rows again.
        UserPrefs.save(app, AuthSession("u.1/x", "a@b.c", "A", "t", "r"))
        assertTrue(WatchHistoryStore.load(app).isEmpty())
        WatchHistoryStore.record(app, WatchState("Konto", 2, 1, 1, "konto"))
        UserPrefs.clear(app)
        assertEquals(listOf("Lokal"), WatchHistoryStore.load(app).map { it.showTitle })
    }
}
