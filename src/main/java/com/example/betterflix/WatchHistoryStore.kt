/*
 * Stores the current account's watch history as one JSON array string, under a per-account key.
 * All reads go through load, which parses the array, skips rows without a title and sorts newest
 * first. All writes go through save, which rewrites the whole array. record and remove change
 * single entries, toJson exports the list, and mergeJson folds in another history and reports
 * whether the stored JSON changed. onCloudChange is one shared callback slot that only
 * notifyCloudChange fires.
 */
package com.example.betterflix

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

// Persists the full watch history in SharedPreferences as JSON.
// Entries are returned newest first by watch time.
object WatchHistoryStore {
    private const val NAME = "betterflix_history"

    // Listener invoked by notifyCloudChange.
    var onCloudChange: (() -> Unit)? = null

    fun notifyCloudChange() {
        // Does nothing when no listener is set. Setting a new listener replaces the previous one.
        onCloudChange?.invoke()
    }

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    // Keyed by account so multiple accounts on one device never share history.
    private fun key(ctx: Context): String {
        val uid = UserPrefs.uid(ctx).ifEmpty { "local" }
        // Example: uid "ab.c/1" gives "entries_abc1", and a signed-out user gives "entries_local".
        val safe = uid.filter { it.isLetterOrDigit() || it == '-' || it == '_' }
        return "entries_$safe"
    }

    fun load(ctx: Context): List<HistoryEntry> {
        // A missing key reads as an empty array, so a new account starts with no history.
        val raw = prefs(ctx).getString(key(ctx), "[]") ?: "[]"
        return try {
            val list = mutableListOf<HistoryEntry>()
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val title = o.optString("showTitle", "")
                // Rows without a title are dropped on every read, so they disappear at the next
                // save.
                if (title.isEmpty()) continue
                list.add(HistoryEntry(
                    showTitle = title,
                    showId = o.optInt("showId", 0),
                    season = o.optInt("season", 0),
                    episode = o.optInt("episode", 0),
                    posterPath = o.optString("posterPath", ""),
                    isMovie = o.optBoolean("isMovie", false),
                    watchedAt = o.optLong("watchedAt", 0L)
                ))
            }
            list.sortByDescending { it.watchedAt }
            list
        } catch (e: Exception) {
            // Any parse failure yields an empty list, and the next record or save then overwrites
            // the bad data.
            emptyList()
        }
    }

    private fun save(ctx: Context, entries: List<HistoryEntry>) {
        val arr = JSONArray()
        for (e in entries) {
            arr.put(JSONObject().apply {
                put("showTitle", e.showTitle)
                put("showId", e.showId)
                put("season", e.season)
                put("episode", e.episode)
                put("posterPath", e.posterPath)
                put("isMovie", e.isMovie)
                put("watchedAt", e.watchedAt)
            })
        }
        // The key is recomputed here, so signing in or out between a load and this save writes
        // under the other account's key.
        prefs(ctx).edit().putString(key(ctx), arr.toString()).apply()
    }

    fun record(ctx: Context, state: WatchState) {
        // The timestamp is in epoch seconds, not milliseconds; entries from other sources are
        // compared with it unconverted.
        val now = System.currentTimeMillis() / 1000
        val entry = HistoryEntry(
            showTitle = state.showTitle,
            showId = state.showId,
            season = if (state.isMovie) 0 else state.season,
            episode = if (state.isMovie) 0 else state.episode,
            posterPath = state.posterPath,
            isMovie = state.isMovie,
            watchedAt = now
        )
        // Same show + same episode = rewatching it; move to top (newest) with a
        // fresh timestamp instead of keeping a duplicate row.
        val existing = load(ctx).toMutableList()
        // The match uses title, kind, season and episode and ignores showId and posterPath, so the
        // new row's poster replaces the old one.
        existing.removeAll {
            it.showTitle == entry.showTitle && it.isMovie == entry.isMovie
                && it.season == entry.season && it.episode == entry.episode
        }
        existing.add(0, entry)
        // Cap to avoid unbounded growth.
        save(ctx, existing.take(300))
    }

    fun remove(ctx: Context, entry: HistoryEntry) {
        val existing = load(ctx).toMutableList()
        // watchedAt must also match, so only the exact row passed in is removed.
        existing.removeAll {
            it.showTitle == entry.showTitle && it.isMovie == entry.isMovie
                && it.season == entry.season && it.episode == entry.episode
                && it.watchedAt == entry.watchedAt
        }
        save(ctx, existing)
    }

    fun clear(ctx: Context) {
        prefs(ctx).edit().remove(key(ctx)).apply()
    }

    /**
     * Produces the same field layout that parseJson reads, in load's newest-first order.
     */
    fun toJson(ctx: Context): String {
        val arr = JSONArray()
        for (e in load(ctx)) {
            arr.put(JSONObject().apply {
                put("showTitle", e.showTitle)
                put("showId", e.showId)
                put("season", e.season)
                put("episode", e.episode)
                put("posterPath", e.posterPath)
                put("isMovie", e.isMovie)
                put("watchedAt", e.watchedAt)
            })
        }
        return arr.toString()
    }

    // Merges a JSON history into the local one: union of both, de-duplicated
    // by entryKey, keeping the newest watched-at for a given entry, then sorted
    // newest first to match `load`'s order. Returns whether anything actually
    // changed. The dedup key prefers showId but falls back to the title when
    // showId is 0.
    fun mergeJson(ctx: Context, json: String): Boolean {
        val remote = parseJson(json)
        // Malformed or empty input parses to an empty list, and the method returns false without
        // writing.
        if (remote.isEmpty()) return false
        // This snapshot is taken before saving so the caller can tell whether the merge changed
        // anything.
        val before = toJson(ctx)
        val local = load(ctx)
        val combined = local + remote
        val byKey = LinkedHashMap<String, MutableList<HistoryEntry>>()
        for (e in combined) {
            byKey.getOrPut(entryKey(e)) { mutableListOf() }.add(e)
        }
        // Every group holds at least one entry, so maxByOrNull is never null. On equal timestamps
        // the first entry wins, and local entries come first in combined.
        val unique = byKey.values.map { group -> group.maxByOrNull { it.watchedAt }!! }
        save(ctx, unique.sortedByDescending { it.watchedAt }.take(300))
        // The serialized strings are compared, so a change in order alone also counts as a change.
        return toJson(ctx) != before
    }

    private fun parseJson(json: String): List<HistoryEntry> {
        val list = mutableListOf<HistoryEntry>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val title = o.optString("showTitle", "")
                if (title.isEmpty()) continue
                list.add(HistoryEntry(
                    showTitle = title,
                    showId = o.optInt("showId", 0),
                    season = o.optInt("season", 0),
                    episode = o.optInt("episode", 0),
                    posterPath = o.optString("posterPath", ""),
                    isMovie = o.optBoolean("isMovie", false),
                    watchedAt = o.optLong("watchedAt", 0L)
                ))
            }
        } catch (e: Exception) {
            return emptyList()
        }
        return list
    }

    /**
     * Example: showId 42, episode 3 of season 1 gives "id:42:false:1:3"; a movie titled "Up" with
     * showId 0 gives "t:Up:true:0:0".
     */
    private fun entryKey(e: HistoryEntry): String =
        if (e.showId != 0) "id:${e.showId}:${e.isMovie}:${e.season}:${e.episode}"
        else "t:${e.showTitle}:${e.isMovie}:${e.season}:${e.episode}"
}
