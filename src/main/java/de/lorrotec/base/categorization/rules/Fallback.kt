/*
 * Decides whether a URI on a known host matches one of the named fallbacks, each optionally
 * negated with "!". The first satisfied fallback returns true; an empty list, an unknown host or
 * no match returns false.
 */
package de.lorrotec.base.categorization.rules

import de.lorrotec.base.view.crosslink.containsAnyKnownHost
import java.net.URI

class Fallback(
    private val fallbacks: List<String>,
    private val hosts: List<String>,
    private val language : String,
    private val country : String,
) {
    fun apply(uri: URI): Boolean {
        if (fallbacks.isEmpty()) return false
        // Unknown hosts never fall back, whatever the list holds.
        if (!containsAnyKnownHost(uri, hosts)) return false
        for (fallback in fallbacks) {
            val negate = fallback.startsWith("!")
            val actualFallback = if (negate) fallback.substring(1) else fallback
            if (actualFallback !in AvailableFallbacks.All) continue

            val result = when (actualFallback) {
                AvailableFallbacks.ProductCategoryFallback -> uri.isProductCategory()
                else -> throw IllegalArgumentException("Unknown fallback: $fallback")
            }
            if ((result && !negate) || (!result && negate)) return true
        }
        return false
    }

    private fun URI.isProductCategory(): Boolean {
        //die regexes sind komisch matchen global während startsWith start ist.
        if (path.length <= 1) return false
        val segments = path.count { it == '/' }
        // Counts every slash, so with country de and language de, /de/de/shoes/ (4 slashes)
        // qualifies, while /de/de/a/b/c (5 slashes) does not.
        return path.startsWith("/$country/$language/") && segments <= 4
    }
}
