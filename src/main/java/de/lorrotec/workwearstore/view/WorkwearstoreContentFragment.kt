/*
 * Shows workwear store content in a crosslink-capable web view whose default URL is looked up by
 * the workwear store content id. The layout binding is inflated in onCreateView and unbound in
 * onDestroyView, and webView reads it, so the web view is only reachable between those two calls.
 * Each emission of the view model's login observable reloads the page, and that subscription is
 * held in disposables.
 */
package de.lorrotec.workwearstore.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.meta.WORKWEARSTORE_CONTENT_ID
import de.lorrotec.workwearstore.databinding.FragmentWorkwearstoreContentBinding

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WorkwearstoreContentFragment : CrosslinkableWebViewFragment() {
    /**
     * Koin builds the view model and passes the fragment's sharedViewModel as its constructor
     * parameter.
     */
    override val viewModel: WorkwearstoreContentViewModel by viewModel { parametersOf(sharedViewModel) }

    private lateinit var binding: FragmentWorkwearstoreContentBinding

    override val defaultUrl: String get() = urlProvider.default(WORKWEARSTORE_CONTENT_ID)

    override val webView: CrosslinkWebView get() = binding.workwearstoreWebView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.isLoggedInObservable()
                .observeOn(mainScheduler)
                .subscribe {
                    // The reload is observed on the main scheduler because WebView calls must
                    // happen on the UI thread.
                    super.reloadWebView()
                }.disposedBy(disposables)
    }

    override fun configureWebView(webView: CrosslinkWebView) {
        // Lets data binding expressions in the layout observe LiveData with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this
        webView.configure(
                fileUploadSupport = activityScope.get<CrosslinkWebChromeClient>(),
                webViewClientFactory = webviewClientFactory,
                callbacks = webViewStateCallbacks,
                localization = localization
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWorkwearstoreContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun reloadIfUrlIsDifferent(targetUrl: String): Boolean = webView.loadIfUrlIsDifferent(targetUrl)

    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
    }
}
