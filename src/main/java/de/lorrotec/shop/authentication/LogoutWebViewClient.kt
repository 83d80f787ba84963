package de.lorrotec.shop.authentication

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A [WebViewClient] to exit webview when the logout has succeeded
 * @param loadCallback called when the page finished loading
 */
class LogoutWebViewClient(
    loadCallback: (String?) -> Unit
) : WebViewClient() {

    /** Called with the url of each page that finished loading without a redirect */
    val loadCallback: (String?) -> Unit = loadCallback

    /** Whether the current page has finished loading */
    var loadingFinished = true

    /** Whether a redirect happened while a page was still loading */
    var redirect = false

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        if (!loadingFinished) {
            redirect = true
        }
        loadingFinished = false
        view?.loadUrl(request.url.toString())
        return true
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        loadingFinished = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (!redirect) {
            loadingFinished = true
            loadCallback(url)
        } else {
            redirect = false
        }
    }
}
