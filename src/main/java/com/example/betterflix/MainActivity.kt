/*
 * Home screen: after the licence check it fills the trending hero row and the category rows from
 * TMDB, pages each row when scrolled near its end, searches as the user types, switches between
 * shows and movies, and opens the history, manual and account screens. A history entry handed back
 * is played again and recorded.
 */
package com.example.betterflix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    /** Ein Cache-Platz der Startseite, pro Modus unter seinem Schlüssel. */
    data class CategorySlot(val key: String)

    /** Eine Filter-Reihe: ihr Recycler und ihre Discover-Abfrage. */
    private class ExtraCategory(
        val recyclerId: Int,
        val genre: String? = null,
        val networks: String? = null,
        val originCountry: String? = null,
        val sortBy: String = "popularity.desc",
        val voteCount: Int? = null,
    )

    private val extraCategories = mapOf(
        "onAir" to ExtraCategory(R.id.onAirRecycler, sortBy = "first_air_date.desc", voteCount = 50),
        "netflix" to ExtraCategory(R.id.netflixRecycler, networks = "213"),
        "action" to ExtraCategory(R.id.actionRecycler, genre = "10759"),
        "adventure" to ExtraCategory(R.id.adventureRecycler, genre = "10759", sortBy = "vote_average.desc", voteCount = 200),
        "comedy" to ExtraCategory(R.id.comedyRecycler, genre = "35"),
        "crime" to ExtraCategory(R.id.crimeRecycler, genre = "80"),
        "docu" to ExtraCategory(R.id.docuRecycler, genre = "99"),
        "horror" to ExtraCategory(R.id.horrorRecycler, genre = "9648"),
        "kdrama" to ExtraCategory(R.id.kdramaRecycler, genre = "18", originCountry = "KR"),
        "romance" to ExtraCategory(R.id.romanceRecycler, genre = "10766"),
        "scifi" to ExtraCategory(R.id.scifiRecycler, genre = "10765"),
        "cartoonnetwork" to ExtraCategory(R.id.cartoonnetworkRecycler, networks = "56"),
        "disneychannel" to ExtraCategory(R.id.disneychannelRecycler, networks = "54"),
        "disneyxd" to ExtraCategory(R.id.disneyxdRecycler, networks = "44"),
        "nickelodeon" to ExtraCategory(R.id.nickelodeonRecycler, networks = "13"),
    )

    val apiKey = "betterflix-tmdb-key"
    var isShowsMode = true

    private val trendingAdapter = PosterAdapter(R.layout.item_poster)
    val popularAdapter = PosterAdapter(R.layout.item_poster)
    val topRatedAdapter = PosterAdapter(R.layout.item_poster)
    val animeAdapter = PosterAdapter(R.layout.item_poster)
    val cartoonAdapter = PosterAdapter(R.layout.item_poster)
    val disneyAdapter = PosterAdapter(R.layout.item_poster)
    val extraAdapters = extraCategories.mapValues { PosterAdapter(R.layout.item_poster) }
    private val searchAdapter = PosterAdapter(R.layout.item_poster_grid)

    var popularLoading = false
    var topRatedLoading = false
    var animeLoading = false
    var cartoonLoading = false
    var disneyLoading = false
    val extraLoading = mutableSetOf<String>()

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        configureImageLoader(this)
        scope.launch {
            if (!checkLicense()) {
                Toast.makeText(this@MainActivity, "Kein Zugang", Toast.LENGTH_SHORT).show()
                finishAffinity()
                return@launch
            }
            startHome()
        }
    }

    /** Alles hinter der Lizenzprüfung. */
    fun startHome() {
        val density = resources.displayMetrics.density
        val heroW = (resources.displayMetrics.widthPixels * 0.6f).toInt()
        val trending = findViewById<RecyclerView>(R.id.trendingRecycler)
        setupRow(trending, trendingAdapter)
        trending.addOnChildAttachStateChangeListener(TrendingHeroAttachListener(heroW, (heroW * 1.5f).toInt(), 16f, 13f))
        trending.addOnScrollListener(TrendingHeroScrollListener(heroW, 0.85f))
        trending.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateTrendingScales(heroW, 0.85f, trending) }

        val rowW = (120 * density).toInt()
        fun row(id: Int, adapter: PosterAdapter, loadMore: () -> Unit) {
            val rv = findViewById<RecyclerView>(id)
            setupRow(rv, adapter)
            rv.addOnChildAttachStateChangeListener(RegularRowAttachListener(rowW, (rowW * 1.5f).toInt()))
            rv.addOnScrollListener(HorizontalPaginationListener(loadMore))
        }
        // Jede Reihe lädt ihre nächste Seite nur, wenn für sie keine läuft
        row(R.id.popularRecycler, popularAdapter) { if (!popularLoading) { popularLoading = true; scope.launch { loadPopularPage() } } }
        row(R.id.topRatedRecycler, topRatedAdapter) { if (!topRatedLoading) { topRatedLoading = true; scope.launch { loadTopRatedPage() } } }
        row(R.id.animeRecycler, animeAdapter) { if (!animeLoading) { animeLoading = true; scope.launch { loadAnimePage() } } }
        row(R.id.cartoonRecycler, cartoonAdapter) { if (!cartoonLoading) { cartoonLoading = true; scope.launch { loadCartoonPage() } } }
        row(R.id.disneyRecycler, disneyAdapter) { if (!disneyLoading) { disneyLoading = true; scope.launch { loadDisneyPage() } } }
        for ((key, c) in extraCategories) {
            row(c.recyclerId, extraAdapters.getValue(key)) { if (extraLoading.add(key)) scope.launch { loadExtraCategoryPage(key) } }
        }

        val search = findViewById<RecyclerView>(R.id.searchRecycler)
        val columnW = resources.displayMetrics.widthPixels / 3
        search.layoutManager = GridLayoutManager(this, 3)
        search.adapter = searchAdapter
        search.addOnChildAttachStateChangeListener(SearchGridAttachListener(columnW, (columnW * 1.5f).toInt()))
        findViewById<EditText>(R.id.searchInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = search(s.toString())
        })

        findViewById<ToggleButton>(R.id.toggleButton).setOnCheckedChangeListener { _, checked ->
            isShowsMode = checked
            scope.launch { loadTrending() }
            search(findViewById<EditText>(R.id.searchInput).text.toString())
        }
        findViewById<View>(R.id.historyBtn).setOnClickListener {
            scope.launch { CloudSync.pull(this@MainActivity) }
            startActivityForResult(Intent(this, HistoryActivity::class.java), REQUEST_HISTORY)
        }
        findViewById<View>(R.id.manualModeBtn).setOnClickListener { startActivity(Intent(this, ManualAcitvity::class.java)) }
        findViewById<View>(R.id.accountBtn).setOnClickListener { startActivity(Intent(this, AuthActivity::class.java)) }

        // Neue Startseite: jede Reihe beginnt wieder bei Seite 1
        categoryPages.clear()
        scope.launch {
            loadTrending()
            fillRow("popular", popularAdapter) { tmdbApi.discoverShows(apiKey = apiKey).results.map { it.toMediaItem() } }
            fillRow("topRated", topRatedAdapter) { tmdbApi.getTopRatedShows(apiKey = apiKey).results.map { it.toMediaItem() } }
            fillRow("anime", animeAdapter) {
                tmdbApi.discoverShows(
                    apiKey = apiKey, genre = "16", sortBy = "popularity.desc",
                    minRating = 5.0f, voteCount = 100, originCountry = "JP"
                ).results.map { it.toMediaItem() }
            }
            fillRow("cartoon", cartoonAdapter) {
                tmdbApi.discoverShows(apiKey = apiKey, genre = "16", originCountry = "US").results.map { it.toMediaItem() }
            }
            fillRow("disney", disneyAdapter) { tmdbApi.discoverShows(apiKey = apiKey, networks = "2739").results.map { it.toMediaItem() } }
            for ((key, adapter) in extraAdapters) fillRow(key, adapter) { fetchExtraCategory(key, 1) }
        }
        scope.launch { CloudSync.pull(this@MainActivity) }
        scope.launch { UpdateChecker.check(this@MainActivity) }
        scope.launch { UpdateChecker.checkRemote(this@MainActivity) }
    }

    private fun setupRow(rv: RecyclerView, adapter: PosterAdapter) {
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
    }

    /** Erste Seite einer Reihe: in ihren Adapter und in den Cache des Modus. */
    private suspend fun fillRow(key: String, adapter: PosterAdapter, mode: String = "shows", fetch: suspend () -> List<MediaItem>) {
        val items = try { fetch() } catch (e: Exception) {
            Log.e("Categories", "$key: ${e.message}")
            emptyList()
        }
        adapter.setItems(items)
        if (items.isNotEmpty()) saveCategoryCache(mode, CategorySlot(key), items)
    }

    private suspend fun loadTrending() = fillRow("trending", trendingAdapter, if (isShowsMode) "shows" else "movies") {
        if (isShowsMode) tmdbApi.getTrendingShows(apiKey).results.map { it.toMediaItem() }
        else tmdbApi.getTrendingMovies(apiKey).results.map { it.toMediaItem() }
    }

    suspend fun fetchExtraCategory(key: String, page: Int): List<MediaItem> {
        val c = extraCategories.getValue(key)
        return tmdbApi.discoverShows(
            apiKey = apiKey, genre = c.genre, sortBy = c.sortBy, voteCount = c.voteCount, page = page,
            originCountry = c.originCountry, networks = c.networks
        ).results.map { it.toMediaItem() }
    }

    private fun search(query: String) {
        searchJob?.cancel()
        val section = findViewById<View>(R.id.searchResultsSection)
        if (query.isBlank()) {
            section.visibility = View.GONE
            return
        }
        searchJob = scope.launch { searchAfterDelay(query.trim()) }
    }

    suspend fun searchShows(query: String) =
        showResults(try { tmdbApi.searchShows(apiKey, query).results.map { it.toMediaItem() } } catch (e: Exception) { emptyList() })

    suspend fun searchMovies(query: String) =
        showResults(try { tmdbApi.searchMovies(apiKey, query).results.map { it.toMediaItem() } } catch (e: Exception) { emptyList() })

    private fun showResults(items: List<MediaItem>) {
        searchAdapter.setItems(items)
        findViewById<View>(R.id.searchResultsSection).visibility = View.VISIBLE
    }

    fun TvShowDto.toMediaItem() = MediaItem(id, title, originalTitle, vote_average, poster_path, backdropPath)

    fun MovieDto.toMediaItem() = MediaItem(id, title, originalTitle, vote_average, poster_path, backdropPath, isMovie = true)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null) resume(data)
    }

    /** Spielt einen Verlaufseintrag erneut ab und trägt ihn oben im Verlauf ein. */
    private fun resume(data: Intent) {
        val title = data.getStringExtra("resumeTitle") ?: return
        val movie = data.getBooleanExtra("resumeMovie", false)
        val season = data.getIntExtra("resumeSeason", 1)
        val episode = data.getIntExtra("resumeEpisode", 1)
        val slug = slugOf(title)
        scope.launch {
            val link = if (movie) scrapeMovie(slug)
            else fetchShowStream(slug, season, episode)?.let { serverUrl("http://203.0.113.5") + it }
            if (link == null) {
                Toast.makeText(this@MainActivity, "Kein Stream gefunden", Toast.LENGTH_SHORT).show()
                return@launch
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            WatchHistoryStore.record(this@MainActivity, WatchState(
                title, data.getIntExtra("resumeId", 0), season, episode, slug,
                data.getStringExtra("resumePoster").orEmpty(), isMovie = movie
            ))
            CloudSync.push(this@MainActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    companion object {
        private const val REQUEST_HISTORY = 1
    }
}
