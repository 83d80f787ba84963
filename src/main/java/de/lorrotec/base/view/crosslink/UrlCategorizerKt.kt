/*
 * Provides url helpers for categorization: a web scheme check, a host label match, and a string to
 * URI conversion that yields null on failure.
 */
@file:JvmName("UrlCategorizerKt")

package de.lorrotec.base.view.crosslink

import java.net.URI

internal fun String.hasWebScheme() = startsWith("http://") || startsWith("https")

// Matches the second-to-last label of the host against the known hosts
internal fun containsAnyKnownHost(uri: URI, knownHosts: List<String>): Boolean {
    val url = uri.host ?: return false
    val urlTokens = url.split(".")
    // A host without a dot has no second-to-last label and never matches.
    if (urlTokens.size < 2) {
        return false
    }
    // For a host a.b.c, the label compared case-insensitively is b.
    val urlHost = urlTokens[urlTokens.size - 2]
    var result = false
    for (host in knownHosts) {
        if (urlHost.equals(host, true)) {
            result = true
            break
        }
    }
    return result
}

internal fun String.toURI(): URI? {
    return try {
        URI.create(this)
    } catch (ignore: Throwable) {
        null
    }
}
