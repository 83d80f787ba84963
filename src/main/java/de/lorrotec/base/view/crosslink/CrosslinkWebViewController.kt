/*
 * Connects a container's CrosslinkWebView to its view model, the web view state callbacks, a JS
 * event dispatcher and a loading indicator. onActivityCreated first subscribes to the state
 * streams and then chooses what to load: restored state, refreshed arguments or the default URL.
 * Each subscription is observed on the main scheduler and turns loading, URL, retry, connectivity,
 * basket and history events into view model notifications, visibility changes or JS dispatches.
 * onHiddenChanged repeats the load decision when a PreservedFragment becomes visible. All
 * subscriptions share one CompositeDisposable, which onDestroyView disposes and replaces after
 * destroying the web view.
 */
package de.lorrotec.base.view.crosslink

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.arch.SkipFirstObserver
import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.shared.ForceReload
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.base.view.viewmodel.WebViewModel
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.loadUrlWithAppHeaders
import de.lorrotec.meta.PROFILE_DETAIL_CHILD_SCREEN_ID
import de.lorrotec.meta.SEARCH_SCREEN_ID
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * CrosslinkWebViewController handles webview specific functions, and states for CrosslinkWebView
 */
class CrosslinkWebViewController(
    private val delegate: WebViewContainer,
    private val mainScheduler: Scheduler,
    private val webViewStateCallbacks: WebViewState.Callbacks,
    private val jsEvents: JsEventDispatcher,
    private val overlayService: OverlayService,
    private val loadingController: CrosslinkLoadingController,
    private val urlCategorizer: UrlCategorizer,
    private val analyticsService: AnalyticsService
) {
    /**
     * These getters read the delegate on every access, so calls always reach the delegate's
     * current web view, view model and default URL.
     */
    private val webView: CrosslinkWebView get() = delegate.webView
    private val viewModel: WebViewModel get() = delegate.viewModel
    private val defaultUrl: String get() = delegate.defaultUrl
    /**
     * This is a var because a disposed CompositeDisposable disposes anything added to it later.
     * onDestroyView therefore swaps in a fresh one so that a later configureWebView can register
     * working subscriptions.
     */
    private var disposables = CompositeDisposable()

    /**
     * When false, showOrHideLoadingIndicator and notifyVisible skip the loading controller. Calls
     * to hide still run.
     */
    var dispatchesLoadingStateToUi = true

    /**
     * Subscribing comes before initializeContent so that events caused by the first load reach the
     * handlers.
     */
    fun onActivityCreated(savedInstanceState: Bundle?) {
        configureWebView()
        initializeContent(savedInstanceState)
    }

    /**
     * Passing null skips restoring view model state, so only the arguments and viewModel.url
     * decide the load.
     */
    fun reloadWithCurrentArguments() {
        initializeContent(null)
    }

    fun willHandleUrl(url: String) = mustLoadUrl(url)

    private fun initializeContent(savedInstanceState: Bundle?) {
        val delegate = this.delegate
        // lazy loading: only load content when fragment becomes visible.
        if (delegate is PreservedFragment && !delegate.availableAndVisible) return

        val args = delegate.getArguments()

        if (savedInstanceState != null) viewModel.onRestoreState(savedInstanceState)

        var url = viewModel.url

        var hasToLoadUrl = true

        // Example: the view model holds "a" and refreshed arguments carry "b" with FORCE_LOAD
        // false. mustLoadUrl("b") is true because the URLs differ, so "b" is loaded. A null URL
        // argument falls through to defaultUrl below.
        if (args?.haveBeenRefreshed() == true) {
            url = args.getString("URL")
            hasToLoadUrl = args.getBoolean("FORCE_LOAD", false).or(mustLoadUrl(url))

            viewModel.url = url
        }

        if (url == null) {
            url = defaultUrl
            viewModel.url = url
        }

        // On the very first load the web view stays hidden until loading has progressed.
        if (hasToLoadUrl && webView.url == null) {
            webView.visibility = View.INVISIBLE
        } else if (hasToLoadUrl) {
            viewModel.notifyWebViewWillNavigateForward(url!!)
        }

        if (hasToLoadUrl) {
            webView.loadUrlWithAppHeaders(url)
        }
    }

    /**
     * True for the search screen, for a URL that differs from the view model's, in an error state,
     * or when the web view has never loaded anything.
     */
    private fun mustLoadUrl(url: String?) =
        webView.screenId == SEARCH_SCREEN_ID || viewModel.url != url || webView.inErrorState || webView.url == null

    private fun configureWebView() {
        delegate.configureWebView(webView)
        // Back-navigation events from PROFILE_DETAIL_CHILD_SCREEN_ID are dropped. For the rest,
        // pair.first is the screen id and pair.second goes to the view model.
        webView.willNavigateBackObservable.filter { it.first != PROFILE_DETAIL_CHILD_SCREEN_ID }
            .observeOn(mainScheduler).subscribe { pair -> viewModel.notifyWebViewWillNavigateBack(pair.second) }
            .disposedBy(disposables)
        webViewStateCallbacks.onLoadingStateChangedObservable
            .observeOn(mainScheduler).subscribe { handleLoadingStateChanged(it) }.disposedBy(disposables)
        webViewStateCallbacks.onUrlChanged.observeOn(mainScheduler)
            .subscribe { newUrl -> handleUrlChanged(newUrl) }.disposedBy(disposables)
        // Only the last URL of the list is treated as current, and last() throws on an empty list.
        webViewStateCallbacks.onUrlLoadingFinished.observeOn(mainScheduler).subscribe { urls: List<String> ->
            val url = urls.last()
            // Passing false stores the URL without a forward-navigation notification.
            handleUrlChanged(url, false)
            if (isThankYouPage(url)) {
                analyticsService.trackPurchase(url)
                webView.triggerInAppReview("IN_APP_REVIEW_THANK_YOU_DISPLAYED")
            }

            // Clearing history makes default and thank-you pages the root of the back stack. The
            // view model is told after the clear.
            if (isDefaultUrl(url) || isThankYouPage(url)) {
                webView.clearHistory()
                viewModel.notifyWebViewHistoryCleared(webView.screenId)
            }
            viewModel.notifyWebViewFinishedLoading(webView.screenId, urls)
        }.disposedBy(disposables)

        // Retries act only while connected. The web view stays hidden until a loading state other
        // than Initial, None or an error shows it again.
        webViewStateCallbacks.retryObservable.observeOn(mainScheduler).subscribe { integer ->
            if (webViewStateCallbacks.isConnected()) {
                webView.visibility = View.INVISIBLE
                delegate.onRetry(integer)
            }
        }.disposedBy(disposables)

        webViewStateCallbacks.getConnectivityChanged().observeOn(mainScheduler).subscribe { connectivity ->
            if (connectivity && webView.inErrorState) {
                // This reloads only when connectivity returns while the page is in error.
                webView.reload()
            }
        }.disposedBy(disposables)
        // Only events for this web view's screen id pass, and a 100 ms debounce collapses bursts
        // of them into one dispatch.
        webViewStateCallbacks.basketChangedObservable.filter { webView.screenId == it }
            .debounce(100, TimeUnit.MILLISECONDS).observeOn(mainScheduler)
            .subscribe { jsEvents.dispatchBasketCount(webView, viewModel) }.disposedBy(disposables)
        webViewStateCallbacks.menuVisibilityChangedObservable.observeOn(mainScheduler)
            .subscribe(viewModel::handleMenuVisibility).disposedBy(disposables)

        webViewStateCallbacks.historyChanged.observeOn(mainScheduler).subscribe { loadingUrl: String ->
            viewModel.notifyWebviewDidUpdateHistoryAtForwardNavigation(
                HistoryChangePayload(loadingUrl, defaultUrl, webView.screenId)
            )
        }.disposedBy(disposables)

        // The delegate acts as lifecycle owner. A null forceReload counts as false, and menu
        // visibility is dispatched only while visible and not force-reloading.
        overlayService.onUpdateOverlayContentLiveData.observe(
            delegate,
            SkipFirstObserver { forceReload: Boolean? ->
                val reload = forceReload ?: false
                if (delegate.availableAndVisible && !reload) jsEvents.dispatchMenuVisibility(webView)
            }
        )
    }

    private fun isDefaultUrl(url: String) = url == defaultUrl

    private fun handleLoadingStateChanged(loadingState: LoadingState) {
        // Error and StartFromError hide the view, and Initial and None leave it unchanged. Every
        // other state shows it, which ends the hidden first load from initializeContent.
        if (loadingState == LoadingState.Error || loadingState == LoadingState.StartFromError) webView.visibility = View.INVISIBLE
        else if (loadingState != LoadingState.Initial && loadingState != LoadingState.None) webView.visibility = View.VISIBLE

        // JS handlers are registered only once loading has ended.
        if (loadingState == LoadingState.End) execute(jsEvents)

        showOrHideLoadingIndicator(loadingState)
    }

    /**
     * Handlers are registered before the basket count and menu visibility are dispatched. The logo
     * URL is dispatched only while the container is visible.
     */
    private fun execute(dispatcher: JsEventDispatcher) {
        dispatcher.registerAll(webView, viewModel, webView.screenId)
        dispatcher.dispatchBasketCount(webView, viewModel)
        dispatcher.dispatchMenuVisibility(webView)

        if (delegate.availableAndVisible) {
            dispatchCurrentLogoUrl(dispatcher)
        }
    }

    private fun dispatchCurrentLogoUrl(dispatcher: JsEventDispatcher) {
        dispatcher.dispatchCurrentLogoUrl(webView, viewModel, delegate::availableAndVisible)
    }

    /**
     * An unchanged URL does nothing. A null URL is stored but never notified, and forward
     * navigation is reported only while visible.
     */
    private fun handleUrlChanged(url: String?, dispatchEvent: Boolean = true) {
        if (viewModel.url != url) {
            viewModel.url = url
            if (dispatchEvent && url != null) {
                if (delegate.availableAndVisible) viewModel.notifyWebViewWillNavigateForward(url)
            }
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        viewModel.onSaveState(outState)
    }

    /**
     * The result is false when the delegate started no reload.
     */
    private fun reloadIfUrlIsDifferent(targetUrl: String) = delegate.reloadIfUrlIsDifferent(targetUrl)

    /**
     * Arguments count as refreshed only when the delegate flags an update and the bundle is
     * non-empty.
     */
    private fun Bundle.haveBeenRefreshed() = delegate.argsUpdated && !isEmpty

    private fun showOrHideLoadingIndicator(loadingState: LoadingState) {
        if (!dispatchesLoadingStateToUi) return

        loadingController.showOrHideLoadingIndicator(
            delegate.isDisplayed(), loadingState
        )
    }

    private fun notifyHidden() {
        loadingController.hide()
    }

    /**
     * The indicator is refreshed only if a load is still running when the view reappears.
     */
    private fun notifyVisible() {
        if (dispatchesLoadingStateToUi && webView.isLoading) {
            loadingController.refresh()
        }
    }

    /**
     * Hiding and resetting before a reload makes it behave like a first load, with visibility
     * restored by the loading states.
     */
    private fun resetForInitialLoad() {
        webView.visibility = View.INVISIBLE
        webView.resetForInitialLoad()
    }

    /**
     * The checks run in order. Hidden only hides the indicator, and non-PreservedFragment
     * containers stop after notifyVisible. A thank-you page without refreshed arguments goes back
     * to the default URL, and ForceReload without refreshed arguments resets and reloads.
     * Otherwise the arguments or a needed load decide.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) return notifyHidden()

        notifyVisible()

        val delegate = this.delegate
        // lazy loading : load only when fragment becomes visible.
        if (delegate !is PreservedFragment) return
        val args = delegate.getArguments()
        val url = viewModel.url

        val thankYouPageAndArgumentsNotRefreshed = isThankYouPageAndArgumentsNotRefreshed(url, args)
        if (thankYouPageAndArgumentsNotRefreshed) {
            webView.loadUrlWithAppHeaders(defaultUrl)
            return
        }

        if (shouldReloadOnVisibleAndArgumentsNotRefreshed(args)) {
            resetForInitialLoad()
            webView.reload()
            return
        }

        var loadedFromArguments = false
        if (args?.haveBeenRefreshed() == true) {
            loadedFromArguments = loadUrlWithUpdatedArguments(args, viewModel, url)
        }

        // && binds tighter than ||, so a load is needed when in error or when both url and
        // originalUrl are null.
        val isLoadNeeded = webView.inErrorState || webView.url == null && webView.originalUrl == null
        var urlVal = url
        if (isLoadNeeded && url == null) {
            urlVal = defaultUrl
        }
        // Nothing happens while a load is running or after the arguments triggered one. If no load
        // is needed, only menu visibility is re-dispatched.
        if (!loadedFromArguments && isLoadNeeded && !webView.isLoading) {
            webView.loadUrlWithAppHeaders(urlVal)
        } else if (!loadedFromArguments && !webView.isLoading && !isLoadNeeded) {
            jsEvents.dispatchMenuVisibility(webView)
        }
    }

    /**
     * Loads according to the updated arguments and returns whether a load was triggered.
     */
    private fun loadUrlWithUpdatedArguments(
        args: Bundle, viewModel: WebViewModel, defaultUrl: String?
    ): Boolean {
        val url = args.getString("URL")
        var didLoadNewUrl = true

        // Force-reload containers and the search screen always load the URL from the arguments
        if ((delegate is ForceReload || webView.screenId == SEARCH_SCREEN_ID) && url != null) {
            webView.loadUrlWithAppHeaders(url)
        } else {
            // FORCE_LOAD is removed after reading, so it applies to one call only. The branch
            // above leaves it in the bundle.
            val forceLoad = args.getBoolean("FORCE_LOAD")
            args.remove("FORCE_LOAD")
            // Example: the view model holds "a" and the arguments carry "b" without force.
            // viewModel.url becomes "b", and the delegate then decides whether to reload. Its
            // false result makes this method return false.
            if (url != null && (viewModel.url != url || forceLoad)) {
                if (forceLoad || mustLoadUrl(url)) {
                    viewModel.url = url
                }
                if (forceLoad) {
                    webView.loadUrlWithAppHeaders(url)
                } else {
                    if (!reloadIfUrlIsDifferent(url)) {
                        didLoadNewUrl = false
                    }
                }
            } else {
                didLoadNewUrl = false
            }
        }
        return didLoadNewUrl
    }

    private fun isThankYouPageAndArgumentsNotRefreshed(url: String?, args: Bundle?): Boolean =
        isThankYouPage(url) && !(args?.haveBeenRefreshed() == true)

    private fun isThankYouPage(url: String?): Boolean = url != null && urlCategorizer.isThankYouPage(url)

    private fun shouldReloadOnVisibleAndArgumentsNotRefreshed(args: Bundle?) =
        delegate is ForceReload && !(args?.haveBeenRefreshed() == true)

    /**
     * The web view is destroyed first. Then the subscriptions are disposed and the container is
     * replaced for the next configureWebView.
     */
    fun onDestroyView() {
        destroyWebView()
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    private fun destroyWebView() {
        // The web view is detached from its parent before destroy. The indicator is hidden
        // afterwards.
        val parent = webView.parent as? ViewGroup
        parent?.removeView(webView)
        webView.destroy()

        loadingController.hide()
    }

    /**
     * Dispatches the current logo URL when the web view is neither loading nor in an error state.
     */
    fun dispatchInfosFromWebView() {
        if (!webView.isLoading && !webView.inErrorState) {
            dispatchCurrentLogoUrl(jsEvents)
        }
    }

    /**
     * Reloading the current page is the retry.
     */
    fun onRetryAccepted() = webView.reload()

    /**
     * Pause and resume are forwarded to the web view's own lifecycle methods.
     */
    fun onPause() = webView.onPause()

    fun onResume() = webView.onResume()
}
