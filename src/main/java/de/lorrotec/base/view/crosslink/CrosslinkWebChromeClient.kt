/*
 * Lets web pages in a WebView open a system file chooser and sends the picked files back to the
 * page. onShowFileChooser keeps the WebView's callback and starts the chooser activity for a
 * result. The hosting activity must forward its activity results to onResult, which parses the
 * returned intent, answers the callback once and clears it. At most one callback is kept at a
 * time.
 */
package de.lorrotec.base.view.crosslink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Super simple implementation that allows to open the system file explorer.
 */
class CrosslinkWebChromeClient(private val activity: Activity) : WebChromeClient() {
    companion object {
        const val REQUEST_SELECT_FILE = 9638
        @JvmStatic
        val LOG_TAG: String = "CrosslinkWebChromeClient"
    }

    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    private var webkitPermissionRequest: PermissionRequest? = null

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Cancel any pending callback before starting a new chooser
        if (uploadMessage != null) {
            // Answering null tells the WebView that the earlier chooser was cancelled, so it is
            // not left waiting.
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }

        uploadMessage = filePathCallback

        val intent = fileChooserParams.createIntent()
        return try {
            activity.startActivityForResult(intent, REQUEST_SELECT_FILE)
            true
        } catch (e: ActivityNotFoundException) {
            // Returning false with no callback kept lets the WebView treat the chooser as not
            // shown.
            uploadMessage = null
            false
        }

    }

    fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_SELECT_FILE) {
            return false
        }

        uploadMessage?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))

        uploadMessage = null

        return true
    }
}
