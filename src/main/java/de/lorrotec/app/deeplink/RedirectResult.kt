/*
 * Redirect lookup outcome: every variant keeps originalUrl, Found adds the target url and Error
 * the thrown cause.
 */
package de.lorrotec.app.deeplink

sealed class RedirectResult(val originalUrl: String) {
    class Found(val url: String, originalUrl: String) : RedirectResult(originalUrl)

    class None(originalUrl: String) : RedirectResult(originalUrl)

    class Error(originalUrl: String, val t: Throwable) : RedirectResult(originalUrl)
}
