package de.lorrotec.shop.authentication

import android.content.Context
import android.webkit.WebView

import de.lorrotec.base.functions.resolveUserAgent
import de.lorrotec.base.view.crosslink.UrlCategorizer

/**
 * A lightweight [WebView] used for logging out.
 *
 * @param successCallback is called when webview ends with a logout
 */
class LogoutWebView(
    context: Context,
    categorizer: UrlCategorizer,
    successCallback: () -> Unit
) : WebView(context) {

    /** Callback during logout from browser */
    val logoutSuccessCallback: () -> Unit = successCallback

    /** Whether logout was already successful and callback caller */
    var logoutDone = false

    init {
        webViewClient = LogoutWebViewClient {
            if (it != null && !categorizer.isLogout(it)) {
                if (!logoutDone) {
                    logoutDone = true
                    logoutSuccessCallback()
                }
            }
        }
        applySettings()
    }

    /**
     * Applies settings for the webview
     */
    private fun applySettings() {
        settings.apply {
            userAgentString = context.resolveUserAgent()
            javaScriptEnabled = true
        }
    }
}
