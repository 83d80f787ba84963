/*
 * Shows the profile detail page in a crosslink web view inflated from a data-binding layout, with
 * its view model built by Koin from the shared view model. After the activity is created, each
 * login-state emission, observed on the main scheduler, reloads the web view until the disposables
 * are cleared. When the fragment is shown again without updated arguments, a URL the categorizer
 * marks for navigating back makes the web view go back instead of the usual handling.
 */
package de.lorrotec.shop.view.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.meta.PROFILE_DETAIL_CHILD_SCREEN_ID
import de.lorrotec.shop.databinding.FragmentProfileDetailBinding

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class ProfileDetailFragment : CrosslinkableWebViewFragment() {

    /**
     * Resolved from Koin's root scope on first use, not from the activity scope.
     */
    private val categorizer: UrlCategorizer by lazy { getKoin().rootScope.get() }

    override val viewModel: ProfileDetailViewModel by lazy { getViewModel { parametersOf(sharedViewModel) } }

    override val defaultUrl: String
        get() = urlProvider.default(PROFILE_DETAIL_CHILD_SCREEN_ID)

    override val webView: CrosslinkWebView
        get() = binding.profileDetailWebView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.isLoggedInObservable().observeOn(mainScheduler)
            .subscribe { super.reloadWebView() }
            .disposedBy(disposables)
    }

    override fun configureWebView(webView: CrosslinkWebView) {
        binding.lifecycleOwner = this
        webView.configure(
            activityScope.get(),
            webviewClientFactory,
            webViewStateCallbacks,
            localization
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment is shown again with unchanged arguments; with no URL in the
        // view model, or one without a parseable path, it returns here.
        if (!argsUpdated && !hidden) {
            val requestedUrl = viewModel.url ?: return
            if (Uri.parse(requestedUrl).path == null) return
            if (categorizer.navigateBackOnReappearance(requestedUrl)) {
                webView.dispatchGoBack()
            } else {
                super.onHiddenChanged(hidden)
            }
        } else {
            super.onHiddenChanged(hidden)
        }
    }

    /**
     * Set in onCreateView; webView and configureWebView read it, so neither may run before the
     * view is created.
     */
    private lateinit var binding: FragmentProfileDetailBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileDetailBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
    }
}
