package com.example.betterflix

import com.google.gson.annotations.SerializedName

// ─── DTOs ────────────────────────────────────────────────────────────────────
data class MovieDto(
    val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("original_title") val originalTitle: String,
    val vote_average: Double,
    val poster_path: String?,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
)
