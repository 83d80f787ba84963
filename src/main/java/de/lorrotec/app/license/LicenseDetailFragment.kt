/*
 * Shows one license text in a zoomable WebView; the file is named by the FILENAME argument and
 * read from assets/license/. Navigation and resource requests go through
 * AlwaysExternalInterceptor. It also switches the host LicenseActivity's close button to a back
 * arrow, and with no file name it goes back at once.
 */
package de.lorrotec.app.license

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import de.lorrotec.app.R
import de.lorrotec.basics.tos.AlwaysExternalInterceptor

import java.io.InputStreamReader

import kotlin.io.readText

class LicenseDetailFragment : Fragment() {
    private var webView: WebView? = null
    /**
     * Created on first use, which requires the fragment to be attached to an activity.
     */
    private val interceptor: AlwaysExternalInterceptor by lazy { AlwaysExternalInterceptor(activity!!) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        updateCloseButton()
    }

    /**
     * Does nothing when the host is not LicenseActivity or the button is missing.
     */
    private fun updateCloseButton() {
        val licenseActivity = (activity as? LicenseActivity)
        val closeButton = licenseActivity?.findViewById<ImageButton>(R.id.closeLicenseImageButton)
        closeButton?.setImageResource(R.drawable.arrow_back)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_license_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateCloseButton()
        webView = view?.findViewById<View>(R.id.licenseWebView) as WebView
        webView?.settings?.run {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            setBuiltInZoomControls(true)
        }
        // Scale 1, together with overview mode and a wide viewport, starts the page zoomed out to
        // fit the width.
        webView?.setInitialScale(1)
        webView?.webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                return interceptor.shouldInterceptRequest(view, request)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return interceptor.shouldOverrideUrlLoading(view, request)
            }

            // The String overload serves older platforms that do not call the request-based one.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return interceptor.shouldOverrideUrlLoading(webView, url)
            }
        }
        // A missing argument and an empty name are treated alike.
        val filename = arguments?.getString(KEY_FILE_NAME, "")
        if (filename.isNullOrEmpty()) {
            // we don't have a license available here, return back
            activity?.onBackPressed()
            return
        }
        // Throws if no asset of that name exists.
        val stream = resources.assets.open("license/$filename")
        val textLicense = InputStreamReader(stream, Charsets.UTF_8).use { it.readText() }
        // Loaded as plain text, so the license is shown verbatim rather than rendered as HTML.
        webView?.loadData(textLicense, "text/plain", "UTF-8")
    }

    override fun onDestroyView() {
        // Clears the page and the child views before the view hierarchy is torn down.
        webView?.loadUrl("about:blank")
        webView?.removeAllViews()
        super.onDestroyView()
    }

    companion object {
        const val KEY_FILE_NAME = "FILENAME"
    }
}
