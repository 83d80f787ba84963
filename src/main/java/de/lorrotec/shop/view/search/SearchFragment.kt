/*
 * Shows the search screen in a crosslinkable web view that opens the default URL for
 * SEARCH_SCREEN_ID. Its layout comes from view binding, which is created in onCreateView and
 * unbound in onDestroyView. Once the activity is created, it subscribes to the view model's login
 * state and reloads the page on the main scheduler whenever that state emits. The subscription is
 * released with the fragment's disposables.
 */
package de.lorrotec.shop.view.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.SEARCH_SCREEN_ID
import de.lorrotec.shop.databinding.FragmentSearchBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SearchFragment :
	CrosslinkableWebViewFragment(),
	PreservedFragment {
	
	private val searchViewModel: SearchViewModel by viewModel{ parametersOf(sharedViewModel) }
	override val viewModel: SearchViewModel get() = searchViewModel
	
	override val webView: CrosslinkWebView get() = binding.searchWebView
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewModel.run {
			isLoggedInObservable()
				.observeOn(mainScheduler)
				.subscribe {
					// Calls the base class implementation explicitly rather than a possible
					// override.
					super.reloadWebView()
				}
				.disposedBy(disposables)
		}
	}
	
	private lateinit var binding: FragmentSearchBinding
	
	override val defaultUrl: String get() = urlProvider.default(SEARCH_SCREEN_ID)
	
	override fun configureWebView(webView: CrosslinkWebView) {
		// Lets LiveData used in the layout follow this fragment's lifecycle.
		binding.lifecycleOwner = this
		// The chrome client comes from the activity scope instead of being created per
		// configuration.
		webView.configure(activityScope.get<CrosslinkWebChromeClient>(), webviewClientFactory, webViewStateCallbacks, localization)
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The binding is set here, and webView and configureWebView read it, so they must not
		// run before this.
		binding = FragmentSearchBinding.inflate(layoutInflater, container, false)
		return binding.root
	}
	
	/**
	 * loads the given target url when different from current.
	 */
	override fun reloadIfUrlIsDifferent(targetUrl: String): Boolean {
		return webView.loadIfUrlIsDifferent(targetUrl)
	}
	
	/**
	 * Reselecting always reloads the default URL and reports the event as handled.
	 */
	override fun onReselected(): Boolean {
		navigationService.reloadCurrentScreenWith(defaultUrl, true)
		return true
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Unbinding happens after the base class has done its own view teardown.
		binding.unbind()
	}
}
