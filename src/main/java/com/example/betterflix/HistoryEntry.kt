package com.example.betterflix

/** Une entrée de l'historique de lecture (épisode ou film). */
data class HistoryEntry(
    val showTitle: String,
    val showId: Int,
    val season: Int,
    val episode: Int,
    val posterPath: String,
    val isMovie: Boolean,
    val watchedAt: Long,
) {
    /** Libellé court de l'entrée. */
    fun meta(): String = if (isMovie) "Film" else "S$season E$episode"
}
