/*
 * Tracks a web view's page loads and turns them into loading-state, URL, retry and finished-chain
 * events published through Rx subjects. WebViewState keeps the URL being loaded, whether a load
 * has started, and a per-request id. handleUrlLoading starts a load,
 * handleLoadingPageMayHaveFinished reports received content or the end, and onReceivedError
 * reports failures. Callbacks owns the subjects, and WebViewState reads the current state back
 * from its BehaviorSubject, so a ReceivedContent or End push becomes visible there only after its
 * 500 ms delay.
 */
package de.lorrotec.base.view.crosslink

import android.os.Handler
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.functions.isInlineHtml
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.UUID

open class WebViewState(private val callbacks: Callbacks) {

    /**
     * URLs of the current request are collected here and tagged with currentRequestId, so the
     * finished chain is emitted at most once per started load.
     */
    private val requestChainInfo = RequestChainInfo()
    private var currentRequestId: String = UUID.randomUUID().toString()

    var pageStartedToLoad = false
    var currentUrl = ""
    var loadingUrl = ""
    var initialLoad = true

    private val currentLoadingState: LoadingState
        get() = callbacks.currentLoadingState

    fun dispatchUrlChanged(url: String) {
        callbacks.dispatchUrlChanged(url)
    }

    fun handleUrlLoading(url: String?) {
        if (url == null) return
        this.pageStartedToLoad = true
        this.currentUrl = url.getUrlWithoutQueryPart()
        this.loadingUrl = this.currentUrl
        // The first load is Initial. Later starts from Error, or starts while StartFromError is
        // still current (for example a redirect), keep StartFromError, and all others are Start.
        val loadingState = when {
            this.initialLoad -> LoadingState.Initial
            this.isInErrorState() -> LoadingState.StartFromError
            this.currentLoadingState == LoadingState.StartFromError ->
                LoadingState.StartFromError
            else -> LoadingState.Start
        }
        this.initialLoad = false
        this.callbacks.dispatchLoadingStateChanged(loadingState)
        // The chain is only cleared when a finish is reported, so URLs from successive starts,
        // such as redirects, accumulate under the newest id.
        this.currentRequestId = UUID.randomUUID().toString()
        this.requestChainInfo.id = currentRequestId
        this.requestChainInfo.put(url)
    }

    fun handleLoadingPageMayHaveFinished(url: String?, maybeAjax: Boolean) {
        if(url == null) return
        // Ajax callbacks are accepted for inline HTML. Otherwise the URL must match currentUrl
        // once its query is stripped, or equal loadingUrl exactly. Nothing is reported while in
        // Error.
        if (
            pageStartedToLoad
            && (currentLoadingState.representsLoadingStart() || currentLoadingState == LoadingState.ReceivedContent)
            && ((maybeAjax && url.isInlineHtml()) || this.isCurrentUrl(url))
            && !this.isInErrorState()
        ) {
            // Only the ajax path ends the load. A non-ajax finish reports ReceivedContent and
            // leaves pageStartedToLoad set, so a later ajax callback can still send End.
            if (maybeAjax) {
                pageStartedToLoad = false
            }
            callbacks.dispatchLoadingStateChanged(if(maybeAjax) LoadingState.End else LoadingState.ReceivedContent)
            // Replacing currentRequestId after emitting makes the ids differ, which blocks a
            // second emission until handleUrlLoading tags the chain again.
            if(requestChainInfo.id == currentRequestId){
                currentRequestId = UUID.randomUUID().toString()
                requestChainInfo.put(url)
                val chainCopy = requestChainInfo.copy()
                requestChainInfo.clear()
                callbacks.dispatchUrlLoadingFinished(chainCopy)
            }

        }
    }

    /**
     * Returns true only when the query-stripped failing URL equals currentUrl. A null failingUrl
     * compares as null against a String, so it gives false and dispatches nothing.
     */
    fun onReceivedError(failingUrl: String?, errorCode: Int): Boolean{
        val failedToLoadCurrentUrl = failedToLoadCurrentUrl(failingUrl)
        if(failedToLoadCurrentUrl){
            callbacks.dispatchLoadingStateChanged(LoadingState.Error)
            callbacks.dispatchRetry(errorCode)
        }
        return failedToLoadCurrentUrl
    }

    fun dispatchHistoryChanged(url: String) {
        callbacks.dispatchHistoryChanged(url)
    }

    fun isLoading() = currentLoadingState.representsLoadingStart()

    fun isInErrorState() = currentLoadingState == LoadingState.Error

    private fun isCurrentUrl(url: String): Boolean {
        return url.getUrlWithoutQueryPart() == this.currentUrl || url == this.loadingUrl
    }

    private fun failedToLoadCurrentUrl(failingUrl: String?): Boolean{
        return failingUrl?.getUrlWithoutQueryPart() == this.currentUrl
    }

    fun dispatchLoadingCanceled() {
        callbacks.dispatchLoadingStateChanged(LoadingState.Canceled)
    }

    class Factory{

        fun create(callbacks: Callbacks): WebViewState{
            return WebViewState(callbacks)
        }

    }

    class Callbacks(
        private val mainHandler: Handler,
        private val connectionService: ConnectionService,
        val basketChangedObservable: Observable<Int>,
        val menuVisibilityChangedObservable: Observable<Boolean>,
        initialLoadingState: LoadingState = LoadingState.None
    ) {

        /**
         * A BehaviorSubject holds the latest state, so currentLoadingState can read it
         * synchronously, and it starts at initialLoadingState.
         */
        private val loadingStateChangedSubject = BehaviorSubject.createDefault<LoadingState>(initialLoadingState)
        private val retrySubject = PublishSubject.create<Int>()
        private val urlChangedSubject = PublishSubject.create<String>()
        private val urlLoadingFinishedSubject = PublishSubject.create<List<String>>()
        private val historyChangedSubject: PublishSubject<String> = PublishSubject.create()

        fun isConnected() = connectionService.isConnected()

        val currentLoadingState: LoadingState
            get() = loadingStateChangedSubject.value ?: LoadingState.None

        /**
         * Subscribers see each state once per change. Repeated pushes of the same state are
         * filtered out.
         */
        val onLoadingStateChangedObservable: Observable<LoadingState> by lazy {
            loadingStateChangedSubject.distinctUntilChanged()
        }

        fun getConnectivityChanged() = connectionService.getConnectivityChanged()

        val retryObservable: Observable<Int>
            get() = retrySubject

        val onUrlChanged: Observable<String>
            get() = urlChangedSubject

        val onUrlLoadingFinished: Observable<List<String>>
            get() = urlLoadingFinishedSubject

        val historyChanged: Observable<String>
            get() = historyChangedSubject

        fun dispatchUrlChanged(url: String){
            urlChangedSubject.onNext(url)
        }

        fun dispatchLoadingStateChanged(state: LoadingState) {
            // Removes every pending callback on this handler, so a newer state always cancels a
            // delayed ReceivedContent or End that has not yet fired.
            mainHandler.removeCallbacksAndMessages(null)
            //prevent leaving state "End" to be instantly pushed down by state "ReceivedContent"
            if(state == LoadingState.ReceivedContent || state == LoadingState.End){
                mainHandler.postDelayed({
                    // After the 500 ms delay, ReceivedContent is dropped if End is already
                    // current. End, or ReceivedContent arriving over any other state, is pushed.
                    if(loadingStateChangedSubject.value != LoadingState.End 
                        || state != LoadingState.ReceivedContent){
                        loadingStateChangedSubject.onNext(state)
                    }
                },500)
            }else{
                loadingStateChangedSubject.onNext(state)
            }
        }

        fun dispatchRetry(errorCode: Int){
            retrySubject.onNext(errorCode)
        }

        fun dispatchHistoryChanged(loadingUrl: String) {
            historyChangedSubject.onNext(loadingUrl)
        }

        fun dispatchUrlLoadingFinished(url: List<String>){
            urlLoadingFinishedSubject.onNext(url)
        }

    }

}
