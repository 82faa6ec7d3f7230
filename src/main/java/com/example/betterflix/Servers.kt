/*
 * Server addresses: every address the app names goes through serverUrl, so a JVM system property
 * "server.<host>" holding a base URL (e.g. -Dserver.api.themoviedb.org=http://127.0.0.1:8808) points
 * it elsewhere, path and query kept. Without such a property the given address stays.
 */
package com.example.betterflix

import java.net.URI

fun serverUrl(url: String): String {
    val uri = URI(url)
    val base = System.getProperty("server.${uri.host}") ?: return url
    return base.trimEnd('/') + url.removePrefix("${uri.scheme}://${uri.rawAuthority}")
}
