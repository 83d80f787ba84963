/*
 * Shows the shopping cart as a web page in a crosslink web view that starts at the basket screen's
 * default URL. The binding is created in onCreateView and unbound in onDestroyView, so the webView
 * getter only works between them. The page reloads whenever the login status observable emits. The
 * web view is sized to the root view's height so the outer scroll view does the scrolling.
 * Reselecting the tab either goes to the basket URL or reloads it.
 */
package de.lorrotec.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.shared.ForceReload
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.BASKET_SCREEN_ID
import de.lorrotec.shop.databinding.FragmentCartBinding
import de.lorrotec.shop.view.NoInterceptScrollView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CartFragment : CrosslinkableWebViewFragment(),
                     PreservedFragment,
                     ForceReload {

    /**
     * Reading it before onCreateView or after it is torn down throws, and webView depends on it.
     */
    private lateinit var binding: FragmentCartBinding
    override val webView: CrosslinkWebView
        get() = binding.cartWebView

    /**
     * Koin builds the view model and passes in the shared view model as its constructor parameter.
     */
    override val viewModel: CartViewModel by viewModel { parametersOf(sharedViewModel) }

    override val defaultUrl: String get() = urlProvider.default(BASKET_SCREEN_ID)

    /**
     * The subscription goes into disposables so it ends with them, and results move to the main
     * scheduler because reloading touches the web view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // reload when status changes

        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe {
                super.reloadWebView()
            }.disposedBy(disposables)
    }

    /**
     * Set height of [android.webkit.WebView] to get maximal height to prevent nested scrolling
     * inside [NoInterceptScrollView] in [fragment_cart]. [NoInterceptScrollView] allows to scroll
     * content inside [CrosslinkWebView], without touching it.
     */
    private fun setWebViewHeight() {
        // Posting defers the work until after layout; called from onCreateView, the root's height
        // would still be zero if read right away.
        binding.root.post {
            // If the scroll view is not found, nothing happens and the web view keeps its size.
            binding.root.findViewById<NoInterceptScrollView>(R.id.cartNestedScrollView)?.let { scrollView ->
                scrollView.scrollTo(0, 0)
                // The web view takes the full root height, so it does not scroll itself and the
                // enclosing scroll view scrolls instead.
                binding.root.findViewById<CrosslinkWebView>(R.id.cartWebView)
                    ?.layoutParams?.height = binding.root.height
            }
        }
    }

    override fun configureWebView(webView: CrosslinkWebView) {
        binding.lifecycleOwner = this
        webView.configure(
            activityScope.get<CrosslinkWebChromeClient>(),
            webviewClientFactory,
            webViewStateCallbacks,
            localization,
            activityScope.get<RatingService>()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCartBinding.inflate(layoutInflater, container, false)
        setWebViewHeight()
        return binding.root
    }

    override fun onReselected(): Boolean {
        // When the transition service reports NoTransition for the basket URL, the current screen
        // is reloaded with that URL instead.
        if (transitionService.handleUrl(
                defaultUrl, BASKET_SCREEN_ID
            ) == TransitionResult.NoTransition
        ) {
            navigationService.reloadCurrentScreenWith(defaultUrl, true)
        }
        // Re-applies the height and scrolls back to the top on every reselect.
        setWebViewHeight()
        return true
    }

    override fun onDestroyView() {
        // The qualified super picks the CrosslinkableWebViewFragment implementation; the binding
        // is unbound only after it runs.
        super<CrosslinkableWebViewFragment>.onDestroyView()
        binding.unbind()
    }
}
