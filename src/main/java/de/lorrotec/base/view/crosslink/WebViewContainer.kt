/*
 * Describes what a screen hosting a CrosslinkWebView must offer: lifecycle ownership, the view
 * model, default url, arguments and endpoints, plus hooks for reloading, saving state, configuring
 * the view, teardown and retrying after an error code.
 */
package de.lorrotec.base.view.crosslink

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.viewmodel.WebViewModel

interface WebViewContainer : LifecycleOwner {
    val webView: CrosslinkWebView
    val viewModel: WebViewModel
    val defaultUrl: String
    fun getArguments(): Bundle?
    val argsUpdated: Boolean
    val availableAndVisible: Boolean
    val endpoints: Endpoints

    fun reloadWebView()
    fun onSaveInstanceState(outState: Bundle)

    fun configureWebView(webView: CrosslinkWebView)
    fun isDisplayed(): Boolean
    fun reloadIfUrlIsDifferent(targetUrl: String): Boolean
    fun onDestroyView()
    fun onRetry(errorCode: Int)
}
