/*
 * WebView that logs in by running the page's window.sts.login with loginCredentials and reacts to
 * each finished page load. The client callback drives a small state machine: on an auto-login URL
 * it submits once, then reloads that URL on later loads and counts attempts. A URL containing
 * logged=true reports success, and too many attempts report failure.
 */
package de.lorrotec.base.authentication

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import de.lorrotec.base.functions.resolveUserAgent
import de.lorrotec.base.view.crosslink.UrlCategorizer
import org.json.JSONObject
import java.util.Locale

class LoginBoxWebView(
    context: Context,
    categorizer: UrlCategorizer,
    successCallback: (Credentials) -> (Unit),
    failureCallback: (Credentials) -> (Unit)) : WebView(context) {

    var autoLoginAttemps = 0
    var loginSubmitted = false
    var loginCredentials = Credentials("","")
    val loginSuccessCallback = successCallback
    val loginFailureCallback = failureCallback
    /**
     * Auto-login runs while the count is at most this value, so it can fire four times, at counts
     * 0 through 3.
     */
    val MAX_AUTOLOGIN_ATTEMPS = 3

    internal fun performWebViewLogin() {
        // credentials are passed as quoted JS string literals
        val jsFunction = """
            (function() {
                window.sts.login(${JSONObject.quote(loginCredentials.username)},${JSONObject.quote(loginCredentials.password)})
            })()
        """.trimIndent()

        // loginSubmitted is set only in the evaluation callback, so a page that finishes before
        // the callback runs submits the login again.
        evaluateJavascript(jsFunction) {
            loginSubmitted = true
        }
    }

    init {
        setWebViewClient(LoginBoxWebViewClient {
            it?.let {
                when {
                    (categorizer.isAutoLogin(it) && autoLoginAttemps <= MAX_AUTOLOGIN_ATTEMPS) -> {
                        if (!loginSubmitted) {
                            performWebViewLogin()
                        } else {
                            // Once the script has been sent, later auto-login pages are loaded
                            // again after 300 ms on the main looper instead of logging in a second
                            // time.
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                loadUrl((it))
                            }, 300)
                        }
                        autoLoginAttemps += 1
                    }

                    // Both sides are upper-cased with Locale.ROOT, so the match ignores case and
                    // does not depend on the device locale.
                    it.uppercase(Locale.ROOT).contains("logged=true".uppercase(Locale.ROOT)) -> {
                        autoLoginAttemps = 0
                        loginSuccessCallback(loginCredentials)
                    }
                    (autoLoginAttemps > MAX_AUTOLOGIN_ATTEMPS) -> {
                        autoLoginAttemps = 0
                        loginFailureCallback(loginCredentials)
                    }
                }
            }
        })

        // JavaScript must be enabled for the login script in performWebViewLogin to run.
        applySettings()
    }

    private fun applySettings() {
        settings.apply {
            userAgentString = context.resolveUserAgent()
            javaScriptEnabled = true
        }
    }

}
