/*
 * The start command (README): launches the manifest's launcher activity under Robolectric, the host
 * that stands in for the phone, with the stand-ins of stubs/ running; lets it run, prints the texts on
 * the screen (with toasts and dialogs). With -Drobolectric.graphicsMode=NATIVE (x86 only) it also writes
 * a PNG of it to target/screen.png; in the default graphics mode a drawn bitmap is no picture of it.
 * -Dhome=behind also runs the home screen behind the licence check (MainActivity.startHome), as
 * tests and tries do; the check itself always runs first.
 */
package com.example.betterflix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    private fun run(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        run(4)
        if (System.getProperty("home") == "behind" && activity is MainActivity) {
            activity.startHome()
            run(8)
        }
        val root = activity.window.decorView
        val lines = mutableListOf<String>()
        texts(root, lines)
        println("== screen: ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}")
        lines.forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d ->
            println("== dialog:")
            val dialogTexts = mutableListOf<String>()
            texts(d.window!!.decorView, dialogTexts)
            dialogTexts.forEach { println("  $it") }
        }
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== PNG: target/screen.png")
    }
}
