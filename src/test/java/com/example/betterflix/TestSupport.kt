package com.example.betterflix

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL

val app get() = RuntimeEnvironment.getApplication()

/** Runs the main looper, its clock going with real time, until cond holds (IO work runs on real threads). */
fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets pending main-thread and IO work settle for a while. */
fun settle(ms: Long = 600) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
}

/** The home screen as the app starts it, then begun behind the licence check. */
fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.startHome() }

/** Reads or writes a document of the stand-in server (null body: GET). */
fun stub(path: String, body: String? = null): String {
    val c = URL(System.getProperty("stubs.base") + path).openConnection() as HttpURLConnection
    if (body != null) {
        c.requestMethod = "PUT"; c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return c.inputStream.use { it.readBytes().decodeToString() }
}
