/*
 * Sends WebView links to the Instagram app and logs visits to Instagram URLs. Both
 * shouldOverrideUrlLoading overloads call handlesUrl, which logs when the URL matches the
 * Instagram pattern and then tries the launch for every URL. The result therefore depends only on
 * whether an intent aimed at the Instagram package starts.
 */
package de.lorrotec.socialwall.interceptor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.ellipsizeIfThresholdExceeded
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.R

class InstagramInterceptor(
    private val activity: Activity
    , private val analyticsService: AnalyticsService
) : RequestInterceptor {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
            handlesUrl(request?.url.toString())

    private fun handlesUrl(url: String?): Boolean {
        url ?: return false

        // Logging comes before the launch, so a matching URL is counted even when the app cannot
        // open it.
        if (isInstagramUrl(url))
            logAnalytics(url)

        return handleInstagramUrl(url)

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
            handlesUrl(url)

    private fun handleInstagramUrl(url: String?): Boolean {
        var handled = false
        url ?: return false

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            // With an explicit package, startActivity throws when no Instagram activity resolves
            // the link; the catch logs this and handled stays false.
            intent.setPackage(INSTAGRAM_PACKAGE)
            activity.startActivity(intent)
            handled = true
        } catch (exception: Exception) {
            Logger.e("InstagramInterceptor", exception.toString())
        }

        return handled
    }

    private fun logAnalytics(urlStr: String) {
        val shortenedUrl = urlStr.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()
        analyticsService.trackSocialWallInteraction(activity.resources.getString(R.string.filter_instagram), shortenedUrl)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        //do nothing
        return null
    }

    companion object {
        const val PREFIX = "(?:https://.+?|http://.+?)"
        const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private val INSTAGRAM = Regex(PREFIX + "((?:instagram|.+\\.instagram)\\..{2,3}.*)", RegexOption.IGNORE_CASE)

        fun isInstagramUrl(path: String): Boolean {
            return INSTAGRAM.matchEntire(path) != null
        }
    }

}
