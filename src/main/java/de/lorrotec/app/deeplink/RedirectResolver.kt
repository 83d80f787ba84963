/*
 * Abstracts how the redirect target of a URL is looked up.
 */
package de.lorrotec.app.deeplink

interface RedirectResolver {
    suspend fun resolveAsync(url: String): RedirectResult
}
