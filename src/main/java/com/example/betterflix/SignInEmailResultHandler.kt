/*
 * Completes an email sign-in: failures pass straight to cb, and a successful session either takes
 * the preferred username or is handed to SignInEmailUsernameHandler after a directory fetch.
 */
package com.example.betterflix

internal class SignInEmailResultHandler(
    private val cb: (AuthResult) -> Unit,
    private val preferredUsername: String,
    private val email: String,
) : Function1<AuthResult, Unit> {
    override fun invoke(result: AuthResult) {
        if (!result.ok) {
            cb(result); return
        }
        val session = result.session!!
        if (preferredUsername.isNotEmpty()) {
            // A non-empty preferred username overrides the directory, replacing only the username
            // in a copy of the session.
            cb(AuthResult(true, session.copy(username = preferredUsername), "")); return
        }
        // No preferred username given: look it up in the stored username list
        AuthService.getJson(
            serverUrl("https://userdirectory.example/usernames.json"),
            SignInEmailUsernameHandler(session, cb, email),
        )
    }
}
