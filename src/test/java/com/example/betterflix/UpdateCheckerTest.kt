/*
 * Tests UpdateChecker's dialogs as the home screen raises them from three remote documents, the
 * builds list, the version file and the admin poll, plus the announcement rules called directly.
 * Tests overwrite a document through stub before calling home(). originals, read when the test
 * instance is created, writes each one back after the test. dialog waits for the latest dialog to
 * be showing, and label returns null for a missing or hidden button. The download tests finish or
 * cancel the shadow DownloadManager's request by hand.
 */
package com.example.betterflix

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    /**
     * Evaluated on construction, before the test body changes any document, so the After method
     * restores the starting contents.
     */
    private val originals = listOf("/builds.json", "/version.json", "/admin.json").associateWith { stub(it) }

    @After
    fun restoreStubData() = originals.forEach { (path, doc) -> stub(path, doc) }

    private fun dialog(): AlertDialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * 0 is View.VISIBLE, so a button that exists but is hidden counts as absent.
     */
    private fun AlertDialog.label(which: Int) = getButton(which)?.takeIf { it.visibility == 0 }?.text?.toString()

    @Test
    fun blockedBuildLocksTheAppWithTheNewerBuildOffered() {
        // Worked case: build 111 is blocked and 112 is active. The dialog shows the block message
        // with the version line v1.1.1, offers an update button and cannot be cancelled.
        stub("/builds.json", """{"builds":[{"platform":"android","versionCode":111,"status":"blocked","message":"Gesperrt."},
            {"platform":"android","versionCode":112,"status":"active","file":"b-112.apk"}]}""")
        home()
        val d = dialog()
        assertEquals("Zugriff gesperrt", d.title())
        assertEquals("Gesperrt.\n\nVersion: v1.1.1", d.message())
        assertEquals("Aktualisieren", d.label(DialogInterface.BUTTON_POSITIVE))
        assertEquals(false, shadowOf(d).isCancelable)
    }

    @Test
    fun buildsAnnouncementShowsWhenNotBlocked() {
        // An empty builds list blocks nothing, so the announcement in the same document is shown.
        stub("/builds.json", """{"builds":[],"announcement":{"id":"b1","enabled":true,"title":"Neu","message":"Hallo!"}}""")
        home()
        assertEquals("Neu" to "Hallo!", dialog().let { it.title() to it.message() })
    }

    @Test
    fun newerVersionOffersTheUpdateWhichDownloadsAndInstalls() {
        stub("/version.json", """{"version":"1.2.0","apk_url":"https://site.example/b-120.apk","changelog":"Neu"}""")
        val activity = home()
        val d = dialog()
        assertEquals("⚡ Update verfügbar: v1.2.0", d.title())
        // Accepting the update enqueues a download. Its request id is not known here, so ids 0 to
        // 9 are searched for the first request.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        val manager = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = shadowOf((0L..9L).firstNotNullOf { manager.getRequest(it) })
        assertEquals("https://site.example/b-120.apk", request.uri.toString())
        // Writing the file and marking the request successful lets the install step find a
        // finished download under that name.
        File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "betterflix_update.apk").writeText("apk")
        request.status = DownloadManager.STATUS_SUCCESSFUL
        var install: android.content.Intent? = null
        waitFor { install = shadowOf(activity).nextStartedActivity?.takeIf { it.type != null }; install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The install intent carries the APK MIME type and a content URI from the app's provider
        // for the downloaded file.
        assertEquals("content://com.example.betterflix.provider/downloads/betterflix_update.apk", install!!.dataString)
    }

    @Test
    fun cancelledDownloadStopsPolling() {
        stub("/version.json", """{"version":"1.2.0","apk_url":"https://site.example/b-120.apk","changelog":"Neu"}""")
        val activity = home()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Removing the request must end the polling. The test waits until no thread has a
        // downloadAndInstall frame on its stack.
        manager.remove((0L..9L).first { shadowOf(manager).getRequest(it) != null })
        waitFor { Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { "downloadAndInstall" in it.methodName } } }
    }

    @Test
    fun remotePollBlocksDeprecatesOnceAndReportsSeenAnnouncements() {
        // A blocked version code gives the lock dialog.
        stub("/admin.json", """{"blockedCodes":[111],"message":"Aus."}""")
        home()
        assertEquals("Zugriff gesperrt", dialog().title())
        dialog().dismiss()
        // A deprecatedBelow of 200 recommends an update once. The next start shows no dialog.
        stub("/admin.json", """{"deprecatedBelow":200,"message":"Bitte neu laden."}""")
        home()
        assertEquals("Update empfohlen", dialog().title())
        dialog().dismiss()
        home()
        settle(1500)
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        // An announcement with once set to false is shown and reported: seen.json gains the id r1
        // together with the installId stored in the betterflix_ui preferences.
        stub("/admin.json", """{"announcement":{"id":"r1","enabled":true,"once":false,"message":"Wartung"}}""")
        val activity = home()
        assertEquals("Wartung", dialog().message())
        waitFor { "r1" in stub("/seen.json") }
        val install = activity.getSharedPreferences("betterflix_ui", Context.MODE_PRIVATE).getString("installId", "")
        // The seen document is a JSON array, so it is wrapped in an object for JSONObject to
        // parse.
        assertTrue(JSONObject("{\"s\":" + stub("/seen.json") + "}").getJSONArray("s").getJSONObject(0).getString("install") == install)
        dialog().dismiss()
        // A further start shows no dialog for the already shown r1.
        home()
        settle(1500)
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun announcementRules() {
        val activity = Robolectric.buildActivity(extra::class.java).setup().get()
        // Resets the dialog record before each call, so a null result means this call showed
        // nothing.
        fun show(json: String): AlertDialog? {
            ShadowDialog.reset()
            UpdateChecker.showAnnouncement(activity, JSONObject(json))
            return ShadowDialog.getLatestDialog() as AlertDialog?
        }
        // A disabled announcement, a blank message, or a platforms list without android each show
        // nothing.
        assertNull(show("""{"enabled":false,"message":"x"}"""))
        assertNull(show("""{"enabled":true,"message":" "}"""))
        assertNull(show("""{"enabled":true,"message":"x","platforms":["ios"]}"""))
        val buttons = show("""{"enabled":true,"once":false,"message":"x","platforms":["ios","android"],"dismissible":false,
            "buttons":[{"label":"A","url":"https://a.example"},{"label":"B","url":""},{"label":"C","url":""}]}""")!!
        // Button ids are -1 positive, -3 neutral and -2 negative. The first two configured buttons
        // take the positive and neutral slots, and the third is not shown. Tapping the positive
        // one opens its url.
        assertEquals(listOf("A", "B", null), listOf(-1, -3, -2).map { buttons.label(it) })
        buttons.getButton(-1).performClick()
        settle(100)
        assertEquals("https://a.example", shadowOf(activity as Activity).nextStartedActivity.dataString)
        // A non-dismissible announcement with no buttons still gets a close button in the negative
        // slot.
        assertEquals("Schließen", show("""{"enabled":true,"once":false,"dismissible":false,"message":"x"}""")!!.label(-2))
        // An announcement with an id and no once field is shown the first time and suppressed the
        // second time.
        assertEquals("x", show("""{"id":"o0","enabled":true,"message":"x"}""")!!.message())
        assertNull(show("""{"id":"o0","enabled":true,"message":"x"}"""))
        // After 40 other ids are shown, o0 appears again. The set of remembered ids is therefore
        // limited to fewer than 41, and o0 has dropped out of it.
        for (i in 1..40) show("""{"id":"o$i","enabled":true,"message":"x"}""")
        assertEquals("x", show("""{"id":"o0","enabled":true,"message":"x"}""")!!.message())
    }
}
