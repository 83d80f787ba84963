/*
 * Watches WebView navigations for URLs that the categorizer marks as articles and records each
 * such visit in analytics, but never takes over a navigation: both shouldOverrideUrlLoading
 * overloads feed one check that always returns false.
 */
package de.lorrotec.socialwall.interceptor

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.ellipsizeIfThresholdExceeded
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.R
import java.net.URI

/**
 * Intercepts request to internal articles and logs them in analytics.
 */
class ArticlesInterceptor(
        private val activity: Activity,
        private val urlCategorizer: UrlCategorizer,
        private val analyticsService: AnalyticsService
) : RequestInterceptor {

    /**
     * The request form strips the query before the check, while the string form passes the URL as
     * given; logAnalytics strips the query again either way.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
            logInteractionWithArticles(request?.url.toString().getUrlWithoutQueryPart())

    private fun logInteractionWithArticles(url: String?): Boolean {
        url ?: return false

        // URI.create throws IllegalArgumentException on a malformed URL; such a URL is no article.
        val uri = try { URI.create(url) } catch (e: IllegalArgumentException) { return false }
        // Only article URIs produce an analytics event; any other URL passes without effect.
        if (urlCategorizer.isArticle(uri))
            logAnalytics(url)

        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
            logInteractionWithArticles(url)

    private fun logAnalytics(urlStr: String) {
        val shortenedUrl = urlStr.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()

        analyticsService.trackSocialWallInteraction(activity.resources.getString(R.string.filter_article), shortenedUrl)
    }

    /**
     * Never supplies a response, so resource loading is left as it is.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }

}
