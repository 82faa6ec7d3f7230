/*
 * Lets the user enter either a show as "name, season, episode" or a movie name, builds a page
 * address from it, fetches that page with Jsoup on the IO dispatcher, pulls a stream address out
 * of the HTML and opens it with an ACTION_VIEW intent. onCreate runs a check on the main-thread
 * scope first, and only when that passes does setupScreen wire up the views. Every handler that
 * touches editText therefore runs after that setup. The field text and the episode number persist
 * in user_input.txt in filesDir: they are written on pause and on episode steps and read back
 * during setup. The shows/movies toggle sets isShowsMode, which picks both the address pattern and
 * how scrapeWeb parses the page.
 */
package com.example.betterflix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

class ManualAcitvity : AppCompatActivity() {
    private lateinit var editText: EditText
    /**
     * Episode number for shows mode. It is read from the last comma field of the saved text,
     * stepped by the next and left buttons, and kept at 0 or above by the left-button guard and by
     * loadScrapedUrl.
     */
    private var currentEpisode = 0
    /**
     * Parent of every coroutine launched through scope, so cancelling it in onDestroy cancels any
     * scrape still pending.
     */
    private val job = Job()
    /**
     * The Main dispatcher makes code after each withContext block resume on the UI thread, where
     * it may set text and start activities.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    var isShowsMode = true
    var toggle = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual)
        scope.launch {
            // When the check returns false, the user sees a toast and finishAffinity closes the
            // activities of this task. setupScreen never runs in that case, which is why onPause
            // tests editText.isInitialized.
            if (!LicenseChecker.check()) {
                Toast.makeText(this@ManualAcitvity, "Kein Zugang", Toast.LENGTH_SHORT).show()
                finishAffinity()
                return@launch
            }
            setupScreen()
        }
    }

    /** Der Bildschirm hinter der Lizenzprüfung. */
    fun setupScreen() {
            editText = findViewById(R.id.editText)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE

            // Enter on key-up starts a scrape, and returning true consumes that event; every other
            // key returns false and falls through to normal editing.
            editText.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    scrapeAndPlay()
                    true
                } else {
                    false
                }
            }

            // Load the saved text and episode number
            val (savedText, episode) = loadTextFromFile(this@ManualAcitvity)
            // The episode comes from the last comma field. Saved "Dark,1,5" gives 5, while a saved
            // movie name such as "Dark" gives 0 because toIntOrNull fails on it.
            currentEpisode = episode
            editText.setText(savedText)

            // Set up the toggle button
            val toggleButton = findViewById<ToggleButton>(R.id.toggleButton)
            // The checked state is set before the listener is attached, so this initial value does
            // not trigger the mode-switch code.
            toggleButton.isChecked = isShowsMode
            // Holds the last shows-mode text. Switching to movies captures the field first and
            // then shows only its first part; switching back restores the capture. For example,
            // "Dark,1,3" becomes "Dark" and then "Dark,1,3" again.
            var showsText = savedText
            toggleButton.setOnCheckedChangeListener { _, isChecked ->
                isShowsMode = isChecked
                if (!isChecked) showsText = editText.text.toString()
                // Update the EditText value based on the new mode
                updateEditTextBasedOnMode(showsText)
            }

            // Set up the play button
            val playButton = findViewById<View>(R.id.playButton)
            // The view is looked up as a plain View, and a click listener is attached only when it
            // is a Button or an ImageButton; any other view type leaves the button without an
            // action.
            if (playButton is Button || playButton is ImageButton) {
                playButton.setOnClickListener {
                    hideKeyboard()
                    scrapeAndPlay()
                }
            }

            // Set up the next and left buttons
            val nextButton = findViewById<View>(R.id.nextButton)
            if (nextButton is Button || nextButton is ImageButton) {
                nextButton.setOnClickListener {
                    hideKeyboard()
                    // The counter is incremented before loadScrapedUrl runs, and that method
                    // writes this number back as the third field.
                    currentEpisode++
                    loadScrapedUrl()
                }
            }

            val leftButton = findViewById<View>(R.id.leftButton)
            if (leftButton is Button || leftButton is ImageButton) {
                leftButton.setOnClickListener {
                    hideKeyboard()
                    // This guard stops the episode from going below 0; at episode 0 a tap does
                    // nothing.
                    if (currentEpisode > 0) {
                        currentEpisode--
                        loadScrapedUrl()
                    }
                }
            }

            // Set up the back button
            val backToPosterBtn = findViewById<View>(R.id.backToPosterBtn)
            backToPosterBtn.setOnClickListener {
                finish()
            }

            val fab = findViewById<ExtendedFloatingActionButton>(R.id.fabHideKeyboard)
            // Captured by the listener below, this flag follows only taps on this button, not
            // keyboard changes made any other way.
            var isKeyboardVisible = false

            fab.setOnClickListener {
                if (isKeyboardVisible) {
                    hideKeyboard()
                    fab.text = "⌨"
                    isKeyboardVisible = false
                } else {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The field takes focus first because showSoftInput acts on the view that has
                    // focus.
                    editText.requestFocus()
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                    fab.text = "✕"
                    isKeyboardVisible = true
                }
            }
    }
    private suspend fun checkLicense(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val doc =
                    Jsoup.connect("https://docs.example/")
                        .get()
                val elements = doc.select("h2")
                for (element in elements) {
                    if (element.text() == "Docsflix Docs") {
                        return@withContext true
                    }
                }
            } catch (_: Exception) {
            }
            false
        }
    }
    override fun onPause() {
        super.onPause()
        // Before the licence check passes there is no text to save
        if (!::editText.isInitialized) return
        // Save the current EditText text
        val currentText = editText.text.toString()
        // Saving happens on every pause. In movie mode only the first comma field is stored, so a
        // later load yields that name with episode 0; for example, "Matrix, 1999" is stored as
        // "Matrix".
        if (isShowsMode) {
            saveTextToFile(this, currentText)
        } else {
            // In movie mode, only save the movie name
            val movieName = currentText.split(",").firstOrNull()?.trim() ?: ""
            saveTextToFile(this, movieName)
        }
    }

    /**
     * Each call overwrites the whole file, so it holds a single entry.
     */
    fun saveTextToFile(context: Context, text: String) {
        val file = File(context.filesDir, "user_input.txt")
        file.writeText(text)
    }

    /**
     * Returns the full saved text together with the episode parsed from it; when no file exists it
     * returns ("", 0).
     */
    fun loadTextFromFile(context: Context): Pair<String, Int> {
        val file = File(context.filesDir, "user_input.txt")
        return if (file.exists()) {
            val savedText = file.readText()
            // For "Dark, 1, 4" the last part " 4" trims to "4" and parses as 4.
            val episode = savedText.split(",").lastOrNull()?.trim()?.toIntOrNull() ?: 0
            Pair(savedText, episode)
        } else {
            Pair("", 0)
        }
    }

    /**
     * The parameter is the shows-mode text: shows mode shows it whole, and movie mode shows only
     * its first comma field.
     */
    private fun updateEditTextBasedOnMode(savedText: String) {
        if (isShowsMode) {
            // In shows mode, use the full saved text
            editText.setText(savedText)
        } else {
            // In movie mode, only use the movie name
            val movieName = savedText.split(",").firstOrNull()?.trim() ?: ""
            editText.setText(movieName)
        }
        // Move cursor to the end of the text
        editText.setSelection(editText.text.length)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This keeps the episode counter across activity recreation; getInt returns 0 when the key
        // is absent.
        outState.putInt("currentEpisode", currentEpisode)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentEpisode = savedInstanceState.getInt("currentEpisode")
    }
    /**
     * Shows mode needs at least three comma fields with a numeric last field, otherwise the field
     * shows "Error" and nothing is fetched. Each field is slugged, so "Dark Matter, 1, 3" becomes
     * dark-matter, 1 and 3 in the episode address; fields between the second and the last are
     * ignored.
     */
    private fun scrapeAndPlay() {
        val editText = findViewById<EditText>(R.id.editText)
        // The whole text is slugged here, but the result is used only in movie mode.
        val input = slugOf(editText.text.toString())
        val urlToScrape: String
        if (isShowsMode) {
            val parts = editText.text.toString().split(",").map { slugOf(it) }
            if (parts.size < 3 || parts.last().toIntOrNull() == null) {
                editText.setText("Error")
                editText.setSelection(editText.text.length)
                return
            }
            val (showName, seasonNumber) = parts.take(2)
            currentEpisode = parts.last().toInt()
            urlToScrape =
                serverUrl("http://203.0.113.5/serie/stream/$showName/staffel-$seasonNumber/episode-$currentEpisode")
        } else {
            val movieName = input
            Log.e("MainActivity", "movie Name $movieName")
            urlToScrape = serverUrl("https://filmpalast.to/stream/$movieName")
        }

        // If scrapeWeb returns "Error", the field shows it. Any other result is opened through
        // ACTION_VIEW. An exception from the fetch or from startActivity also leaves "Error" in
        // the field.
        scope.launch {
            try {
                val scrapedUrl = scrapeWeb(urlToScrape)
                Log.d("MainActivity", "Scraped URL: $scrapedUrl")
                if (scrapedUrl == "Error") {
                    editText.setText(scrapedUrl)
                    editText.setSelection(editText.text.length)
                    return@launch
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scrapedUrl))
                    startActivity(intent)
                    return@launch
                }
            } catch (e: Exception) {
                editText.setText("Error")
                Log.e("MainActivity", "Error scraping or playing: ${e.message}")
                return@launch
            }
        }
    }
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    /**
     * isShowsMode is read when this runs, not when the address was built, so a toggle between the
     * two changes how the page is parsed.
     */
    private suspend fun scrapeWeb(url: String): String {

        return withContext(Dispatchers.IO) {
            val doc = Jsoup.connect(url).get()
            if (!isShowsMode) {
                // Takes the links inside the stream-links wrapper and, for each hoster name, the
                // first one whose href or data-player-url contains that name.
                val streamPlayers = doc.select("#streamPlay > div.streamLinksWrapper.clearfix.showContent a")

                // Scrape for the "href" value containing "voe"
                val voeElement = streamPlayers.firstOrNull { it.attr("href").contains("voe") }
                var voeStreamUrl = voeElement?.attr("href")
                if (voeStreamUrl != null) {
                    voeStreamUrl = voeStreamUrl.replace(".sx", ".sx/e")
                    Log.d("MainActivity", "Scraped URL: $voeStreamUrl")
                    println()
                }

                // Scrape for the "data-player-url" containing "veev"
                val veevElement = streamPlayers.firstOrNull { it.attr("data-player-url").contains("veev") }
                val veevStreamUrl = veevElement?.attr("data-player-url")

                // Scrape for the "data-player-url" containing "streamtape"
                val streamtapeElement = streamPlayers.firstOrNull { it.attr("data-player-url").contains("streamtape") }
                val streamtapeUrl = streamtapeElement?.attr("data-player-url")

                // Return the first non-null URL, prioritizing "voe", then "veev", then "streamtape"
                return@withContext voeStreamUrl ?: veevStreamUrl ?: streamtapeUrl ?: "Error"
            } else {
                // Jsoup's attr returns "" when no #player-iframe element exists, so this branch
                // then yields only the prefix and never "Error".
                serverUrl("http://203.0.113.5") + doc.select("#player-iframe").attr("src")
            }
        }
    }

    /**
     * Unlike scrapeAndPlay, this method does not reparse the episode from the text: it uses the
     * currentEpisode field and trims the parts without slugging them. Only the show name is
     * slugged for the address. The field is rewritten as "name,season,episode" with spaces and
     * extra fields dropped; for example, "Dark, 1, 3" after a tap on next becomes "Dark,1,4".
     */
    private fun loadScrapedUrl() {
        val editText = findViewById<EditText>(R.id.editText)
        val parts = editText.text.toString().split(",").map { it.trim() }
        if (parts.size < 3) {
            Log.e("MainActivity", "Invalid input format")
            return
        }
        val (showName, seasonNumber) = parts
        // This clamps a negative counter to 0 before it goes into the address and the text.
        currentEpisode = if (currentEpisode < 0) 0 else currentEpisode
        val urlToScrape =
            serverUrl("http://203.0.113.5/serie/stream/${slugOf(showName)}/staffel-$seasonNumber/episode-$currentEpisode")
        val newText = "$showName,$seasonNumber,$currentEpisode"
        editText.setText(newText)
        editText.setSelection(newText.length)

        // Save the current EditText text
        val currentText = editText.text.toString()
        // The step is saved at once, so it persists even if no pause follows.
        if (isShowsMode) {
            saveTextToFile(this, currentText)
        } else {
            // In movie mode, only save the movie name
            val movieName = currentText.split(",").firstOrNull()?.trim() ?: ""
            saveTextToFile(this, movieName)
        }
        scope.launch {
            try {
                val scrapedUrl = scrapeWeb(urlToScrape)
                Log.d("MainActivity", "Scraped URL: $scrapedUrl")
                if (scrapedUrl == "Error") {
                    editText.setText(scrapedUrl)
                    return@launch
                }
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(scrapedUrl)
                }
                startActivity(intent)
            } catch (e: Exception) {
                editText.setText("Error")
                Log.e("MainActivity", "Error scraping or playing: ${e.message}")
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // This cancels every coroutine started through scope.
        job.cancel()
    }

    /**
     * The View parameter gives this method the signature a layout onClick handler needs.
     */
    fun openBraveBrowser(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brave.browser&hl=de&gl=de"))
        startActivity(intent)
    }

    fun openDocs(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/"))
        startActivity(intent)
    }

    /**
     * Exactly three comma fields are required, otherwise the field shows a "404" error. A
     * non-numeric season counts as 0 and so becomes 1. For example, "Dark, 2, 7" becomes
     * "Dark,3,1", and scrapeAndPlay then reads the episode back as 1.
     */
    fun upperSeAndEp(view: View) {
        val editText = findViewById<EditText>(R.id.editText)
        val text = editText.text.toString()
        val parts = text.split(",").map { it.trim() }

        // Ensure the text is in the correct format (Name, SEASON, EPISODE)
        if (parts.size != 3) {
            editText.error = "404"
            return
        }

        // Parse the name and season number
        val name = parts[0]
        var season = parts[1].toIntOrNull() ?: 0
        season ++
        // Update the text with the next season and its first episode
        val newText = "$name,$season,1"
        editText.setText(newText)
        editText.setSelection(newText.length)

        // Scrape and play the first episode of the next season
        scrapeAndPlay()
    }
    
}

/** Die Schreibweise eines Titels in den Adressen der Streamseiten. */
internal fun slugOf(title: String) =
    title.trim().replace(" ", "-").replace(":", "").lowercase().replace("ö", "oe").replace("ä", "ae").replace(".", "")
