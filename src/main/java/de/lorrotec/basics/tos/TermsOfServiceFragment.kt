/*
 * Shows the terms of service in a crosslink web view whose root stays hidden until content
 * arrives. Loading starts on about:blank; when that ends, the fragment writes the language to
 * localStorage and then loads the server's terms page. Subscriptions made in onActivityCreated are
 * collected in disposables and torn down with the view.
 */
package de.lorrotec.basics.tos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.crosslink.LoadingState
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.basics.databinding.TermsOfServiceFragmentBinding

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.androidx.viewmodel.ext.android.viewModel

class TermsOfServiceFragment : CrosslinkableWebViewFragment() {
    companion object {
        val LOG_TAG = TermsOfServiceFragment::class.java.simpleName
    }

    private var binding: TermsOfServiceFragmentBinding? = null
    private val toolbarController: ToolbarController by lazy {
        activityScope.get()
    }

    override val viewModel: TermsOfServiceViewModel by viewModel {
        parametersOf(this.sharedViewModel)
    }

    /**
     * Interceptors come from the Koin root scope under the tosInterceptors qualifier, built with
     * the hosting activity.
     */
    override val interceptors: List<RequestInterceptor> by lazy {
        getKoin().rootScope.get<List<RequestInterceptor>>(named("tosInterceptors")) {
            parametersOf(activity)
        }
    }

    /**
     * Before onCreateView sets the binding, a new web view outside the layout is returned instead
     * of failing.
     */
    override val webView: CrosslinkWebView get() =
        binding?.tosWebView ?: CrosslinkWebView(activity, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TermsOfServiceFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun configureWebView(webView: CrosslinkWebView) {
        webView.configure(
            fileUploadSupport = activityScope.get(),
            webViewClientFactory = webviewClientFactory,
            callbacks = webViewStateCallbacks,
            localization = localization
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isDisplayed()) {
            toolbarController.show()
        }
        webViewStateCallbacks.onLoadingStateChangedObservable
            .observeOn(mainScheduler)
            .subscribe(this::onLoadingStateChanged)
            .disposedBy(disposables)
        // Each emission of the login observable, whatever its value, reloads the web view.
        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe { super.reloadWebView() }
            .disposedBy(disposables)
    }

    private fun onLoadingStateChanged(state: LoadingState) {
        when (state) {
            // Loading and error states hide the page, while states with content or a finished load
            // show it. The chosen visibility is applied to the root view below.
            LoadingState.Initial,
            LoadingState.Start,
            LoadingState.StartFromError,
            LoadingState.Error,
            LoadingState.None -> View.INVISIBLE
            LoadingState.ReceivedContent,
            LoadingState.End,
            LoadingState.Canceled -> View.VISIBLE
        }.let {
            if (state == LoadingState.End) {
                // first page load will be done by custom mlState
                if (webView.url?.contains(viewModel.getUrlSegment()) != true) {
                    webView.evaluateJavascript(
                        """
            (function() {
                window.localStorage.setItem('${localization.country.uppercase(Locale.ROOT)}_mlState', '${localization.language}'); 
            })()
        """.trimIndent(), {
                            // Loading only in the script callback keeps the localStorage write
                            // ahead of the request. E.g. country de and language en store
                            // DE_mlState=en and then load
                            // serverUrl/en/Legal_information/Conditions_of_use.
                            webView.loadUrl("${endpoints.getServerUrl()}/${viewModel.getUrlSegment()}")
                        })
                }
            }
            binding?.root?.visibility = it
        }
    }


    override fun onDestroyView() {
        binding?.unbind()
        disposables.dispose()
        // A disposed CompositeDisposable disposes anything added later, so a recreated view needs
        // a fresh one for its subscriptions.
        disposables = CompositeDisposable()
        super.onDestroyView()
    }

    /**
     * about:blank is the starting page whose end triggers the localized redirect.
     */
    override val defaultUrl: String get() = "about:blank"

}
