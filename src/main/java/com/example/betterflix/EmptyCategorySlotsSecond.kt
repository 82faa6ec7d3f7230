/*
 * Private extension that always returns an empty list of media items.
 */
package com.example.betterflix

private suspend fun MainActivity.emptyCategorySlotsSecond(): List<MediaItem> = emptyList()
