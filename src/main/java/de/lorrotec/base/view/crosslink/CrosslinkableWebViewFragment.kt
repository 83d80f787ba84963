/*
 * Provides an abstract fragment that owns a crosslink web view and its controller, wires injected
 * collaborators together, and relays fragment lifecycle, reload and back-navigation requests to
 * them. The controller is built from this fragment, the web view state callbacks and the
 * activity-scoped overlay service. The client factory receives the transition service, the request
 * interceptors and an activity-scoped input service. Reload requests first write the URL, category
 * and force flag into the fragment arguments, then ask the controller to reload from those
 * arguments. Back presses are consumed by the web view history only for a fixed set of screen ids.
 */
package de.lorrotec.base.view.crosslink

import android.os.Bundle
import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.functions.showRetryDialog
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.base.view.shared.ForceReload
import de.lorrotec.base.webkit.InputService
import de.lorrotec.meta.BASKET_SCREEN_ID
import de.lorrotec.meta.COMPANY_DETAIL_SCREEN_ID
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID
import de.lorrotec.meta.PROFILE_DETAIL_CHILD_SCREEN_ID
import de.lorrotec.meta.SEARCH_SCREEN_ID
import de.lorrotec.meta.SETTINGS_DETAIL_SCREEN_ID
import de.lorrotec.meta.SHOP_SCREEN_ID
import de.lorrotec.meta.WORKWEARSTORE_CONTENT_ID
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Base fragment hosting a [CrosslinkWebView]; forwards lifecycle events to its [CrosslinkWebViewController].
 **/
abstract class CrosslinkableWebViewFragment : CrosslinkableFragment(), WebViewContainer {
    protected val urlProvider: UrlProvider by inject()

    protected val webViewStateCallbacks: WebViewState.Callbacks by inject()

    /**
     * Resolved lazily from the activity scope on first access rather than when the fragment is
     * constructed.
     */
    protected val overlayService: OverlayService by lazy { activityScope.get(OverlayService::class, null, null) }

    /**
     * The overlay service is one of the controller's parameters, so the first use of the
     * controller also triggers the lazy activity-scope lookup above.
     */
    protected val webviewController: CrosslinkWebViewController by inject { parametersOf(this, webViewStateCallbacks, overlayService) }

    /**
     * Passes the interceptors property, so a subclass override of interceptors also reaches the
     * web view client factory.
     */
    protected val webviewClientFactory: CrosslinkWebViewClient.Factory by inject {
        parametersOf(
            transitionService,
            interceptors,
            activityScope.get(InputService::class, null, null)
        )
    }

    override val endpoints: Endpoints by inject()
    /**
     * Open so subclasses can supply their own list; the default comes from the qualified binding,
     * parameterized with the transition service and the shared view model.
     */
    open val interceptors: List<RequestInterceptor> by inject(named("webViewRequestInterceptors")) {
        parametersOf(transitionService, sharedViewModel)
    }

    public override val availableAndVisible: Boolean
        get() = isAvailableAndVisible()


    override fun isDisplayed(): Boolean {
        return navigationService.isCurrentlyDisplayed(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        webviewController.onActivityCreated(savedInstanceState)
        // Every path that lets the controller act on the arguments resets argsUpdated afterwards,
        // here and in each reload and visibility change.
        argsUpdated = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // While the app is about to restart, neither the base state nor the web view state is
        // saved unless the subclass opts in, so the recreated screen starts without them.
        if (localization.appWillRestart && !savesCurrentStateOnAppRestart) return
        super.onSaveInstanceState(outState)
        webviewController.onSaveInstanceState(outState)
    }

    override fun reloadIfUrlIsDifferent(targetUrl: String): Boolean {
        return webView.loadIfUrlIsDifferent(targetUrl)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        webviewController.onHiddenChanged(hidden)
        // Follows visibility explicitly, because hiding a fragment does not trigger the fragment's
        // own onPause or onResume.
        webView.apply {
            if (hidden) onPause() else onResume()
        }
        argsUpdated = false
        // The current web view infos are re-dispatched only when the fragment becomes visible.
        if (!hidden) dispatchInfosFromWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webviewController.onDestroyView()
    }


    override fun onRetry(errorCode: Int) {
        // The visibility check runs inside the posted block, so a fragment that was hidden in the
        // meantime shows no dialog.
        activity?.runOnUiThread {
            if (isAvailableAndVisible()) {
                showRetryDialog { webviewController.onRetryAccepted() }
            }
        }
    }

    override fun reloadWithUrl(
        url: String,
        force: Boolean,
        category: Category?
    ) {
        updateArguments {
            putString("URL", url)
            putParcelable("CATEGORY", category)
            putBoolean("FORCE_LOAD", force)
        }
        // The arguments are stored even without a view, but the controller reloads only when a
        // view exists.
        view?.let {
            webviewController.reloadWithCurrentArguments()
            argsUpdated = false
        }
    }

    override fun reloadScreen(force: Boolean) {
        updateArguments {
            putBoolean("FORCE_LOAD", force)
        }
        // Keeps the stored URL and category; only the force flag is rewritten. For example,
        // reloadScreen(true) sets FORCE_LOAD to true and reloads with the same URL.
        webviewController.reloadWithCurrentArguments()
        argsUpdated = false
    }

    override fun onPause() {
        super.onPause()
        webviewController.onPause()
    }

    override fun onResume() {
        super.onResume()
        webviewController.onResume()
    }

    /** Lets the controller dispatch the current infos of the web view. */
    fun dispatchInfosFromWebView() {
        webviewController.dispatchInfosFromWebView()
    }

    override fun reloadWebView() {
        webView.reload()
    }

    override fun willLoadFor(url: String?): Boolean {
        // Without a view, the fragment reports that it will load any URL, null included.
        view ?: return true
        // With a view, a null URL gives false. Otherwise the result is true if the controller
        // handles the URL, or if the fragment implements ForceReload, even for a URL the
        // controller declines.
        return if (url != null) webviewController.willHandleUrl(url) || this is ForceReload else false
    }

    override fun canGoBack(): Boolean {
        // Without a view there is no web view history to check.
        view ?: return false
        // Only these screens navigate back inside the web view history.
        return if (arrayOf(
                    SHOP_SCREEN_ID,
                    SEARCH_SCREEN_ID,
                    BASKET_SCREEN_ID,
                    LOGIN_CHILD_SCREEN_ID, WORKWEARSTORE_CONTENT_ID, PROFILE_DETAIL_CHILD_SCREEN_ID,
                    SETTINGS_DETAIL_SCREEN_ID,
                    COMPANY_DETAIL_SCREEN_ID,
                )
                    .any { id -> id == webView.screenId }
            ) webView.canGoBack()
            else false
    }

    /** Returns whether the event was consumed. */
    override fun onBackPressed(): Boolean {
        // A missing parent, or one that is not a container, counts as available. A container
        // parent that is not available and visible leaves the press unconsumed.
        val isParentAvailable = (parentFragment as? CrosslinkContainerFragment)?.isAvailableAndVisible() ?: true
        if (!isParentAvailable) return false
        if (!isAvailableAndVisible()) return false
        // When the web view cannot go back, the base handling decides and its result is returned.
        return if (canGoBack()) {
            webView.dispatchGoBack()
            true
        } else super.onBackPressed()
    }

    override fun clearHistory() {
        webView.clearHistory()
    }
}
