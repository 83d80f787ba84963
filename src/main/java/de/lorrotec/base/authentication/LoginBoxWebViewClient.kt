/*
 * WebViewClient that forwards the URL of every finished page load, which may be null, to
 * loadCallback.
 */
package de.lorrotec.base.authentication

import android.webkit.WebView
import android.webkit.WebViewClient

class LoginBoxWebViewClient(
        val loadCallback: (String?) -> Unit ): WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        loadCallback.invoke(url)
    }

}
