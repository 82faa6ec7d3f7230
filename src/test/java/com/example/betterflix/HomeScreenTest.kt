/*
 * Checks MainActivity's home screen: the licence refusal path, category rows filled from the
 * network and cached, paging at a row's end, the scaled hero cards of the trending row, search and
 * the show/movie switch. home() sets the activity up and then starts the home content. Requests
 * finish off the main thread, so each assertion on loaded data first waits through waitFor. Row
 * contents are read from each RecyclerView's PosterAdapter items, and cached first pages through
 * CategoryCache, keyed by mode and category.
 */
package com.example.betterflix

import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private fun MainActivity.row(id: Int) = findViewById<RecyclerView>(id)
    private fun RecyclerView.items() = (adapter as PosterAdapter).items

    @Test
    fun licenceRefusalClosesTheScreen() {
        // Setup alone, without startHome, runs the licence check, which refuses. The activity
        // therefore finishes with a toast and its rows stay empty.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.isFinishing }
        assertEquals("Kein Zugang", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.popularAdapter.items.isEmpty())
    }

    @Test
    fun rowsFillFromTmdbAndCacheTheirFirstPage() {
        val activity = home()
        waitFor { activity.row(R.id.nickelodeonRecycler).items().isNotEmpty() }
        assertEquals(20, activity.row(R.id.popularRecycler).items().size)
        assertTrue(activity.row(R.id.animeRecycler).items().isNotEmpty())
        val disney = activity.row(R.id.disneyRecycler).items().map { it.title }
        // The disney row must hold a title from its own category and not a title that belongs to
        // another row.
        assertTrue("The Mandalorian" in disney && "Naruto" !in disney)
        val trending = activity.row(R.id.trendingRecycler).items()
        // Trending and kdrama must equal what CategoryCache holds under the shows mode, so each
        // row's first page is written to the cache.
        assertEquals(trending, CategoryCache.load(app, "shows", "trending"))
        assertEquals(activity.row(R.id.kdramaRecycler).items(), CategoryCache.load(app, "shows", "kdrama"))
    }

    @Test
    fun scrollingToARowsEndAppendsItsNextPageOnce() {
        val activity = home()
        val popular = activity.row(R.id.popularRecycler)
        val topRated = activity.row(R.id.topRatedRecycler)
        waitFor { topRated.items().size == 20 && popular.childCount > 0 && topRated.childCount > 0 }
        // Scrolling popular to its end twice must still append exactly one page, so the size goes
        // from 20 to 40 and not to 60.
        popular.scrollBy(20_000, 0)
        popular.scrollBy(20_000, 0)
        topRated.scrollBy(20_000, 0)
        waitFor { popular.items().size > 20 && topRated.items().size > 20 }
        // settle gives any duplicate page request time to arrive before the exact sizes are
        // checked.
        settle()
        assertEquals(40, popular.items().size)
        assertEquals(40, topRated.items().size)
        val ids = topRated.items().map { it.id }
        // The second page of top rated shares no id with the first.
        assertTrue(ids.take(20).intersect(ids.drop(20).toSet()).isEmpty())
        val onAir = activity.row(R.id.onAirRecycler)
        waitFor { onAir.childCount > 0 }
        onAir.scrollBy(20_000, 0)
        onAir.scrollBy(20_000, 0)
        waitFor { onAir.items().size > 20 }
        settle()
        assertEquals(40, onAir.items().size)
        // After every append has finished, no row may be left marked in extraLoading.
        assertTrue(activity.extraLoading.isEmpty())
    }

    @Test
    fun heroCardsScaleByDistanceFromTheCentre() {
        val activity = home()
        val rv = activity.row(R.id.trendingRecycler)
        waitFor { rv.childCount >= 2 }
        val second = rv.findViewHolderForAdapterPosition(1)!!.itemView
        // Scrolls by the distance between the second card's centre and the list's centre, which
        // puts that card in the middle.
        rv.scrollBy((second.left + second.right) / 2 - rv.width / 2, 0)
        settle(200)
        val scales = (0..2).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.scaleX }
        // Worked result: the centred card scales to about 1.0, while its neighbours on either side
        // shrink to below 0.95, the left one no lower than 0.85.
        assertEquals(1f, scales[1], 0.02f)
        assertTrue(scales[0] < 0.95f && scales[0] >= 0.85f && scales[2] < 0.95f)
    }

    @Test
    fun searchShowsTheNewestQueryAndBlankHidesIt() {
        val activity = home()
        val input = activity.findViewById<EditText>(R.id.searchInput)
        val section = activity.findViewById<View>(R.id.searchResultsSection)
        val results = activity.row(R.id.searchRecycler)
        // Two queries typed in quick succession must show only the results of the later one.
        input.setText("naru")
        input.setText("the")
        waitFor { section.visibility == View.VISIBLE }
        assertEquals(listOf("The Simpsons", "Star Wars: The Clone Wars", "The Mandalorian", "The Office"), results.items().map { it.title })
        input.setText("loki")
        waitFor { results.items().map { it.title } == listOf("Loki") }
        // A blank query hides the results section at once, without waiting.
        input.setText("  ")
        assertEquals(View.GONE, section.visibility)
    }

    @Test
    fun modeSwitchTurnsTrendingAndSearchToMovies() {
        val activity = home()
        val trending = activity.row(R.id.trendingRecycler)
        waitFor { trending.items().isNotEmpty() }
        // Unchecking the toggle switches to movies. Trending then reloads with movie items only
        // and is cached under the movies mode, and search returns movies too.
        activity.findViewById<ToggleButton>(R.id.toggleButton).isChecked = false
        waitFor { trending.items().all { it.isMovie } }
        assertEquals(trending.items(), CategoryCache.load(app, "movies", "trending"))
        activity.findViewById<EditText>(R.id.searchInput).setText("dune")
        val results = activity.row(R.id.searchRecycler)
        waitFor { results.items().isNotEmpty() }
        assertEquals(listOf("Dune", "Dune: Part Two"), results.items().map { it.title })
        assertTrue(results.items().all { it.isMovie })
    }
}
