/*
 * Sets up shared networking and image loading: an OkHttp client feeds a Retrofit instance that
 * exposes TmdbApi, a helper builds sized TMDB image URLs, and a setup function installs a bounded
 * Coil loader globally.
 */
@file:JvmName("MainActivityKt")

package com.example.betterflix

import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// ─── Appel API TMDB ──────────────────────────────────────────────────────────
// Intercepteur : force Accept-Encoding: identity pour que TMDB ne compresse pas
// la réponse.
val tmdbOkHttpClient = OkHttpClient.Builder()
    .addNetworkInterceptor { chain ->
        val req = chain.request().newBuilder()
            .header("Accept-Encoding", "identity")
            .build()
        // As a network interceptor it runs after OkHttp adds its default headers, so this replaces
        // any earlier Accept-Encoding value.
        chain.proceed(req)
    }
    .build()

// Gson en mode lenient pour la désérialisation des réponses.
val lenientGson: Gson = GsonBuilder().setLenient().create()

/**
 * Retrofit requires the base URL to end with a slash, so endpoint paths resolve under /3/.
 */
val tmdbRetrofit = Retrofit.Builder()
    .baseUrl(serverUrl("https://api.themoviedb.org/3/"))
    .client(tmdbOkHttpClient)
    .addConverterFactory(GsonConverterFactory.create(lenientGson))
    .build()

val tmdbApi: TmdbApi = tmdbRetrofit.create(TmdbApi::class.java)

// Choisit la largeur d'image TMDB (w342, w500 ou w780) selon la largeur cible.
private fun imageBucket(widthPx: Int): Int = when {
    // Example: 300 px gives 342, 400 gives 500, and 1080 gives 780.
    widthPx <= 342 -> 342
    widthPx <= 500 -> 500
    else -> 780
}

/**
 * Null or empty paths give null; otherwise the path is appended directly after the size segment,
 * so it must start with a slash.
 */
fun tmdbImageUrl(path: String?, targetWidthPx: Int): String? =
    if (path.isNullOrEmpty()) null
    else serverUrl("https://image.tmdb.org/t/p/w${imageBucket(targetWidthPx)}$path")

// ─── Préchargement et cache image ────────────────────────────────────────────
// Cache mémoire + disque borné, sans tenir compte des en-têtes de cache HTTP.
// Installé dans le loader singleton de Coil.
internal fun configureImageLoader(activity: MainActivity) {
    val imageLoader = ImageLoader.Builder(activity)
        .memoryCache {
            MemoryCache.Builder(activity)
                .maxSizePercent(0.25)
                .build()
        }
        .diskCache {
            DiskCache.Builder()
                .directory(activity.cacheDir.resolve("image_cache"))
                .maxSizeBytes(192L * 1024 * 1024)
                .build()
        }
        .respectCacheHeaders(false)
        .build()

    // Replaces Coil's global loader; image requests made before this call use the default loader.
    coil.Coil.setImageLoader(imageLoader)
}
