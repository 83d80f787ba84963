/*
 * Shows the shop screen in a crosslinkable web view, with a view model built from the shared view
 * model. onCreateView inflates the layout; after the first layout pass the scroll container goes
 * back to the top and the web view takes the root's height. Each emission of the login-state
 * observable reloads the web view on the main scheduler. Reselecting the screen away from the
 * start page runs a script that toggles the page menu.
 */
package de.lorrotec.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.SHOP_SCREEN_ID
import de.lorrotec.shop.databinding.FragmentShopBinding
import de.lorrotec.shop.view.NoInterceptScrollView

import java.net.URI

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class ShopFragment : CrosslinkableWebViewFragment(), PreservedFragment {

    /**
     * Resolved lazily on first access, with sharedViewModel passed as the construction parameter.
     */
    override val viewModel: ShopViewModel by lazy {
        getViewModel<ShopViewModel> { parametersOf(sharedViewModel) }
    }

    private lateinit var binding: FragmentShopBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each login-state emission reloads the page through the superclass implementation; the
        // subscription is tied to disposables so it is released with them.
        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe {
                super.reloadWebView()
            }.disposedBy(disposables)
    }

    override val webView: CrosslinkWebView get() = binding.shopWebView

    override val defaultUrl: String get() = urlProvider.default(SHOP_SCREEN_ID)

    override fun configureWebView(webView: CrosslinkWebView) {
        binding.lifecycleOwner = this
        val chromeClient = activityScope.get<CrosslinkWebChromeClient>()
        val ratingService = activityScope.get<RatingService>()
        webView.configure(
            chromeClient,
            webviewClientFactory,
            webViewStateCallbacks,
            localization,
            ratingService
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is assigned here, and webView and configureWebView read it, so touching them
        // before this runs throws UninitializedPropertyAccessException.
        binding = FragmentShopBinding.inflate(layoutInflater, container, false)
        setWebViewHeight()
        return binding.root
    }

    // Scrolls back to the top and sizes the web view to the root's height once laid out
    private fun setWebViewHeight() {
        // Posting defers the work until after layout, so root.height holds the measured size;
        // nothing changes if the scroll view is not found.
        binding.root.post {
            binding.root.findViewById<NoInterceptScrollView>(R.id.shopNestedScrollView)?.let {
                it.scrollTo(0, 0)
                binding.root.findViewById<CrosslinkWebView>(R.id.shopWebView)?.layoutParams?.height = binding.root.height
            }
        }
    }

    // Away from the start page the page menu is toggled instead of resetting the view
    override fun onReselected(): Boolean {
        try {
            if (webView.originalUrl == null) {
                return false
            }
            val reselectedUrl = URI.create(webView.originalUrl).path
            val startUrl = defaultUrl
            if (!startUrl.endsWith(reselectedUrl)) {
                toggle()
                return true
            }
        } catch (e: Throwable) {
            Logger.e(name = ShopFragment::class.java.simpleName, message = e.toString())
        }

        setWebViewHeight()
        return false
    }

    private fun toggle() {
        // Calls toggleMenu on headrapi if it is defined, otherwise on mhsapi, and does nothing if
        // neither exists; the script result is ignored.
        webView.evaluateJavascript(
            """(function() {
     if (typeof headrapi !== 'undefined') { 
        headrapi.toggleMenu()
     } else if (typeof mhsapi !== 'undefined') {
        mhsapi.toggleMenu()
     }
})()""".trimIndent()
        ) { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the binding's listeners once the view is gone.
        binding.unbind()
    }
}
