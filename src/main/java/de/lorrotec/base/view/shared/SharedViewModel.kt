/*
 * Acts as a ViewModel-wide event hub. Each notify method pushes into a private subject, and a
 * matching getter exposes that subject typed only as Observable, so outside code can subscribe but
 * not emit. PublishSubjects deliver only events sent after a subscriber joined. The logo URL and
 * basket count BehaviorSubjects hand their latest value to each new subscriber and skip repeated
 * values. Subclasses supply the basket API calls, the login state and the initial screen id, and
 * connectivity is delegated to ConnectionService.
 */
package de.lorrotec.base.view.shared

import androidx.lifecycle.ViewModel

import de.lorrotec.base.authentication.LoginState
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.HistoryChangePayload

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

abstract class SharedViewModel(
    val transitionService: TransitionService,
    private val connectivityService: ConnectionService,
    protected var endpoints: Endpoints
): ViewModel() {

    private var onCloseModalSubject = PublishSubject.create<Unit>()
    private var onChildScreenChangedSubject: PublishSubject<Int> = PublishSubject.create()
    private val childScreenWillChangeSubject: PublishSubject<Pair<Screenable, String?>> = PublishSubject.create()
    private val webViewWillNavigateForwardSubject: PublishSubject<String> = PublishSubject.create()
    private val webViewWillNavigateBackSubject: PublishSubject<String> = PublishSubject.create()
    private val webViewDidUpdateHistoryAtForwardNavigationSubject: PublishSubject<HistoryChangePayload> =
        PublishSubject.create()
    private val webViewHistoryClearedSubject: PublishSubject<Int> = PublishSubject.create()
    private val webViewFinishedLoadingSubject: PublishSubject<Pair<Int, List<String>>> = PublishSubject.create()
    /**
     * Seeded from endpoints at construction, so a later reassignment of endpoints does not change
     * this starting value.
     */
    private val logoUrlSubject: BehaviorSubject<String> = BehaviorSubject.createDefault(endpoints.defaultLogoUrl)
    /**
     * Starts at 0, and notifyBasketCount only pushes non-null values, so the value is never null
     * here.
     */
    private val basketCountSubject: BehaviorSubject<Int?> = BehaviorSubject.createDefault(0)
    private val menuVisibilitySubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Reads the current endpoints for the fallback, which can differ from the seed if endpoints
     * was reassigned.
     */
    val lastLogoUrl: String
        get() = logoUrlSubject.value ?: endpoints.defaultLogoUrl

    fun getServerUrl(): String = endpoints.getServerUrl()

    /**
     * The value is 0 when no count has been received, because the subject is seeded with 0.
     */
    fun getLatestBasketCount(): Int = basketCountSubject.value ?: 0

    /**
     * Only subscribers present when closeModal is called receive that signal.
     */
    val closeModalObservable: Observable<Unit>
        get() = onCloseModalSubject

    abstract fun fetchBasketCountFromApi(): Unit

    abstract val initialScreenId: Int

    abstract fun mergeBasketApi()

    abstract fun isLoggedIn(): Boolean

    abstract val loginStateChanged: Observable<LoginState>

    /**
     * @see [ConnectionService.getConnectivityChanged]
     */
    val onConnectivityChanged: Observable<Boolean>
        get() = connectivityService.getConnectivityChanged()

    /**
     * @see [ConnectionService.isConnected]
     */
    fun isConnected() = connectivityService.isConnected()


    /**
     * Each event pairs the target screen with an optional URL.
     */
    val childScreenWillChange: Observable<Pair<Screenable, String?>>
        get() = childScreenWillChangeSubject

    val onChildScreenChanged: Observable<Int>
        get() = onChildScreenChangedSubject

    val webViewWillNavigateForward: Observable<String>
        get() = webViewWillNavigateForwardSubject

    val webViewWillNavigateBack: Observable<String>
        get() = webViewWillNavigateBackSubject

    val webViewDidUpdateHistoryAtForwardNavigation: Observable<HistoryChangePayload>
        get() = webViewDidUpdateHistoryAtForwardNavigationSubject

    val webViewHistoryCleared: Observable<Int>
        get() = webViewHistoryClearedSubject

    val webViewFinishedLoading: Observable<Pair<Int, List<String>>>
        get() = webViewFinishedLoadingSubject

    val logoUrlObservable: Observable<String>
        get() = logoUrlSubject

    val basketCountObservable: Observable<Int?>
        get() = basketCountSubject

    /**
     * Built once on first access. combineLatest emits only after the menu subject and the
     * connectivity stream have each emitted at least once, and a menu value sent before
     * subscription is lost. Example: menu hidden and offline gives true, so the menu shows
     * whenever there is no connection. Debounce passes on only the last value of a burst after 200
     * ms of quiet.
     */
    val menuVisibilityObservable: Observable<Boolean> by lazy {
        Observable.combineLatest(
            menuVisibilitySubject,
            onConnectivityChanged
        ) { isMenuVisible: Boolean, isConnected: Boolean ->
            isMenuVisible || !isConnected
        }.debounce(200, TimeUnit.MILLISECONDS)

    }

    fun closeModal() {
        onCloseModalSubject.onNext(Unit)
    }

    fun notifyChildScreenChanged(screenId: Int) {
        onChildScreenChangedSubject.onNext(screenId)
    }

    fun notifyChildScreenWillChange(screenId: Screenable, url: String?) {
        childScreenWillChangeSubject.onNext(screenId to url)
    }

    fun notifyWebViewWillNavigateForward(url: String) {
        webViewWillNavigateForwardSubject.onNext(url)
    }

    fun notifyWebViewWillNavigateBack(url: String) {
        webViewWillNavigateBackSubject.onNext(url)
    }

    fun notifyWebviewDidUpdateHistoryAtForwardNavigation(payload: HistoryChangePayload) {
        webViewDidUpdateHistoryAtForwardNavigationSubject.onNext(payload)
    }

    fun notifyLogoUrl(validUrl: String) {
        // Equal values are dropped. Example: with "a" current, notifying "a" again emits nothing.
        if (logoUrlSubject.value != validUrl) {
            logoUrlSubject.onNext(validUrl)
        }
    }

    fun notifyBasketCount(basketCount: Int) {
        // Works like the logo check, so subscribers never see the same count twice in a row.
        if (basketCount != basketCountSubject.value) {
            basketCountSubject.onNext(basketCount)
        }
    }

    fun notifyMenuVisibility(visible: Boolean) {
        menuVisibilitySubject.onNext(visible)
    }

    fun notifyWebViewHistoryCleared(screenId: Int) {
        webViewHistoryClearedSubject.onNext(screenId)
    }

    /**
     * Pairs the screen id with the list of URLs for that screen.
     */
    fun notifyWebViewFinishedLoading(screenId: Int, urls: List<String>) {
        webViewFinishedLoadingSubject.onNext(screenId to urls)
    }

    /**
     * Uses a PublishSubject, so clicks are not replayed to late subscribers.
     */
    private val rightToolbarButtonSubject = PublishSubject.create<Screenable>()

    val rightToolbarButtonObservable: Observable<Screenable>
        get() = rightToolbarButtonSubject

    fun rightToolbarButtonClicked(screenable: Screenable) {
        rightToolbarButtonSubject.onNext(screenable)
    }

    private val rightToolbarButtonStateSubject = PublishSubject.create<Unit>()

    val rightToolbarButtonStateObservable: Observable<Unit>
        get() = rightToolbarButtonStateSubject

    /**
     * Emits Unit, which carries no state, only the fact of a change.
     */
    fun rightToolbarButtonStateChanged() {
        rightToolbarButtonStateSubject.onNext(Unit)
    }

}
