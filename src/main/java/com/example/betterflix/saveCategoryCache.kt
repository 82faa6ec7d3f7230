/*
 * Stores the fresh item list in CategoryCache under the given mode and the slot's key.
 */
package com.example.betterflix

// ------------------------------------------------------------
// Kategorienliste pro Modus im Cache ablegen
// ------------------------------------------------------------

fun MainActivity.saveCategoryCache(mode: String, slot: MainActivity.CategorySlot, fresh: List<MediaItem>) {
    CategoryCache.save(this, mode, slot.key, fresh)
}
