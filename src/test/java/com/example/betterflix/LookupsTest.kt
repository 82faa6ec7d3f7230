/*
 * Calls the lookups the screens rely on directly: the licence check, the show and movie stream
 * lookups, and the image helpers. Suspend functions run inside runBlocking. The activities are
 * only built, not set up, so no screen code runs around these calls, except in the last test where
 * create() sets up the image loader.
 */
package com.example.betterflix

import coil.Coil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LookupsTest {
    @Test
    fun licenceChecksRefuse() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // Both the standalone checker and the activity's own check must return false.
        assertFalse(runBlocking { LicenseChecker.check() })
        assertFalse(runBlocking { activity.checkLicense() })
    }

    @Test
    fun streamLookupsFindWhatTheSitesHold() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // A show lookup returns a redirect path for a season and episode the site holds, and null
        // for a missing season or an unknown slug. Movie lookups behave the same way.
        assertEquals("/redirect/1001-2-7", runBlocking { activity.fetchShowStream("naruto", 2, 7) })
        assertNull(runBlocking { activity.fetchShowStream("naruto", 3, 1) })
        assertNull(runBlocking { activity.fetchShowStream("gibt-es-nicht", 1, 1) })
        assertEquals("https://voe.sx/e/interstellar-5004", runBlocking { scrapeMovie("interstellar") })
        assertNull(runBlocking { scrapeMovie("alien") })
        assertNull(runBlocking { scrapeMovie("gibt-es-nicht") })
    }

    @Test
    fun imageHelpers() {
        assertNull(tmdbImageUrl(null, 300))
        assertNull(tmdbImageUrl("", 300))
        // Worked widths: 1 and 342 map to w342, 343 and 500 to w500, and 1080 to w780, each passed
        // through serverUrl. A null or empty path gives null.
        assertEquals(listOf(342, 342, 500, 500, 780).map { serverUrl("https://image.tmdb.org/t/p/w$it/p.jpg") },
            listOf(1, 342, 343, 500, 1080).map { tmdbImageUrl("/p.jpg", it) })
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // Creating MainActivity places Coil's disk cache in image_cache under the cache directory.
        assertEquals(activity.cacheDir.resolve("image_cache").path, Coil.imageLoader(activity).diskCache!!.directory.toFile().path)
    }
}
