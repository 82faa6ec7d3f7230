/*
 * Tests ManualAcitvity, where a title, season and episode are typed as comma-separated text and
 * played, along with its movie mode, error texts, saved input and extra buttons. open sets the
 * activity up and then calls setupScreen. Each played link is read as the data of the next started
 * activity through nextLink, which polls because lookups finish off the main thread. clickLabelled
 * finds buttons by their text. Redirect links start with the stubs.base system property.
 */
package com.example.betterflix

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ToggleButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManualActivityTest {
    private fun open() = Robolectric.buildActivity(ManualAcitvity::class.java).setup()
        .also { it.get().setupScreen() }

    private val ManualAcitvity.text get() = findViewById<EditText>(R.id.editText)

    private fun ManualAcitvity.click(id: Int) = findViewById<View>(id).performClick()

    private fun ManualAcitvity.clickLabelled(label: String) {
        // Depth-first search from the given view: returns the first Button whose text equals
        // label, otherwise recurses into ViewGroup children in order. It gives null when nothing
        // matches, which makes the caller's !! throw.
        fun find(v: View): View? = if (v is Button && v.text == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(window.decorView)!!.performClick()
    }

    private fun ManualAcitvity.nextLink(): String {
        var link: String? = null
        // Each call consumes one started activity, so every play must be followed by exactly one
        // nextLink, in order.
        waitFor { link = shadowOf(this).nextStartedActivity?.dataString; link != null }
        return link!!
    }

    @Test
    fun licenceRefusalClosesWithoutACrash() {
        // Without setupScreen, the licence refusal must close the screen, and the full pause,
        // stop, destroy sequence must then run without throwing.
        val controller = Robolectric.buildActivity(ManualAcitvity::class.java).setup()
        waitFor { controller.get().isFinishing }
        assertEquals("Kein Zugang", ShadowToast.getTextOfLatestToast())
        controller.pause().stop().destroy()
    }

    @Test
    fun showEntryPlaysAndStepsThroughEpisodesAndSeasons() {
        val activity = open().get()
        val base = System.getProperty("stubs.base")
        // Worked steps: dark,1,3 plays season 1 episode 3. Next moves to 1,4 and rewrites the
        // text, left goes back to 1,3, and the next-season button jumps to 2,1.
        activity.text.setText("dark,1,3")
        activity.click(R.id.playButton)
        assertEquals("$base/redirect/1035-1-3", activity.nextLink())
        activity.click(R.id.nextButton)
        assertEquals("$base/redirect/1035-1-4", activity.nextLink())
        assertEquals("dark,1,4", activity.text.text.toString())
        activity.click(R.id.leftButton)
        assertEquals("$base/redirect/1035-1-3", activity.nextLink())
        activity.clickLabelled("Nächste Staffel")
        assertEquals("dark,2,1", activity.text.text.toString())
        assertEquals("$base/redirect/1035-2-1", activity.nextLink())
        // Capitals and spaces after the commas give the same link as the lowercase form.
        activity.text.setText("Dark, 1, 3")
        activity.click(R.id.playButton)
        assertEquals("$base/redirect/1035-1-3", activity.nextLink())
        activity.click(R.id.nextButton)
        assertEquals("$base/redirect/1035-1-4", activity.nextLink())
    }

    @Test
    fun movieModePrefersVoeThenVeevThenStreamtape() {
        val activity = open().get()
        activity.findViewById<ToggleButton>(R.id.toggleButton).isChecked = false
        // Each movie resolves on a different host, which shows the order in which the hosts are
        // preferred.
        for ((movie, link) in listOf("Dune" to "https://voe.sx/e/dune-5000", "Titanic" to "https://veev.to/e/titanic-5008",
                "Barbie" to "https://streamtape.com/e/barbie-5002")) {
            activity.text.setText(movie)
            activity.click(R.id.playButton)
            assertEquals(link, activity.nextLink())
        }
    }

    @Test
    fun shortInputNoLinkAndMalformedSeasonShowErrors() {
        val activity = open().get()
        // Two fields, or an episode that is not a number, put Error into the text.
        activity.text.setText("Dark,1")
        activity.click(R.id.playButton)
        assertEquals("Error", activity.text.text.toString())
        activity.text.setText("dark,1,x")
        activity.click(R.id.playButton)
        assertEquals("Error", activity.text.text.toString())
        // Episode 10 plays, but stepping to the next episode finds no link, which also ends in
        // Error.
        activity.text.setText("dark,1,10")
        activity.click(R.id.playButton)
        activity.nextLink()
        activity.click(R.id.nextButton)
        waitFor { activity.text.text.toString() == "Error" }
        // With only a title, the next-season button sets the field's error to 404 and leaves the
        // text alone.
        activity.text.setText("Dark")
        activity.clickLabelled("Nächste Staffel")
        assertEquals("404", activity.text.error.toString())
        // In movie mode, a title no host holds ends in Error.
        activity.findViewById<ToggleButton>(R.id.toggleButton).isChecked = false
        activity.text.setText("Alien")
        activity.click(R.id.playButton)
        waitFor { activity.text.text.toString() == "Error" }
    }

    @Test
    fun inputSurvivesPauseAndModeToggleRewritesIt() {
        val controller = open()
        controller.get().text.setText("Loki,1,2")
        // Destroying the screen writes the field to user_input.txt in filesDir, and a newly opened
        // screen reads it back.
        controller.pause().stop().destroy()
        assertEquals("Loki,1,2", File(app.filesDir, "user_input.txt").readText())
        val activity = open().get()
        assertEquals("Loki,1,2", activity.text.text.toString())
        val toggle = activity.findViewById<ToggleButton>(R.id.toggleButton)
        // Switching to movie mode keeps only the title. Switching back restores the full entry.
        toggle.isChecked = false
        assertEquals("Loki", activity.text.text.toString())
        toggle.isChecked = true
        assertEquals("Loki,1,2", activity.text.text.toString())
    }

    @Test
    fun keyboardBackDocsAndBraveButtons() {
        val activity = open().get()
        val fab = activity.findViewById<ExtendedFloatingActionButton>(R.id.fabHideKeyboard)
        // Each tap on the keyboard button flips its label between the two symbols.
        fab.performClick()
        assertEquals("✕", fab.text.toString())
        fab.performClick()
        assertEquals("⌨", fab.text.toString())
        activity.clickLabelled("Docs öffnen")
        assertEquals("https://docs.example/", shadowOf(activity).nextStartedActivity.dataString)
        // The browser button fires an ACTION_VIEW intent whose data names that browser's package.
        // The back button finishes the screen.
        activity.clickLabelled("Brave öffnen")
        val brave = shadowOf(activity).nextStartedActivity
        assertTrue(brave.action == Intent.ACTION_VIEW && "com.brave.browser" in brave.dataString!!)
        activity.click(R.id.backToPosterBtn)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun extraOpensAsAnEmptyScreen() {
        // The extra activity adds no content, so the content frame has no children.
        val activity = Robolectric.buildActivity(extra::class.java).setup().get()
        assertEquals(0, (activity.findViewById<ViewGroup>(android.R.id.content)).childCount)
    }
}
