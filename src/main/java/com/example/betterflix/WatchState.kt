/*
 * Immutable record of a show or movie's ID, season, episode and artwork paths.
 */
package com.example.betterflix

data class WatchState(
    val showTitle: String,
    val showId: Int,
    val season: Int,
    val episode: Int,
    val urlName: String,
    val posterPath: String = "",
    val backdropPath: String = "",
    val isMovie: Boolean = false
)
