/*
 * Keeps the first page of each home row per mode ("shows" / "movies") and slot key as a JSON array
 * in SharedPreferences; load gives an empty list for a slot never saved.
 */
package com.example.betterflix

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object CategoryCache {
    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences("betterflix_categories", Context.MODE_PRIVATE)

    fun save(ctx: Context, mode: String, key: String, list: List<MediaItem>) {
        val arr = JSONArray()
        for (m in list) {
            arr.put(JSONObject().apply {
                put("id", m.id)
                put("title", m.title)
                put("originalTitle", m.originalTitle)
                put("rating", m.rating)
                put("posterPath", m.posterPath)
                put("backdropPath", m.backdropPath)
                put("isMovie", m.isMovie)
            })
        }
        prefs(ctx).edit().putString("${mode}_$key", arr.toString()).apply()
    }

    fun load(ctx: Context, mode: String, key: String): List<MediaItem> {
        val arr = JSONArray(prefs(ctx).getString("${mode}_$key", "[]") ?: "[]")
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            MediaItem(
                id = o.optInt("id"),
                title = o.optString("title"),
                originalTitle = o.optString("originalTitle"),
                rating = o.optDouble("rating", 0.0),
                posterPath = if (o.isNull("posterPath")) null else o.optString("posterPath"),
                backdropPath = if (o.isNull("backdropPath")) null else o.optString("backdropPath"),
                isMovie = o.optBoolean("isMovie"),
            )
        }
    }
}
