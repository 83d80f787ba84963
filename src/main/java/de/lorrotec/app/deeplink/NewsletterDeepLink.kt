/*
 * Decides whether a newsletter link should have its redirect target looked up and, if so, hands it
 * to a RedirectResolver on the given dispatcher. handleAsync returns None for non-web URLs, URLs
 * without a host and hosts rejected by shouldNotCheckForRedirect; every other URL goes to the
 * resolver, and anything the resolver throws becomes Error.
 */
package de.lorrotec.app.deeplink

import android.net.Uri
import de.lorrotec.base.functions.hasWebScheme
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.UrlCategorizer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class NewsletterDeepLink(
    private val dispatcher: CoroutineDispatcher,
    private val resolver: RedirectResolver,
    private val categorizer: UrlCategorizer
) {
    private val oldNewsletterHosts = listOf(
        "n.lorrotec.com",
        "n.shop-example.com",
        "n.shop-example.com"
    )

    private val newNewsletterHosts = listOf(
        "news.shop-example.de",
        "news.shop-example.at",
        "news.shop-example.ch",
        "news.shop-example.com"
    )

    private val newsletterHosts = listOf(oldNewsletterHosts, newNewsletterHosts).flatten()

    /**
     * True only when the URL parses to a host in the combined list; a parse failure is logged and
     * counts as false.
     */
    fun isNewsletterHost(url: String): Boolean = try {
        Uri.parse(url).host?.let(newsletterHosts::contains) == true
    } catch (t: Throwable) {
        Logger.e(NewsletterDeepLink::class.java.simpleName, t.toString())

        false
    }

    suspend fun handleAsync(url: String): RedirectResult = withContext(dispatcher) {
        if (!url.hasWebScheme()) {
            return@withContext RedirectResult.None(url)
        }

        val host = Uri.parse(url).host
            ?: return@withContext RedirectResult.None(url)

        if (shouldNotCheckForRedirect(url, host)) {
            return@withContext RedirectResult.None(url)
        }

        return@withContext try {
            resolver.resolveAsync(url)
        } catch (t: Throwable) {
            RedirectResult.Error(url, t)
        }
    }

    /**
     * Returns true to skip resolution, with checks in this order: an empty host skips, a
     * categorizer failure is logged and skips, and a URL categorized as Redirect is always
     * checked. A new-style host not ending in the categorizer's country skips, so with country
     * "de" news.shop-example.at is skipped while news.shop-example.de goes on. Remaining known
     * newsletter hosts are checked, and every other host skips.
     */
    private fun shouldNotCheckForRedirect(url: String, host: String): Boolean {
        if (host.isEmpty()) {
            return true
        }

        val urlIsAlreadyRedirect = try {
            categorizer.categorize(url) == Category.Redirect
        } catch (t: Throwable) {
            Logger.e(NewsletterDeepLink::class.java.simpleName, t.toString())
            return true
        }

        if (urlIsAlreadyRedirect) {
            return false
        }

        // New newsletter hosts of another country are not resolved
        if (!host.endsWith(categorizer.country) && newNewsletterHosts.contains(host)) {
            return true
        }

        if (newsletterHosts.contains(host)) {
            return false
        }

        return true
    }
}
