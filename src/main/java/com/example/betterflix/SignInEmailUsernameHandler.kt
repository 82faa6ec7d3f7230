package com.example.betterflix

import org.json.JSONObject

/**
 * Sucht in usernames.json (Schlüssel -> {"email", "username"}) den Benutzernamen zur E-Mail; ohne
 * Treffer oder ohne Verzeichnis bleibt die Sitzung, wie sie ist.
 */
internal class SignInEmailUsernameHandler(
    private val session: AuthSession,
    private val cb: (AuthResult) -> Unit,
    private val email: String,
) : Function1<JSONObject?, Unit> {
    override fun invoke(directory: JSONObject?) {
        val match = directory?.keys()?.asSequence()
            ?.mapNotNull { directory.optJSONObject(it) }
            ?.firstOrNull { it.optString("email").equals(email, ignoreCase = true) }
        val username = match?.optString("username").orEmpty()
        cb(AuthResult(true, if (username.isEmpty()) session else session.copy(username = username), ""))
    }
}
