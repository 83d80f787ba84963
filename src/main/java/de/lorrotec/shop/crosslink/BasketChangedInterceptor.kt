package de.lorrotec.shop.crosslink

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor

import io.reactivex.subjects.PublishSubject

/**
 * onNext runs on whichever thread calls shouldOverrideUrlLoading, so subscribers see the event on
 * that thread unless they switch.
 */
class BasketChangedInterceptor(
    private val basketChangedSubject: PublishSubject<Int>,
) : RequestInterceptor {

    companion object {
        const val KEY_ES_SCHEME = "es-app"
        const val KEY_ES_BASKET_CHANGED_IDENTIFIER = "basketChanged"
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val basketChangedEvent = request?.url?.isBasketChangedEvent() ?: false
        if (basketChangedEvent) {
            // Emit the screen id of the originating view (0 if unknown).
            basketChangedSubject.onNext((view as? CrosslinkWebView)?.screenId ?: 0)
        }

        return basketChangedEvent
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url yields null, which the checks below treat as not being an event.
        val basketChangedEvent = url?.let(Uri::parse)?.isBasketChangedEvent()
        if (basketChangedEvent == true) {
            // Emit the screen id of the originating view (0 if unknown).
            basketChangedSubject.onNext((view as? CrosslinkWebView)?.screenId ?: 0)
        }

        return basketChangedEvent == true
    }

    private fun Uri.isBasketChangedEvent(): Boolean =
        when {
            scheme != KEY_ES_SCHEME -> false
            host != KEY_ES_BASKET_CHANGED_IDENTIFIER -> false
            else -> true
        }
}
