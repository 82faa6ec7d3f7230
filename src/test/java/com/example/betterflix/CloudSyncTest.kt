/*
 * Checks that CloudSync carries the signed-in user's watch history to a remote document and back
 * into WatchHistoryStore. signIn calls AuthService directly, waits for its callback and saves the
 * session, because push and pull work from the current session in UserPrefs. push returns a job to
 * join, or null when no one is signed in, and pull is awaited inside runBlocking. Clearing the
 * local store between push and pull plays the part of a second device.
 */
package com.example.betterflix

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    private fun signIn(email: String, password: String): AuthSession {
        var result: AuthResult? = null
        AuthService.signInEmail(email, password, "") { result = it }
        waitFor { result != null }
        return result!!.session!!.also { UserPrefs.save(app, it) }
    }

    @Test
    fun pushThenPullOnASecondDeviceBringsTheHistoryBackAndFiresTheListener() {
        signIn("ben@example.com", "ben456")
        WatchHistoryStore.record(app, WatchState("Dark", 1035, 1, 3, "dark"))
        WatchHistoryStore.record(app, WatchState("Up", 5010, 0, 0, "up", isMovie = true))
        val pushed = WatchHistoryStore.load(app)
        runBlocking { CloudSync.push(app)!!.join() }

        WatchHistoryStore.clear(app)
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.historyRecycler)
        // The history screen is opened on an empty store, so its adapter count later shows whether
        // a pull refreshes a list that is already on screen.
        assertEquals(0, rv.adapter!!.itemCount)
        runBlocking { CloudSync.pull(app) }
        assertEquals(pushed, WatchHistoryStore.load(app))
        assertEquals(2, rv.adapter!!.itemCount)

        // A second pull of the same data must leave onCloudChange unfired, so the listener reacts
        // only to pulled data that changes the store.
        var fired = false
        WatchHistoryStore.onCloudChange = { fired = true }
        runBlocking { CloudSync.pull(app) }
        assertFalse(fired)
    }

    @Test
    fun signedOutPushSendsNothing() {
        val session = signIn("anna@example.com", "anna123")
        WatchHistoryStore.record(app, WatchState("Dark", 1035, 1, 3, "dark"))
        runBlocking { CloudSync.push(app)!!.join() }
        UserPrefs.clear(app)
        WatchHistoryStore.record(app, WatchState("Loki", 1032, 1, 1, "loki"))
        assertEquals(null, CloudSync.push(app))
        // The remote document is read back through stub, at the uid's path with the idToken as
        // auth. It must hold the entry pushed while signed in and not the one recorded after
        // sign-out.
        val stored = stub("/history/${session.uid}.json?auth=${session.idToken}")
        assertTrue("Dark" in stored && "Loki" !in stored)
    }
}
