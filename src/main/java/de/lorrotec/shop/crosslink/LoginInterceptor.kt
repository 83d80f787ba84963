/*
 * Runs each URL through a chain of LoginObserver instances in constructor order, handing each
 * observer the previous observer's ObserverResult. The chain stops at a NotHandled event or when
 * endChainOrInvalidate() is true, first resetting every observer if the result asks for
 * invalidation. The last result's stopLoading decides whether the WebView skips the load, and
 * requests are never intercepted.
 */
package de.lorrotec.shop.crosslink

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.shop.crosslink.login.LoginEvent
import de.lorrotec.shop.crosslink.login.LoginObserver
import de.lorrotec.shop.crosslink.login.ObserverResult

class LoginInterceptor(
    vararg observers: LoginObserver,
) : RequestInterceptor {

    /**
     * Keeps the vararg order, which is the order the chain runs in.
     */
    private val observers: Array<out LoginObserver> = observers

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? = null

    fun invalidate() {
        observers.forEach { it.invalidate() }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        handleAuthenticationChain(url, view)

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        handleAuthenticationChain(request?.url?.toString(), view)

    private fun handleAuthenticationChain(url: String?, view: WebView?): Boolean {

        // Stays null for a null url or an empty observer list, which makes the method return
        // false.
        var result: ObserverResult? = null
        url?.let { u ->
            for (observer in observers) {
                result = observer.handleRequest(u, view, result)
                if (result?.event == LoginEvent.NotHandled || result?.endChainOrInvalidate() == true) {
                    if (result?.invalidate == true) {
                        // Resets all observers, including those the chain had not reached yet in
                        // this run.
                        observers.forEach { it.invalidate() }
                    }
                    break
                }
            }
        }

        // Example: with two observers where the first returns NotHandled, the second is skipped
        // and the first result's stopLoading is returned.
        return result?.stopLoading ?: false
    }
 }
