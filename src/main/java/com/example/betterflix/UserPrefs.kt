/*
 * Keeps the signed-in AuthSession in a private SharedPreferences file, with one string per field.
 * save writes all five fields in one edit, current rebuilds the session from them, and clear wipes
 * the whole file. The file is always opened through the application context, so every caller's
 * Context reaches the same store. usernameKey is a pure string helper that needs no stored state.
 */
package com.example.betterflix

import android.content.Context
import android.content.SharedPreferences

object UserPrefs {
    private const val NAME = "betterflix_session"
    private const val KEY_UID = "uid"
    private const val KEY_EMAIL = "email"
    private const val KEY_USERNAME = "username"
    private const val KEY_TOKEN = "idToken"
    private const val KEY_REFRESH = "refreshToken"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun save(ctx: Context, session: AuthSession) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following current call already sees the new values.
        prefs(ctx).edit()
            .putString(KEY_UID, session.uid)
            .putString(KEY_EMAIL, session.email)
            .putString(KEY_USERNAME, session.username)
            .putString(KEY_TOKEN, session.idToken)
            .putString(KEY_REFRESH, session.refreshToken)
            .apply()
    }

    fun current(ctx: Context): AuthSession? {
        val p = prefs(ctx)
        val uid = p.getString(KEY_UID, "").orEmpty()
        // A missing or empty uid means no one is signed in, whatever the other keys hold. The
        // remaining fields fall back to empty strings, so a returned session can carry a blank
        // token.
        if (uid.isEmpty()) return null
        return AuthSession(
            uid = uid,
            email = p.getString(KEY_EMAIL, "").orEmpty(),
            username = p.getString(KEY_USERNAME, "").orEmpty(),
            idToken = p.getString(KEY_TOKEN, "").orEmpty(),
            refreshToken = p.getString(KEY_REFRESH, "").orEmpty()
        )
    }

    /**
     * Returns an empty string when signed out; WatchHistoryStore relies on this to pick its local
     * key.
     */
    fun uid(ctx: Context): String = current(ctx)?.uid.orEmpty()

    fun clear(ctx: Context) {
        // Removes every key in the session file, including any not written by save.
        prefs(ctx).edit().clear().apply()
    }

    // Normalizes a username into a path-safe key: trimmed and lowercased,
    // whitespace runs become a single '-', and the characters ".#$[]/" are dropped.
    fun usernameKey(value: String): String {
        val trimmed = value.trim().lowercase()
        val sb = StringBuilder()
        var lastWasSpace = false
        for (c in trimmed) {
            if (c.isWhitespace()) {
                lastWasSpace = true
                continue
            }
            // The sb.isNotEmpty check stops a leading dash when the characters before a space were
            // all dropped. For example, "  John  Doe.Jr " becomes "john-doejr", and "# a" becomes
            // "a" rather than "-a".
            if (lastWasSpace && sb.isNotEmpty()) sb.append('-')
            if (c !in ".#$[]/") sb.append(c)
            lastWasSpace = false
        }
        return sb.toString()
    }
}
