/*
 * Retrofit interface of the TMDB endpoints the home screen calls: discover with its filters, top
 * rated, trending and search. Every call carries the api_key; lists come in pages of 20.
 */
package com.example.betterflix

import retrofit2.http.GET
import retrofit2.http.Query

interface TmdbApi {
    @GET("discover/tv")
    suspend fun discoverShows(
        @Query("api_key") apiKey: String,
        @Query("with_genres") genre: String? = null,
        @Query("sort_by") sortBy: String = "popularity.desc",
        @Query("vote_average.gte") minRating: Float? = null,
        @Query("vote_count.gte") voteCount: Int? = null,
        @Query("page") page: Int = 1,
        @Query("with_origin_country") originCountry: String? = null,
        @Query("with_networks") networks: String? = null,
    ): TvShowResponse

    @GET("tv/top_rated")
    suspend fun getTopRatedShows(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TvShowResponse

    @GET("trending/tv/week")
    suspend fun getTrendingShows(@Query("api_key") apiKey: String): TvShowResponse

    @GET("trending/movie/week")
    suspend fun getTrendingMovies(@Query("api_key") apiKey: String): MovieResponse

    @GET("search/tv")
    suspend fun searchShows(@Query("api_key") apiKey: String, @Query("query") query: String): TvShowResponse

    @GET("search/movie")
    suspend fun searchMovies(@Query("api_key") apiKey: String, @Query("query") query: String): MovieResponse
}
