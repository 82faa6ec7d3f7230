/*
 * Wraps the results list that Gson fills from a TMDB list response.
 */
package com.example.betterflix

data class MovieResponse(val results: List<MovieDto>)
