package de.lorrotec.basics.tos

import android.app.Activity
import android.content.ActivityNotFoundException
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.functions.excludeSelf
import de.lorrotec.base.functions.intentForExternalDestination
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor

class AlwaysExternalInterceptor(private val activity: Activity) : RequestInterceptor {
    companion object {
        val LOG_TAG = AlwaysExternalInterceptor::class.java.simpleName
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        handleUrl(request?.url.toString())

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrl(url)

    private fun handleUrl(url: String?): Boolean {
        return when (url) {
            null -> false
            else -> if (url.isFileUrl()) {
                false
            } else {
                handleNonFileUrl(url)
                true
            }
        }
    }

    private fun handleNonFileUrl(url: String?) {
        if (url == null) return
        val intent = url.intentForExternalDestination().excludeSelf(activity)
        try {
            // A null intent opens nothing, yet the URL is still reported as handled.
            intent?.let { activity.startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            Logger.e(LOG_TAG, "$e")
        }
    }

    /**
     * Returning null lets every resource load normally.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? = null

    private fun String.isFileUrl(): Boolean {
        return startsWith("file://")
    }
}
