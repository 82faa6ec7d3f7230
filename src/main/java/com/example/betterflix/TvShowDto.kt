/*
 * Holds one TV show parsed by Gson, with the JSON fields name, original_name and backdrop_path
 * mapped to Kotlin property names.
 */
package com.example.betterflix

import com.google.gson.annotations.SerializedName

data class TvShowDto(
    val id: Int,
    @SerializedName("name") val title: String,
    @SerializedName("original_name") val originalTitle: String,
    val vote_average: Double,
    val poster_path: String?,
    @SerializedName("backdrop_path") val backdropPath: String? = null
)
