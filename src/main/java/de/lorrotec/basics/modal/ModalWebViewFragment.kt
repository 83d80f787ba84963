/*
 * Shows a web page in a modal CrosslinkWebView and returns to the parent screen when the view
 * model asks to close, the page reaches an exit URL, back navigation runs out of history or a
 * download is handed off. The URL and parent screen id come from the fragment arguments on first
 * creation and from the view model's saved state after recreation. Loading-state, URL and retry
 * events from WebViewState.Callbacks are observed on the main-thread scheduler and drive web view
 * visibility, the loading indicator and JS event registration. A download first tries to open a
 * PDF locally; otherwise it may wait in deferredDownload until the storage permission result
 * arrives. Every subscription is added to disposables, which onDestroyView disposes and then
 * replaces.
 */
package de.lorrotec.basics.modal

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import androidx.core.content.ContextCompat
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.EsDownloadManager
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.functions.showRetryDialog
import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.lorrotec.base.view.crosslink.CrosslinkType
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkWebViewClient
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.crosslink.LoadingState
import de.lorrotec.base.view.crosslink.WebViewState
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.base.webkit.InputService
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.loadUrlWithAppHeaders
import de.lorrotec.basics.databinding.ModalFragmentBinding
import de.cydenor.smartprogressindicator.SpiController
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ModalWebViewFragment : CrosslinkableFragment() {

    /**
     * Resolved with the "rxMainThread" qualifier; each subscription below observes on it because
     * its handler changes views or navigates.
     */
    private val mainThreadScheduler: Scheduler by lazy {
        getKoin().rootScope.get(Scheduler::class, named("rxMainThread"), null)
    }
    private val connectionService: ConnectionService by lazy {
        getKoin().rootScope.get(ConnectionService::class, null, null)
    }
    /**
     * The controller is created with the SpiController qualified "modalSpiController" as its
     * parameter.
     */
    private val loadingController: CrosslinkLoadingController by lazy {
        getKoin().rootScope.get(CrosslinkLoadingController::class, null) {
            parametersOf(
                getKoin().rootScope.get(SpiController::class, named("modalSpiController"), null)
            )
        }
    }
    /**
     * sharedViewModel is passed as a construction parameter of ModalViewModel.
     */
    private val viewModel: ModalViewModel by lazy {
        getViewModel<ModalViewModel> {
            parametersOf(sharedViewModel)
        }
    }
    private val jsEventDispatcher: JsEventDispatcher by lazy {
        getKoin().rootScope.get(JsEventDispatcher::class, null, null)
    }
    private val webViewStateCallbacks: WebViewState.Callbacks by lazy {
        getKoin().rootScope.get(WebViewState.Callbacks::class, null, null)
    }
    /**
     * Being lazy, this first reads transitionService, sharedViewModel and activityScope when
     * setupWebView configures the web view. The interceptor list is built from transitionService
     * and sharedViewModel and passed to the factory with the activity-scoped InputService.
     */
    private val webviewClientFactory: CrosslinkWebViewClient.Factory by lazy {
        getKoin().rootScope.get(CrosslinkWebViewClient.Factory::class, null) {
            val requestInterceptors: List<*> =
                getKoin().rootScope.get(
                    List::class,
                    named("webViewRequestInterceptors")
                ) {
                    parametersOf(transitionService, sharedViewModel)
                }
            parametersOf(
                transitionService,
                requestInterceptors,
                activityScope.get(InputService::class, null, null)
            )
        }
    }
    private val cookieHandler: EsCookieHandler by lazy {
        getKoin().rootScope.get(EsCookieHandler::class, null, null)
    }
    private val downloadManager: EsDownloadManager by lazy {
        getKoin().rootScope.get(EsDownloadManager::class, null, null)
    }
    private lateinit var binding: ModalFragmentBinding
    /**
     * Holds a download waiting for the storage permission result; onRequestPermissionsResult
     * clears it after any storage result, whether granted or not.
     */
    private var deferredDownload: (() -> Unit)? = null
    /**
     * Assigned in onActivityCreated, before the web view is set up, so download callbacks always
     * find it initialised.
     */
    private lateinit var pdfHandler: PdfHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ModalFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Hides the loading indicator, then navigates to the parent screen. With a url, the url is
     * stored under "URL" in the arguments and the arguments travel with the navigation; without
     * one, only the screen id is used.
     */
    private fun closeModal(url: String? = null) {
        loadingController.showOrHideLoadingIndicator(isAvailableAndVisible(), LoadingState.End)
        val parentScreenId = viewModel.parentScreenId
        url?.let {
            updateArguments {
                putString("URL", it)
            }
            navigationService.navigateTo(parentScreenId, arguments)
        } ?: navigationService.navigateTo(parentScreenId)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result leaves deferredDownload untouched, so the queued download stays pending.
        if (grantResults.isEmpty()) {
            return
        }
        val firstGrantResult = grantResults[0]
        // Only the first permission is checked, matching checkFileDownload, which requests one
        // permission at a time.
        when (permissions[0]) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE &&
                    firstGrantResult == PackageManager.PERMISSION_GRANTED
                )
                    // The download runs only when both the request code matches and access was
                    // granted; a refusal drops it, because the next line clears it either way.
                    deferredDownload?.invoke()
                deferredDownload = null
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pdfHandler = PdfHandler { startActivity(it) }
        // State must be built before loadUrlWithAppHeaders below, which reads viewModel.url.
        buildViewModelState(savedInstanceState)
        binding.lifecycleOwner = this
        viewModel.closeModalObservable
            .subscribe(this::onCloseModalRequested)
            .disposedBy(disposables)

        val modalWebView = binding.modalWebView
        setupWebView(modalWebView)
        observeConnectionChanges(modalWebView)
        modalWebView.loadUrlWithAppHeaders(viewModel.url)
    }

    private fun onCloseModalRequested(unused: Unit) {
        closeModal()
    }

    /**
     * A page is reloaded only when connectivity returns while the web view reports an error state;
     * a working page is left alone.
     */
    private fun observeConnectionChanges(webView: CrosslinkWebView) {
        connectionService.getConnectivityChanged()
            .observeOn(mainThreadScheduler)
            .subscribe { connected ->
                if (connected && webView.inErrorState) {
                    webView.reload()
                }
            }
            .disposedBy(disposables)
    }

    private fun setupWebView(webView: CrosslinkWebView) {
        // Crosslinking is ALL only when the "CROSSLINKING_ENABLED" argument is true; a missing
        // argument or bundle gives NONE.
        webView.updateCrosslinkType(
            if (arguments?.getBoolean("CROSSLINKING_ENABLED", false) == true)
                CrosslinkType.ALL else CrosslinkType.NONE
        )
        webView.configure(
            activityScope.get(),
            webviewClientFactory,
            webViewStateCallbacks,
            localization
        )
        // Allow download
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?, userAgent: String?,
                contentDisposition: String?, mimeType: String?,
                contentLength: Long
            ) {
                // The parameters are passed on in a different order than the listener receives
                // them, and contentLength is not used.
                checkFileDownload(url, mimeType, userAgent, contentDisposition)
            }
        })

        webViewStateCallbacks.onLoadingStateChangedObservable
            .observeOn(mainThreadScheduler)
            .subscribe(
                { onLoadingStateChanged(it, webView) }
            ).disposedBy(disposables)

        webViewStateCallbacks.onUrlChanged
            .observeOn(mainThreadScheduler)
            .subscribe {
                // Keeping the view model's url current makes a saved state restore the page the
                // user was on, not the initial one.
                viewModel.url = it
                onUrlChanged(it)
            }.disposedBy(disposables)

        webViewStateCallbacks.retryObservable
            .observeOn(mainThreadScheduler)
            .subscribe { errorCode -> onRetry(errorCode, webView) }
            .disposedBy(disposables)
    }

    private fun onUrlChanged(url: String?) {
        // A URL containing "/Exit/OnlineKat?article=" closes the modal and hands that URL to the
        // parent screen.
        if (url?.contains("/Exit/OnlineKat?article=") == true) {
            closeModal(url = url)
        }
    }

    private fun onLoadingStateChanged(
        loadingState: LoadingState,
        webView: CrosslinkWebView
    ) {
        // Error and StartFromError hide the page; Initial and None keep the current visibility;
        // every other state shows it.
        if (loadingState == LoadingState.Error || loadingState == LoadingState.StartFromError) {
            webView.visibility = View.INVISIBLE
        } else if (loadingState != LoadingState.Initial && loadingState != LoadingState.None) {
            webView.visibility = View.VISIBLE
        }
        // PageFinished
        if (webView.crosslinkType == CrosslinkType.ALL && loadingState == LoadingState.End) {
            jsEventDispatcher.registerAll(
                webView,
                viewModel,
                webView.screenId,
                false
            )
        }
        loadingController.showOrHideLoadingIndicator(isAvailableAndVisible(), loadingState)
    }

    /**
     * errorCode is not read. When offline, no dialog is shown, and recovery is left to the reload
     * in observeConnectionChanges.
     */
    private fun onRetry(errorCode: Int, webView: CrosslinkWebView) {
        if (connectionService.isConnected()) {
            webView.visibility = View.INVISIBLE
            showRetryDialogIfPossible()
        }
    }

    private fun showRetryDialogIfPossible() {
        // The visibility check runs on the UI thread, so a dialog is shown only if the fragment is
        // still available when the block runs; its retry action reloads the web view.
        activity?.runOnUiThread {
            if (isAvailableAndVisible()) {
                showRetryDialog {
                    binding.modalWebView.reload()
                }
            }
        }
    }

    private fun buildViewModelState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            viewModel.onRestoreState(savedInstanceState)
        } else {
            // Without arguments the url is null. If arguments exist but lack "FROM_SCREEN_ID",
            // getInt returns 0, so -1 only results when arguments are null.
            viewModel.url =
                (arguments ?: Bundle()).getString("URL")
            viewModel.parentScreenId = arguments?.getInt("FROM_SCREEN_ID") ?: -1
        }
    }

    private fun checkFileDownload(
        url: String?,
        mimeType: String?,
        userAgent: String?,
        contentDisposition: String?
    ) {
        // Nothing happens when the fragment is detached from its activity.
        activity?.let { activity ->
            // Try to open PDF locally
            if (pdfHandler.isPdf(mimeType) &&
                pdfHandler.tryOpenPdf(url, mimeType) { closeModal() }
            ) return

            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The download is stored in deferredDownload and runs later from
                // onRequestPermissionsResult. With the permission already granted, it runs at once
                // and the modal closes.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                )
                deferredDownload = {
                    handleFileDownload(url, mimeType, userAgent, contentDisposition)
                    closeModal()
                }
            } else {
                handleFileDownload(url, mimeType, userAgent, contentDisposition)
                closeModal()
            }
        }
    }

    private fun handleFileDownload(
        url: String?,
        mimeType: String?,
        userAgent: String?,
        contentDisposition: String?
    ) {
        // Null values are turned into empty strings before being handed to the download manager.
        activity?.let { activity ->
            downloadManager.handleFileDownload(
                activity,
                url.orEmpty(),
                mimeType.orEmpty(),
                userAgent.orEmpty(),
                contentDisposition.orEmpty()
            )
        }
    }

    override fun onBackPressed(): Boolean {
        // If the fragment is not available and visible, the decision is left to the base class.
        // Otherwise back is always consumed by returning true.
        if (!isAvailableAndVisible()) return super.onBackPressed()
        val webView = binding.modalWebView
        // First try to go back in the WebView if possible.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            closeModal()
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.onSaveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Third-party cookies are invalidated whenever the modal's view goes away.
        cookieHandler.invalidateThirdPartyCookies()

        // The web view is torn down before the binding is unbound, because destroyWebView reads it
        // through binding.
        destroyWebView()
        binding.unbind()
        disposables.dispose()
        // A fresh container lets a recreated view add new subscriptions, since a disposed
        // CompositeDisposable disposes anything added to it.
        disposables = CompositeDisposable()
    }

    private fun destroyWebView() {
        loadingController.showOrHideLoadingIndicator(isAvailableAndVisible(), LoadingState.End)
        val modalWebView = binding.modalWebView
        (modalWebView.parent as? ViewGroup)?.removeView(modalWebView)
        modalWebView.destroy()
    }

    companion object {
        /**
         * Passed to requestPermissions and compared again in onRequestPermissionsResult to tell
         * this fragment's storage request apart from others.
         */
        const val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2347
    }
}
