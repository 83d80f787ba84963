/*
 * Moves Facebook links out of the WebView into the Facebook app or another handler, logging each
 * one it hands off. Both shouldOverrideUrlLoading overloads go through handleFacebookUrl, which
 * checks post links before general Facebook links. Each launch helper first targets the Facebook
 * package and retries without it when starting the activity throws.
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
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.R
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class FacebookInterceptor(
        private val activity: Activity,
        private val endpoints: Endpoints,
        private val analyticsService: AnalyticsService
) : RequestInterceptor {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        // Only this overload logs, and only after a launch succeeded, so a link no activity could
        // open is not counted.
        return handleFacebookUrl(url).also { handled ->
            if (handled) logAnalytics(url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
            url?.let { handleFacebookUrl(it) } ?: false

    private fun handleFacebookUrl(url: String): Boolean {
        // A URL with the post prefix never reaches the general branch: if it then fails
        // FB_POST_REGEX, the result is false and the WebView keeps the link.
        return if (isFacebookPost(url)) {
            launchFacebookPostIntent(url, true)
        } else if (fromFacebook(url)) {
            launchFacebookIntent(url, true)
        } else {
            false
        }
    }

    private fun logAnalytics(urlStr: String) {
        val shortenedUrl = urlStr.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()

        analyticsService.trackSocialWallInteraction(activity.resources.getString(R.string.filter_facebook), shortenedUrl)
    }

    /**
     * On the forced attempt an exception triggers a recursive retry with any browsable handler;
     * only a failure of that second attempt is logged and returns false.
     */
    private fun launchFacebookIntent(url: String?, forceFacebookApp: Boolean = false): Boolean {
        url ?: return false
        val facebookUrl = removeRefSrc(url)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(facebookUrl)
            if (forceFacebookApp) {
                intent.setPackage(FACEBOOK_PACKAGE_NAME)
            }
            activity.startActivity(intent)
            return true
        } catch (exception: Exception) {
            if (forceFacebookApp) {
                return launchFacebookIntent(url, false)
            }
            Logger.e("FacebookInterceptor", exception.toString())
            return false
        }

    }

    private fun launchFacebookPostIntent(url: String, forceFacebookApp: Boolean = false): Boolean {
        if (!FB_POST_REGEX.matches(url)) {
            return false
        }
        // The forced attempt opens the post URL in the Facebook app; the unforced retry opens the
        // fixed page deep link with any handler, and if that also throws, control falls through to
        // a plain view intent for the post URL.
        val deepLink = if (forceFacebookApp) url else ES_DEEP_LINK_PAGE
        val facebookUrl = removeRefSrc(deepLink)
        try {
            val facebookIntent = Intent(Intent.ACTION_VIEW)
            facebookIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            facebookIntent.data = Uri.parse(facebookUrl)
            if (forceFacebookApp) {
                facebookIntent.setPackage(FACEBOOK_PACKAGE_NAME)
            }
            activity.startActivity(facebookIntent)
            return true
        } catch (exception: Exception) {
            if (forceFacebookApp) {
                return launchFacebookPostIntent(url, false)
            }
        }
        return launchFacebookIntent(url, false)
    }

    private fun removeRefSrc(url: String): String {
        val src = endpoints.socialWallUrl + "/social"
        var encodedSrc: String

        try {
            encodedSrc = URLEncoder.encode(src, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            encodedSrc = ""
        }

        // The returned link is the input passed through getUrlWithoutQueryPart.
        return url.getUrlWithoutQueryPart()
    }

    private fun isFacebookPost(url: String): Boolean {
        return url.startsWith("https://m.facebook.com/ExampleStorePage/posts/")
    }

    private fun fromFacebook(url: String): Boolean {
        return FB_HOST_REGEX.matchEntire(url) != null
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        //do nothing
        return null
    }

    companion object {
        @JvmField val ES_DEEP_LINK_PAGE = "fb://page/000000000000000"
        @JvmField val FB_HOST_REGEX = "https://.*facebook\\..{2,3}/.*".toRegex()
        @JvmField val FB_POST_REGEX = "https://.+/ExampleStorePage/posts/([0-9]+)(?:\\?|/)?.+".toRegex()

        @JvmField val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
    }

}
