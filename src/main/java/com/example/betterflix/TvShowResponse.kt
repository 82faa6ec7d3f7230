/*
 * Wraps the list of TvShowDto items read from a JSON results array.
 */
package com.example.betterflix

data class TvShowResponse(val results: List<TvShowDto>)
