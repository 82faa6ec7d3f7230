package com.example.betterflix

import android.util.Log

/**
 * Generische Pagination für Filter-Kategorien:
 * holt die nächste Seite und hängt sie an den jeweiligen Adapter.
 */
suspend fun MainActivity.loadExtraCategoryPage(key: String) {
    val nextPage = categoryPages.getValue(key) + 1
    val items = try {
        fetchExtraCategory(key, nextPage)
    } catch (e: Exception) {
        Log.e("Categories", "$key pagination: ${e.javaClass.simpleName}: ${e.message}")
        emptyList()
    }
    if (items.isNotEmpty()) {
        extraAdapters.getValue(key).addItems(items)
        categoryPages[key] = nextPage
    }
    extraLoading.remove(key)
}
