package de.lorrotec.socialwall.interceptor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.ellipsizeIfThresholdExceeded
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.R

class YoutubeInterceptor(
    private val activity: Activity,
    private val analyticsService: AnalyticsService
) : RequestInterceptor {

    companion object {
        const val PREFIX = "(?:https://.+?|http://.+?)"
        const val YOUTUBE_PACKAGE = "com.google.android.youtube"
        private val YOUTUBE =
            "${PREFIX}((?:youtube|.+\\.youtube)\\..{2,3}.*)".toRegex(
                RegexOption.IGNORE_CASE
            )

        /**
         * Checks if the provided url is a YouTube url
         * on http:// or https://
         */
        fun isYoutubeUrl(path: String) =
            YOUTUBE.matchEntire(path) != null
    }

    /**
     * A null request gives the string "null", which is still passed on to handleYoutubeUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
        handlesUrl(request?.url.toString())

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
        handlesUrl(url)

    /**
     * Handles YouTube interceptor url and logs the used interaction
     */
    private fun handlesUrl(url: String?) : Boolean {
        if (url == null) return false
        if (isYoutubeUrl(url)) logAnalytics(url)
        // Every non-null url is offered to the YouTube app, whether it matched or not. The result
        // says whether it was opened there.
        return handleYoutubeUrl(url)
    }

    /**
     * Open the link in the YouTube App
     * Return true / false if the url was handled by the interceptor or not
     */
    private fun handleYoutubeUrl(url: String?): Boolean {
        if (url == null) return false

        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // This limits the intent to the YouTube app. If no activity there takes it,
                // startActivity throws and the catch below handles it.
                setPackage(YOUTUBE_PACKAGE)
            }
            activity.startActivity(intent)

            return true
        }
        catch (e: Exception) {
            Logger.e("YoutubeInterceptor", e.toString())
        }
        // Returning false lets the WebView load the url itself.
        return false
    }

    /**
     * Track the user interaction with the url
     */
    private fun logAnalytics(urlStr: String) {
        // The query part is kept here and only shortened.
        val url = urlStr.ellipsizeIfThresholdExceeded()
        val type = activity.resources.getString(R.string.filter_youtube)
        analyticsService.trackSocialWallInteraction(type, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }

}
