package de.lorrotec.socialwall.interceptor

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.ellipsizeIfThresholdExceeded
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.R

class NewsletterInterceptor(
    private val activity: Activity,
    private val analyticsService: AnalyticsService
) : RequestInterceptor {

    companion object {
        const val PREFIX = "(?:https://|http://)"
        private val NEWSLETTER =
            "${PREFIX}((?:www\\.)*news\\.workwear-shop\\.example.*)".toRegex(
                RegexOption.IGNORE_CASE
            )

        /**
         * Checks if the provided url is a newsletter url
         * on http:// or https://
         */
        fun isNewsletterUrl(path: String) =
            NEWSLETTER.matchEntire(path) != null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives the string "null", not null, so it fails the regex and nothing is
        // logged.
        return logInteractionWithNewsletter(request?.url.toString())
    }

    /**
     * Log the user interaction with the url if it is a newsletter link
     * Return false so the url can open in browser/view
     */
    private fun logInteractionWithNewsletter(url: String?): Boolean {
        if (url == null) return false
        if (isNewsletterUrl(url)) logAnalytics(url)
        // Always false, so the WebView goes on loading the url. Logging is only a side effect.
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
        logInteractionWithNewsletter(url)

    /**
     * Track the user interaction with the url
     */
    private fun logAnalytics(urlStr: String) {
        // The query is dropped, so links differing only in parameters are tracked alike.
        val url = urlStr.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()
        val type = activity.resources.getString(R.string.filter_newsletter)
        analyticsService.trackSocialWallInteraction(type, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Null lets the WebView load every resource itself.
        return null
    }

}
