@file:JvmName("AnalyticsServiceKt")

package de.lorrotec.base.analytics

import de.lorrotec.base.functions.ellipsize

/**
 * Ellipsizes the string to [AnalyticsService.MAX_CHAR_THRESHOLD] characters
 * when it is longer than that.
 */
fun String.ellipsizeIfThresholdExceeded(): String = if (this.length > AnalyticsService.MAX_CHAR_THRESHOLD) {
    // A string of exactly 100 characters comes back unchanged; only 101 or more reaches ellipsize.
    this.ellipsize(max = AnalyticsService.MAX_CHAR_THRESHOLD)
} else {
    this
}
