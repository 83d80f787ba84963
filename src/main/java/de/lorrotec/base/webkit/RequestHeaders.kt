/*
 * Puts app-identifying headers and Basic auth into header maps, and loads URLs into a
 * CrosslinkWebView, sending those headers only to hosts for which isEsHost returns true.
 */
package de.lorrotec.base.webkit

import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.toURI

const val HEADER_X_PRESENTED_IN_KEY = "X-Presented-In"

const val HEADER_X_PRESENTED_IN_VALUE = "app"

const val HEADER_X_APP_VERSION_KEY = "X-App-Version"

/**
 * Mutable, so whatever value it holds at call time is what gets sent.
 */
var HEADER_X_APP_VERSION_VALUE = ""

internal fun MutableMap<String, String>.addDefaultHeaders() {
    when {
        // X-Presented-In acts as the marker: if it is already present, neither header is written,
        // even when X-App-Version is absent.
        containsKey(HEADER_X_PRESENTED_IN_KEY) -> return
        else -> {
            this[HEADER_X_PRESENTED_IN_KEY] = HEADER_X_PRESENTED_IN_VALUE
            this[HEADER_X_APP_VERSION_KEY] = HEADER_X_APP_VERSION_VALUE
        }
    }
}

internal fun MutableMap<String, String>.addBasicAuthHeaders(userName: String, password: String) {
    this["Authorization"] = authHeader(userName, password)
}

internal fun CrosslinkWebView.loadUrlWithAppHeaders(url: String?) {
    // Returns without loading if either conversion yields null.
    val urlWithoutSubcategory = getUrlWithoutSubcategory(url) ?: return
    val uri = urlWithoutSubcategory.toURI() ?: return
    when {
        // File URLs and any other hosts load without the app headers.
        uri.scheme == "file" -> loadUrl(urlWithoutSubcategory)
        !isEsHost(uri) -> loadUrl(urlWithoutSubcategory)
        else -> loadUrl(
            urlWithoutSubcategory,
            mapOf(
                HEADER_X_PRESENTED_IN_KEY to HEADER_X_PRESENTED_IN_VALUE,
                HEADER_X_APP_VERSION_KEY to HEADER_X_APP_VERSION_VALUE
            )
        )
    }
}
