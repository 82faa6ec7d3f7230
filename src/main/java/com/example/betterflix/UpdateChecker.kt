/*
 * Decides at runtime whether the installed build may keep running, whether a different APK is
 * offered and whether a server announcement should appear, then drives the matching dialogs and an
 * APK download-and-install flow. check first calls isBuildBlocked, which reads a build list and
 * either shows a locked dialog or hands that list's announcement to showAnnouncement; only an
 * unblocked build goes on to compare a version file against CURRENT_VERSION. checkRemote is a
 * separate poll whose server answer picks blocked, deprecated or announcement, in that priority.
 * Network work runs on Dispatchers.IO, and every dialog is built on Dispatchers.Main and styled
 * after show(). shownThisRun lasts for the process, while dismissed announcement ids and the
 * install id persist in the betterflix_ui preferences.
 */
package com.example.betterflix

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject
import org.jsoup.Jsoup

object UpdateChecker {
    /**
     * Read by check as JSON with required string fields version and apk_url and an optional
     * changelog.
     */
    private val VERSION_URL   = serverUrl("https://updates.example/version.json")
    /**
     * Compared by exact string equality in check; it is independent of the PackageManager version
     * that installedVersionName returns.
     */
    private const val CURRENT_VERSION = "1.1.1"
    /**
     * Read by isBuildBlocked as JSON with a builds array of objects carrying platform,
     * versionCode, status, file and message, plus an optional announcement object.
     */
    private val BUILDS_URL = serverUrl("https://site.example/builds.json")
    /**
     * Prefix joined to a build's relative file name to form a download URL, and the fallback
     * target of the deprecated dialog's website button.
     */
    private val SITE_BASE = serverUrl("https://site.example/")
    // Zentraler Zustands-Endpoint: liefert blocked/deprecated/announcement für diese Installation.
    private val ADMIN_API = serverUrl("https://admin.example/api/client")

    // Mitschreiben welche Hinweise dieser Run schon gezeigt hat.
    private val shownThisRun = mutableSetOf<String>()

    suspend fun check(activity: Activity) {
        withContext(Dispatchers.IO) {
            // A blocked build ends the check here, so no update dialog can follow the locked
            // dialog; an unblocked result has already shown any announcement.
            if (isBuildBlocked(activity)) return@withContext

            try {
                // ignoreContentType lets Jsoup return a JSON body instead of rejecting a non-HTML
                // content type; the timeout is 5000 ms.
                val json = Jsoup.connect(VERSION_URL)
                    .ignoreContentType(true)
                    .timeout(5000)
                    .execute().body()

                val obj = JSONObject(json)
                // getString throws when version or apk_url is missing, and the empty catch below
                // then skips the dialog silently.
                val newVersion = obj.getString("version")
                val apkUrl = obj.getString("apk_url")
                val changelog = obj.optString("changelog", "")

                // Any other string triggers the dialog, for example "1.1.2" or "1.1.0" against
                // "1.1.1", since no ordering is applied.
                if (newVersion == CURRENT_VERSION) return@withContext

                withContext(Dispatchers.Main) {
                    showUpdateDialog(activity, newVersion, apkUrl, changelog)
                }
            } catch (e: Exception) {
            }
        }
    }

    // Liefert true wenn die installierte App-Version gesperrt wurde.
    // In diesem Fall wird der normale App Update Dialog übersprungen.
    private suspend fun isBuildBlocked(activity: Activity): Boolean {
        try {
            // The millisecond timestamp changes the URL on every call, so a cache keyed on the URL
            // cannot serve an earlier copy.
            val json = Jsoup.connect("$BUILDS_URL?t=${System.currentTimeMillis()}")
                .ignoreContentType(true)
                .timeout(5000)
                .execute().body()

            val obj = JSONObject(json)
            val builds = obj.optJSONArray("builds")
            // toInt keeps only the low 32 bits of the long version code, which is what each
            // entry's versionCode is compared against.
            val currentCode = PackageInfoCompat.getLongVersionCode(
                activity.packageManager.getPackageInfo(activity.packageName, 0)
            ).toInt()

            // One pass finds both the entry for the installed code and the highest-coded active
            // Android build that has a file name.
            var match: JSONObject? = null
            var newestCode = -1
            var newestFile = ""
            if (builds != null) {
                for (i in 0 until builds.length()) {
                    val b = builds.optJSONObject(i) ?: continue
                    if (b.optString("platform") != "android") continue

                    val code = b.optInt("versionCode", -1)
                    val file = b.optString("file")
                    // With entries code 10 active a.apk, code 12 active b.apk and code 11 blocked,
                    // newestCode ends at 12 with file b.apk; an entry lacking versionCode reads -1
                    // and never beats the starting -1.
                    if (b.optString("status") == "active" && file.isNotBlank() && code > newestCode) {
                        newestCode = code
                        newestFile = file
                    }

                    // When several Android entries share the installed code, the last one in the
                    // array wins.
                    if (code == currentCode) match = b
                }
            }

            // A build missing from the list counts as allowed, and only then is the list's
            // announcement shown; any network or parse failure returns false without showing it.
            if (match == null || match.optString("status") != "blocked") {
                withContext(Dispatchers.Main) {
                    showAnnouncement(activity, obj.optJSONObject("announcement"))
                }
                return false
            }

            val message = match.optString("message").ifBlank { "Diese Version wird nicht mehr unterstützt." }
            // Continuing the example with installed code 11, 12 > 11 gives SITE_BASE + "b.apk";
            // with no higher active build the locked dialog offers only Close.
            val updateUrl = if (newestCode > currentCode && newestFile.isNotBlank()) SITE_BASE + newestFile else null
            withContext(Dispatchers.Main) { showDiscontinuedDialog(activity, message, updateUrl) }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    // Zeigt ein globales Banner wenn es enabled ist und (bei "once") nicht schon gezeigt wurde.
    fun showAnnouncement(activity: Activity, announcement: JSONObject?) {
        // enabled defaults to false, so the server must set it explicitly; once defaults to true.
        if (announcement == null || !announcement.optBoolean("enabled")) return
        val id = announcement.optString("id")
        val once = announcement.optBoolean("once", true)
        val sharedPrefs = activity.getSharedPreferences("betterflix_ui", Context.MODE_PRIVATE)
        // Dismissed ids are stored as one comma-joined string; the empty default and blank pieces
        // yield an empty set.
        val dismissedIds = sharedPrefs.getString("announcementDismissedIds", "")
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?.toMutableSet()
            ?: mutableSetOf()

        // An announcement without an id cannot be suppressed here and shows each time it is passed
        // in.
        if (once && id.isNotBlank() && id in dismissedIds) return

        val platforms = announcement.optJSONArray("platforms")
        // A missing or empty platforms array means every platform; otherwise "android" must be
        // listed.
        if (platforms != null && platforms.length() > 0) {
            var includesAndroid = false
            for (i in 0 until platforms.length()) {
                if (platforms.optString(i) == "android") includesAndroid = true
            }
            if (!includesAndroid) return
        }

        val message = announcement.optString("message")
        if (message.isBlank()) return

        val title = announcement.optString("title").ifBlank { "BetterFlix" }
        val buttons = mutableListOf<Pair<String, String>>()
        announcement.optJSONArray("buttons")?.let { arr ->
            for (i in 0 until arr.length()) {
                val b = arr.optJSONObject(i) ?: continue
                val label = b.optString("label")
                // A button with a blank url is kept, and openUrl then does nothing when it is
                // pressed.
                if (label.isNotBlank()) buttons += label to b.optString("url")
            }
        }

        // setCancelable(false) stops back-press and outside taps from closing the dialog, so only
        // its buttons close it.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .apply {
                // Only the first two buttons are used, as positive and neutral; any further ones
                // are ignored.
                buttons.getOrNull(0)?.let { (label, url) ->
                    setPositiveButton(label) { _, _ -> openUrl(activity, url) }
                }
                buttons.getOrNull(1)?.let { (label, url) ->
                    setNeutralButton(label) { _, _ -> openUrl(activity, url) }
                }
                // A close button is added even for a non-dismissible announcement when it has no
                // buttons, so the dialog can always be closed.
                if (announcement.optBoolean("dismissible", true) || buttons.isEmpty()) {
                    setNegativeButton("Schließen", null)
                }
            }
            .create()
        dialog.show()
        // styleAlert runs after show() because the dialog's panels and buttons exist only once it
        // has been shown.
        styleAlert(dialog)

        // The id is recorded when the dialog is shown, not when it is closed, whichever button is
        // pressed later.
        if (once && id.isNotBlank()) {
            dismissedIds += id
            // toMutableSet keeps insertion order, so first() is the oldest id: adding a 41st id
            // drops the earliest one, capping storage at 40.
            while (dismissedIds.size > 40) dismissedIds.remove(dismissedIds.first())
            sharedPrefs.edit()
                .putString("announcementDismissedIds", dismissedIds.joinToString(","))
                .apply()
        }
    }

    private fun openUrl(activity: Activity, url: String) {
        if (url.isBlank()) return
        try {
            // Failures such as having no app to handle the URL are swallowed.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) { }
    }

    // Aktuell installierte Version (dynamisch aus dem PackageManager, kein Hardcoding), ohne v-Prefix.
    fun installedVersionName(activity: Activity): String {
        // A null versionName or a lookup failure both yield an empty string, which the dialogs
        // treat as no version to show.
        return try { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "" } catch (_: Exception) { "" }
    }

    // Ein serverseitiger Zustands-Poll.
    // Der Server entscheidet: blocked/deprecated/announcement; die Erstsicht eines Announcements wird zurückgemeldet.
    suspend fun checkRemote(activity: Activity) {
        withContext(Dispatchers.IO) {
            try {
                // A random install id is created once and kept in preferences, so later polls
                // report the same value.
                val sp = activity.getSharedPreferences("betterflix_ui", Context.MODE_PRIVATE)
                var install = sp.getString("installId", "") ?: ""
                if (install.isBlank()) {
                    install = UUID.randomUUID().toString()
                    sp.edit().putString("installId", install).apply()
                }

                val pkg = activity.packageManager.getPackageInfo(activity.packageName, 0)
                // A null result is sent as guest=1 with empty account and name.
                val session = UserPrefs.current(activity)
                val fcmToken = sp.getString("fcm_token", "") ?: ""

                // buildUpon encodes each value, and the finished URL is reused below with an added
                // seen parameter.
                val url = Uri.parse(ADMIN_API).buildUpon()
                    .appendQueryParameter("install", install)
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("version", pkg.versionName ?: "")
                    .appendQueryParameter("code", PackageInfoCompat.getLongVersionCode(pkg).toString())
                    .appendQueryParameter("account", session?.uid ?: "")
                    .appendQueryParameter("name", session?.username ?: "")
                    .appendQueryParameter("guest", if (session == null) "1" else "0")
                    .appendQueryParameter("fcm", fcmToken)
                    .build().toString()

                val json = Jsoup.connect(url).ignoreContentType(true).timeout(5000).execute().body()
                val root = JSONObject(json)

                // Blocked takes priority over deprecated, and both end the poll without showing an
                // announcement; the locked dialog gets no update URL here.
                if (root.optBoolean("blocked")) {
                    val msg = root.optString("message").ifBlank { "Diese Version wird nicht mehr unterstützt." }
                    withContext(Dispatchers.Main) { showDiscontinuedDialog(activity, msg, null) }
                    return@withContext
                }

                // Veralteter Build: Hinweis zeigen, Nutzung aber nicht sperren; pro Version nur einmal pro Run.
                if (root.optBoolean("deprecated")) {
                    // The key uses the installed version name, so each version shows the
                    // deprecated notice once per process while the flag stays set.
                    val dkey = "deprecated-" + installedVersionName(activity)
                    if (dkey in shownThisRun) return@withContext
                    shownThisRun += dkey
                    withContext(Dispatchers.Main) {
                        showDeprecatedDialog(activity, root.optString("message"), root.optString("updateUrl").ifBlank { null })
                    }
                    return@withContext
                }

                // No announcement object means nothing more to do this poll.
                val a = root.optJSONObject("announcement") ?: return@withContext
                // Pro Run nur einmal zeigen, danach dem Server die Sicht melden.
                val id = a.optString("id")
                // shownThisRun filters repeats within the process; showAnnouncement separately
                // applies its persistent once-only check.
                if (id.isNotBlank() && id in shownThisRun) return@withContext
                withContext(Dispatchers.Main) {
                    showAnnouncement(activity, a)
                }
                try {
                    if (id.isNotBlank()) {
                        shownThisRun += id
                        // The URL already has a query string, so the seen id is appended with &
                        // and URL-encoded; a failed report is ignored and the id stays marked as
                        // shown.
                        Jsoup.connect("$url&seen=${Uri.encode(id)}").ignoreContentType(true).timeout(5000).execute()
                    }
                } catch (_: Exception) { /* tracking best-effort */ }
            } catch (_: Exception) { /* best-effort */ }
        }
    }

    // Veralteter (aber nicht gesperrter) Build: Hinweis zeigen, Nutzung nicht sperren.
    private fun showDeprecatedDialog(activity: Activity, message: String, updateUrl: String?) {
        val current = installedVersionName(activity)
        // A blank server message falls back to a generic request to update.
        val msg = message.ifBlank { "Bitte aktualisiere auf die neueste Version." }
        val builder = AlertDialog.Builder(activity)
            .setTitle("Update empfohlen")
            .setMessage("Diese Version${if (current.isBlank()) "" else " (v$current)"} ist veraltet.\n\n$msg")
            .setCancelable(true)
        // With an update URL the positive button downloads the APK directly; otherwise it opens
        // SITE_BASE in a browser.
        if (!updateUrl.isNullOrBlank()) {
            builder.setPositiveButton("Jetzt aktualisieren") { _, _ -> downloadAndInstall(activity, updateUrl) }
            builder.setNegativeButton("Später", null)
        } else {
            builder.setPositiveButton("Zur Website") { _, _ -> openUrl(activity, SITE_BASE) }
            builder.setNegativeButton("Später", null)
        }
        val dialog = builder.create()
        dialog.show()
        styleAlert(dialog)
    }

    // Gesperrter/ausgemusterter Build: kann nicht geschlossen werden; erzwingt Update oder Beenden.
    private fun showDiscontinuedDialog(activity: Activity, message: String, updateUrl: String?) {
        val current = installedVersionName(activity)
        val body = message.ifBlank { "Diese Version wird nicht mehr unterstützt." }
        // The dialog cannot be cancelled, and Close calls finishAffinity, which finishes this
        // activity and those below it in the task.
        val builder = AlertDialog.Builder(activity)
            .setTitle("Zugriff gesperrt")
            .setMessage("$body${if (current.isBlank()) "" else "\n\nVersion: v$current"}")
            .setCancelable(false)
            .setNegativeButton("Schließen") { _, _ -> activity.finishAffinity() }
        // Without an update URL, Close is the only way out of the dialog.
        if (updateUrl != null) {
            builder.setPositiveButton("Aktualisieren") { _, _ -> downloadAndInstall(activity, updateUrl) }
        }
        val dialog = builder.create()
        dialog.show()
        styleAlert(dialog)
    }

    /**
     * The message shows the changelog, then the hard-coded CURRENT_VERSION, not the PackageManager
     * version name.
     */
    private fun showUpdateDialog(activity: Activity, newVersion: String, apkUrl: String, changelog: String) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("⚡ Update verfügbar: v$newVersion")
            .setMessage("Changelogs:\n\n$changelog\n\nv$CURRENT_VERSION")
            .setPositiveButton("Jetzt installieren") { _, _ ->
                downloadAndInstall(activity, apkUrl)
            }
            .setNegativeButton("Später", null)
            .create()

        dialog.show()
        styleAlert(dialog)
    }
// Design UI Dialog
    private fun styleAlert(dialog: AlertDialog) {
        // Converts the dp corner radius to pixels: at density 2.625, 28 dp becomes 73.5 px.
        val density = dialog.context.resources.displayMetrics.density
        // The window background is cleared so the rounded panel drawable's corners are not drawn
        // over a rectangle.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.findViewById<View>(androidx.appcompat.R.id.parentPanel)?.background =
            GradientDrawable().apply {
                setColor(Color.parseColor("#12121C"))
                cornerRadius = 28f * density
            }
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
            ?.setTextColor(Color.parseColor("#ADADFF"))
        dialog.findViewById<TextView>(android.R.id.message)
            ?.setTextColor(Color.parseColor("#9A9AB2"))
        // getButton returns a button only after show(), which every caller has already done.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(Color.parseColor("#8A8AFF"))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(Color.parseColor("#7171A8"))
    }
// Update Download
    private fun downloadAndInstall(activity: Activity, apkUrl: String) {
        // The path matches the destination handed to DownloadManager below, so this File refers to
        // the downloaded APK.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "betterflix_update.apk")
        // Removing an earlier download ensures the later existence and size checks describe this
        // download.
        if (file.exists()) file.delete()

        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("BetterFlix Update")
            .setDescription("Update wird heruntergeladen...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "betterflix_update.apk")

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns the id the polling thread filters on.
        val downloadId = manager.enqueue(request)

        // The application context outlives the activity and is used to launch the installer if the
        // activity is gone by the time the download finishes.
        val appContext = activity.applicationContext
        // A plain thread polls the download's status every 500 ms; pending, running or paused
        // statuses keep it looping.
        Thread {
            var downloading = true
            while (downloading) {
                val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
                if (cursor.moveToFirst()) {
                    val statusCol = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    // Breaking here skips the close at the end of the loop, so the cursor is
                    // closed first.
                    if (statusCol == -1) { cursor.close(); break }
                    val status = cursor.getInt(statusCol)
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            downloading = false
                            Log.d("UPDATE", "✅ Download fertig")

                            activity.runOnUiThread {
                                Log.d("UPDATE", "✅ UI Thread, destroyed: ${activity.isDestroyed}")
                                // A finishing or destroyed activity cannot start the installer, so
                                // the application context is used instead.
                                if (activity.isFinishing || activity.isDestroyed) {
                                    Log.e("UPDATE", "❌ Activity tot")
                                    showInstallNotification(appContext, file)
                                } else {
                                    try {
                                        Log.d("UPDATE", "📁 Datei existiert: ${file.exists()}, Größe: ${file.length()} bytes")
                                        // A missing or zero-byte file stops here with only a log
                                        // entry and no dialog.
                                        if (!file.exists() || file.length() == 0L) {
                                            Log.e("UPDATE", "❌ Datei leer oder nicht gefunden!")
                                            return@runOnUiThread
                                        }
                                        installApk(activity, file)
                                    } catch (e: Exception) {
                                        Log.e("UPDATE", "❌ installApk crash: ${e::class.simpleName}: ${e.message}")
                                        Log.e("UPDATE", "❌ Stacktrace: ${e.stackTraceToString()}")
                                    }
                                }
                            }
                        }
                        // The reason column holds DownloadManager's numeric failure code, or -1
                        // when the column is absent.
                        DownloadManager.STATUS_FAILED -> {
                            downloading = false
                            val reasonCol = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                            val reason = if (reasonCol != -1) cursor.getInt(reasonCol) else -1
                            Log.e("UPDATE", "❌ Download fehlgeschlagen: $reason")
                            activity.runOnUiThread {
                                // The failure dialog is skipped when the activity is already
                                // destroyed.
                                if (!activity.isDestroyed) {
                                    AlertDialog.Builder(activity)
                                        .setTitle("Download fehlgeschlagen")
                                        .setMessage("Fehlercode: $reason")
                                        .setPositiveButton("OK", null)
                                        .show()
                                }
                            }
                        }
                    }
                } else downloading = false
                // An empty cursor, such as after the download is removed, ends polling without any
                // message.
                cursor.close()
                if (downloading) Thread.sleep(500)
            }
        }.start()
    }
    /**
     * Starts the installer from a non-activity context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set.
     */
    private fun showInstallNotification(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }
    private fun installApk(activity: Activity, file: File) {
        // The authority must match a FileProvider declared as packageName.provider whose paths
        // cover the external downloads directory, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the installer open the content URI without direct file access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(intent)
    }
}
