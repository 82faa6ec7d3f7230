/*
 * A signed-in account as the sign-in service gives it, and the answer of a sign-in attempt: ok with
 * its session, or not ok with a message to show.
 */
package com.example.betterflix

data class AuthSession(
    val uid: String,
    val email: String,
    val username: String,
    val idToken: String,
    val refreshToken: String,
)

data class AuthResult(val ok: Boolean, val session: AuthSession?, val message: String)
