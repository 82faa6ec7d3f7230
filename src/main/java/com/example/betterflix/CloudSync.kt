/*
 * Keeps the signed-in account's watch history in the cloud store, under history/<uid>.json with the
 * account's token. push sends the local history; pull merges the stored one into it and fires
 * WatchHistoryStore.notifyCloudChange when that changed. Signed out, both do nothing.
 */
package com.example.betterflix

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object CloudSync {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun url(session: AuthSession) =
        serverUrl("https://userdirectory.example/history/${session.uid}.json") + "?auth=${session.idToken}"

    fun push(ctx: Context): Job? {
        val session = UserPrefs.current(ctx) ?: return null
        val json = WatchHistoryStore.toJson(ctx)
        return scope.launch {
            try {
                val body = json.toRequestBody("application/json".toMediaType())
                AuthService.http.newCall(Request.Builder().url(url(session)).put(body).build()).execute().close()
            } catch (e: Exception) {
                Log.e("CloudSync", "push: ${e.message}")
            }
        }
    }

    suspend fun pull(ctx: Context) {
        val session = UserPrefs.current(ctx) ?: return
        val json = withContext(Dispatchers.IO) {
            try {
                AuthService.http.newCall(Request.Builder().url(url(session)).build()).execute()
                    .use { if (it.isSuccessful) it.body!!.string() else null }
            } catch (e: Exception) {
                Log.e("CloudSync", "pull: ${e.message}")
                null
            }
        } ?: return
        if (WatchHistoryStore.mergeJson(ctx, json)) WatchHistoryStore.notifyCloudChange()
    }
}
