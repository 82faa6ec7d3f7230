/*
 * Display model for a movie or show; backdrop defaults to null, isMovie to false.
 */
package com.example.betterflix

data class MediaItem(
    val id: Int,
    val title: String,
    val originalTitle: String,
    val rating: Double,
    val posterPath: String?,
    val backdropPath: String? = null,
    val isMovie: Boolean = false,
)
