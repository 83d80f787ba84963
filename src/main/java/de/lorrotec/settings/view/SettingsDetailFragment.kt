/*
 * Shows the settings detail page in a web view, building on the shared crosslinkable web view
 * fragment. The view binding is created in onCreateView and cleared in onDestroyView, and whenever
 * no binding exists webView returns a fresh, detached instance. The view model is resolved through
 * Koin with the shared view model as its parameter, and each login-state emission reloads the web
 * view on the main scheduler.
 */
package de.lorrotec.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.meta.SETTINGS_DETAIL_SCREEN_ID
import de.lorrotec.settings.databinding.FragmentSettingsDetailBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

open class SettingsDetailFragment : CrosslinkableWebViewFragment() {

    /**
     * Resolved lazily on first access and handed sharedViewModel as its constructor parameter.
     */
    override val viewModel: SettingsDetailViewModel by lazy { getViewModel<SettingsDetailViewModel> { parametersOf(sharedViewModel) } }

    private var binding: FragmentSettingsDetailBinding? = null

    override val webView: CrosslinkWebView
        get() = binding?.settingsWebView ?: CrosslinkWebView(activity, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Calling super.reloadWebView skips any override in subclasses of this open class, and the
        // subscription ends when the base class disposes disposables.
        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe { super.reloadWebView() }
            .disposedBy(disposables)
    }

    override val defaultUrl: String
        get() = urlProvider.default(SETTINGS_DETAIL_SCREEN_ID)

    override fun configureWebView(webView: CrosslinkWebView) {
        // Lets LiveData expressions in the layout observe this fragment's lifecycle.
        binding?.lifecycleOwner = this
        webView.configure(activityScope.get<CrosslinkWebChromeClient>(), webviewClientFactory, webViewStateCallbacks, localization)
    }

    override fun reloadIfUrlIsDifferent(targetUrl: String): Boolean {
        return webView.loadIfUrlIsDifferent(targetUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.unbind()
        // Dropping the binding releases the view hierarchy after the view is destroyed.
        binding = null
    }

    override val requiresInternetConnectivity: Boolean
        get() = true
}
