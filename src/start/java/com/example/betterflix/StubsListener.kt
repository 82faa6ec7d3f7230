/*
 * Test-run hook (surefire listener): before the first test, and before the start command, starts the
 * stand-in servers of stubs/ (python3 stubs/server.py) on a free port and points every server address
 * of the app at them through serverUrl's system properties. The licence pages get none.
 */
package com.example.betterflix

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class StubsListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        val process = ProcessBuilder("python3", "stubs/server.py", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val base = process.inputStream.bufferedReader().readLine().substringAfter(" on ").trim()
        for (host in HOSTS) System.setProperty("server.$host", base)
        System.setProperty("stubs.base", base)
    }

    companion object {
        val HOSTS = listOf(
            "api.themoviedb.org", "203.0.113.5", "filmpalast.to", "updates.example", "site.example",
            "admin.example", "userdirectory.example", "auth.example", "image.tmdb.org",
        )
    }
}
