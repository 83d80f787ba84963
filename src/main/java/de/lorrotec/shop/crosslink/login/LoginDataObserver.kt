/*
 * Detects navigations whose URL starts with the login prefix and decodes the Base64 JSON payload
 * after it into LoginData. On a valid payload it also runs JavaScript that submits the page's
 * login iframe. State persists across calls: after a valid login URL, later non-login URLs return
 * AlreadyHandled with the cached data until invalidate() clears it. A payload that fails to decode
 * ends the chain with NotHandled. Ordinary URLs pass on with invalidate set.
 */
package de.lorrotec.shop.crosslink.login

import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import de.lorrotec.base.logger.Logger
import org.json.JSONObject

internal class LoginDataObserver() : LoginObserver {

    companion object {
        const val ES_LOGIN_PREFIX = "es-app://login="
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
    }

    /**
     * Both fields are set together in handleRequest, so this flag is true only while
     * maybeValidLoginData is non-null.
     */
    private var loginEventDetected = false
    private var maybeValidLoginData: LoginData? = null

    // The login payload is Base64-encoded JSON following the prefix
    private fun extractLoginData(uri: Uri): LoginData? {
        return if (isLoginEvent(uri)) {
            try {
                // Bad Base64, non-JSON text or a missing key all throw and end up in the catch
                // below, giving null.
                uri.toString()?.removePrefix(ES_LOGIN_PREFIX)
                    ?.let { base64String ->
                        Base64.decode(base64String, Base64.NO_WRAP)
                    }?.let { base64Bytes ->
                        String(base64Bytes)
                    }?.let { content ->
                        JSONObject(content)
                    }?.let { loginJobject ->
                        toLoginData(loginJobject)
                    }
            } catch (t: Throwable) {
                // Only the exception's class name is logged, so payload contents never reach the
                // log.
                Logger.e(name = "LoginDataObserver", message = "extractLoginData: ${t.javaClass.simpleName}")
                null
            }
        } else {
            null
        }
    }

    private fun toLoginData(jsonObject: JSONObject): LoginData {
        // getString throws JSONException when a key is absent, and extractLoginData catches it.
        val username = jsonObject.getString(KEY_USERNAME)
        val password = jsonObject.getString(KEY_PASSWORD)
        return LoginData(username, password)
    }

    override fun handleRequest(
        url: String,
        view: WebView?,
        previous: ObserverResult?
    ): ObserverResult {
        val uri = Uri.parse(url)
        val loginEvent = isLoginEvent(uri)

        return if (loginEventDetected && maybeValidLoginData != null && !loginEvent) {
            ObserverResult(event = LoginEvent.AlreadyHandled, data = maybeValidLoginData)
        } else {
            if (loginEvent) {
                maybeValidLoginData = extractLoginData(uri)
                // A failed decode clears both fields again.
                loginEventDetected = maybeValidLoginData != null
                if (loginEventDetected) {
                    view?.evaluateJavascript("(function() {\n" +
                            "    window.loginIframe.submit();\n" +
                            "})()") {}
                }

                maybeValidLoginData?.let {
                    ObserverResult(event = LoginEvent.Handled, data = it, endChain = true, stopLoading = true)
                } ?: ObserverResult(event = LoginEvent.NotHandled, endChain = true, invalidate = false, stopLoading = true)
            } else {
                ObserverResult(event = LoginEvent.NotHandled, endChain = false, invalidate = true)
            }
        }
    }

    override fun invalidate() {
        loginEventDetected = false
        maybeValidLoginData = null
    }

    private fun isLoginEvent(uri: Uri): Boolean {
        return uri.toString().startsWith(ES_LOGIN_PREFIX)
    }
}
