/*
 * Sign-in screen: email, password and an optional username go to AuthService; a good sign-in is saved
 * with UserPrefs, the account's cloud history is pulled and the screen closes. Signed in, it shows the
 * account and offers sign-out, which clears UserPrefs.
 */
package com.example.betterflix

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AuthActivity : AppCompatActivity() {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        val email = findViewById<EditText>(R.id.authEmailInput)
        val pass = findViewById<EditText>(R.id.authPassInput)
        val user = findViewById<EditText>(R.id.authUserInput)
        val status = findViewById<TextView>(R.id.authStatus)
        val logout = findViewById<Button>(R.id.authLogoutBtn)

        fun showAccount() {
            val session = UserPrefs.current(this)
            status.text = session?.let { "Angemeldet als ${it.username.ifEmpty { it.email }} (${it.email})" } ?: ""
            logout.visibility = if (session == null) View.GONE else View.VISIBLE
        }
        showAccount()

        findViewById<Button>(R.id.authSubmitBtn).setOnClickListener {
            val mail = email.text.toString().trim()
            val password = pass.text.toString()
            if (mail.isEmpty() || password.isEmpty()) {
                status.text = "Bitte E-Mail und Passwort eingeben"
                return@setOnClickListener
            }
            status.text = "Anmeldung läuft …"
            AuthService.signInEmail(mail, password, user.text.toString().trim()) { result ->
                if (!result.ok) {
                    status.text = result.message
                    return@signInEmail
                }
                UserPrefs.save(this, result.session!!)
                scope.launch {
                    CloudSync.pull(this@AuthActivity)
                    finish()
                }
            }
        }

        logout.setOnClickListener {
            UserPrefs.clear(this)
            showAccount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
