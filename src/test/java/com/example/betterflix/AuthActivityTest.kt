/*
 * Drives AuthActivity under Robolectric. Each test fills the email, password and username fields,
 * taps submit, then checks the session UserPrefs holds, the status text, sign-out and the username
 * key rules. A successful sign-in shows as the activity finishing, which waitFor polls while the
 * main looper runs. A refused one shows in the status text. All tests share the application's
 * preferences through app, so the session one sign-in saves is what the next assertion reads.
 */
package com.example.betterflix

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    /**
     * Builds a fresh, fully set-up activity on each call. The username defaults to empty, which is
     * the case where the name must come from the directory rather than the field.
     */
    private fun signIn(email: String, password: String, username: String = ""): AuthActivity {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.authEmailInput).setText(email)
        activity.findViewById<EditText>(R.id.authPassInput).setText(password)
        activity.findViewById<EditText>(R.id.authUserInput).setText(username)
        activity.findViewById<View>(R.id.authSubmitBtn).performClick()
        return activity
    }

    private fun AuthActivity.status() = findViewById<TextView>(R.id.authStatus).text.toString()

    @Test
    fun signInWithoutUsernameTakesItFromTheDirectory() {
        // The password check completes off the main thread, so the test waits for the activity to
        // finish instead of asserting right after the click.
        val activity = signIn("anna@example.com", "anna123")
        waitFor { activity.isFinishing }
        val session = UserPrefs.current(app)!!
        assertEquals("u-anna" to "Anna K", session.uid to session.username)
        // Recording history after sign-in shows that entries are keyed by the signed-in uid: the
        // history preference file gains an entries_ key ending in that uid.
        WatchHistoryStore.record(app, WatchState("Dark", 1035, 1, 1, "dark"))
        assertTrue(app.getSharedPreferences("betterflix_history", 0).contains("entries_u-anna"))
    }

    @Test
    fun givenUsernameWinsAndUnlistedEmailKeepsTheSession() {
        val anna = signIn("anna@example.com", "anna123", "Anni")
        waitFor { anna.isFinishing }
        assertEquals("Anni", UserPrefs.current(app)!!.username)
        val ben = signIn("ben@example.com", "ben456")
        waitFor { ben.isFinishing }
        // The second sign-in replaces the first session. This email has no directory name and no
        // username was typed, so the username stays empty.
        assertEquals("u-ben" to "", UserPrefs.current(app)!!.let { it.uid to it.username })
    }

    @Test
    fun wrongPasswordOrEmptyFieldShowsItsMessageAndSavesNothing() {
        val wrong = signIn("anna@example.com", "falsch")
        waitFor { wrong.status() == "Falsches Passwort" }
        assertNull(UserPrefs.current(app))
        // An empty password is refused at once, so the status can be read straight after the click
        // without waiting.
        assertEquals("Bitte E-Mail und Passwort eingeben", signIn("anna@example.com", "").status())
    }

    @Test
    fun signOutClearsTheAccount() {
        UserPrefs.save(app, AuthSession("u-ben", "ben@example.com", "Ben", "t", "r"))
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        assertTrue("ben@example.com" in activity.status())
        activity.findViewById<View>(R.id.authLogoutBtn).performClick()
        assertNull(UserPrefs.current(app))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.authLogoutBtn).visibility)
    }

    @Test
    fun usernameKeyRules() {
        // Worked cases: outer spaces are trimmed, inner whitespace (including a tab) becomes a
        // single hyphen, letters are lowered, and dots, hashes, brackets, slashes and dollar signs
        // are dropped.
        assertEquals("john-doejr", UserPrefs.usernameKey("  John  Doe.Jr "))
        assertEquals("a", UserPrefs.usernameKey("# a"))
        assertEquals("ab-c", UserPrefs.usernameKey("A[b]\t/c$"))
    }
}
