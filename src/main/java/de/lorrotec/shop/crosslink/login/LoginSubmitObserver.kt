/*
 * Waits for the page that follows a submitted login. Given a previous result, it marks as Handled
 * the first URL that contains "logged=true" or that the categorizer sees as the last basket page.
 * Every later call returns AlreadyHandled until invalidate() resets the flag. Earlier calls return
 * NotHandled with invalidate set.
 */
package de.lorrotec.shop.crosslink.login

import android.net.Uri
import android.webkit.WebView
import de.lorrotec.base.view.crosslink.UrlCategorizer

internal class LoginSubmitObserver(private val categorizer: UrlCategorizer) :
    LoginObserver {

    private var loginSubmitted = false

    override fun handleRequest(
        url: String,
        view: WebView?,
        previous: ObserverResult?
    ): ObserverResult? {
        // Without a previous result nothing is reported and the flag is untouched.
        return if (previous == null) {
            null
        } else {
            val uri = Uri.parse(url)
            if (!loginSubmitted && isSuccess(uri)) {
                loginSubmitted = true
                previous.copy(event = LoginEvent.Handled)
            } else if (loginSubmitted) previous.copy(event = LoginEvent.AlreadyHandled) else previous.copy(
                event = LoginEvent.NotHandled,
                invalidate = true
            )
        }
    }

    override fun invalidate() {
        loginSubmitted = false
    }

    private fun isSuccess(uri: Uri): Boolean {
        return uri.toString().contains("logged=true") || categorizer.isLastBasketPage(uri.toString())
    }
}
