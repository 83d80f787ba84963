/*
 * Runs the app's main screen and routes incoming links. On creation it may substitute a one-time
 * restart bundle for the saved state, then wires up the injected navigation, overlay, toolbar and
 * keyboard services. Deep links arrive as view intent data or as push extras; they pass through a
 * newsletter redirect check and the URL categorizer, then either drive in-app navigation or leave
 * through an external activity. Streams from MainViewModel and the navigation service update view
 * visibility, the blur overlay, the crosslink history and analytics, and every Rx subscription
 * goes into one CompositeDisposable disposed in onDestroy. A back press tries the crosslink
 * history, then the open wheel, then the registered listeners, and finally a double-press exit.
 */
package de.lorrotec.app.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.transition.AutoTransition
import android.transition.Fade
import android.transition.TransitionManager
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.bumptech.glide.RequestBuilder
import com.franmontiel.localechanger.LocaleChanger

import de.lorrotec.app.BuildConfig
import de.lorrotec.app.R
import de.lorrotec.app.databinding.ActivityMainBinding
import de.lorrotec.app.deeplink.NewsletterDeepLink
import de.lorrotec.app.deeplink.RedirectResult
import de.lorrotec.app.license.LicenseActivity
import de.lorrotec.app.localization.AppRestart
import de.lorrotec.app.messaging.EsPushService
import de.lorrotec.app.module.AppModule
import de.lorrotec.app.navigation.ActivityNavigationService
import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.CrosslinkHistory
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.navigation.toChildScreen
import de.lorrotec.app.navigation.toScreen
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.authentication.LoginState
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.OverlayController
import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.ensureValidProductionUrl
import de.lorrotec.base.functions.excludeSelf
import de.lorrotec.base.functions.hasWebScheme
import de.lorrotec.base.functions.intentForExternalDestination
import de.lorrotec.base.functions.lazyInject
import de.lorrotec.base.functions.msToMinutes
import de.lorrotec.base.functions.round
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.image.ImageRequestOptions
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.navigation.BackPressedProvider
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.OnBackPressedListener
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.transition.TransitionData
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.animation.BlurringView
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.shared.MainView
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.base.webkit.InputService
import de.lorrotec.base.webkit.JSZenDeskBridge
import de.lorrotec.base.webkit.OnKeyboardVisibilityChanged
import de.lorrotec.basics.menu.NavigationWheel
import de.cydenor.smartprogressindicator.SpiController

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Acts as the MainView, keeps its own registry of back-press listeners as the BackPressedProvider,
 * and receives keyboard show and hide callbacks. The class is open, so it can be subclassed.
 */
open class MainActivity : AppCompatActivity(), MainView, BackPressedProvider, OnKeyboardVisibilityChanged {

    /**
     * The companion state lives per process, not per activity instance, so it survives when the
     * activity is recreated.
     */
    companion object {
        const val KEY_APPLY_FROM = "APPLY_FROM"
        const val KEY_REMOTE_VERSION = "REMOTE_VERSION"
        const val NAVIGATION_WHEEL_KEY = "navigationWheel"
        @JvmField
        val handler = Handler(Looper.getMainLooper())
        /**
         * Holds the restart id whose bundle has already been used as saved state, so a later
         * onCreate that sees the same id ignores that bundle.
         */
        private var lastRestartId = ""
    }

    /**
     * Assigned by DataBindingUtil in onCreate. The binding-backed view getters below must not be
     * read before that.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Resolved lazily from the activity's Koin scope. The first access therefore happens inside
     * the setup calls in onCreate, after loadKoinModules.
     */
    val navigationService: ActivityNavigationService by lazyInject({ currentScope })
    private val mainScheduler: Scheduler by inject(named("rxMainThread"))
    val viewModel: MainViewModel by viewModel()
    /**
     * Not cached: each read goes through the view model.
     */
    private val transitionService: TransitionService get() = viewModel.transitionService

    /**
     * Looked up lazily and nullable, so every use of the wheel goes through a null-safe call.
     */
    private val navigationWheel by lazy { findViewById<NavigationWheel?>(R.id.navigationWheel) }
    private val blurView: BlurringView get() = binding.contentMain.blurView
    private val toolbar: Toolbar get() = binding.toolbar
    private val navigationWheelContainer: View get() = binding.navigationWheelContainer
    private val disposables = CompositeDisposable()
    /**
     * Registered when the activity is constructed, as the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        return@registerForActivityResult
    }
    /**
     * Runs deep-link coroutines on the main thread. It is cancelled in onDestroy, which also drops
     * any redirect lookup still pending.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    private val overlayService: OverlayService by lazyInject({ currentScope })
    private val urlCategorizer: UrlCategorizer by inject()
    private val connectionService: ConnectionService by inject()
    private val appSettings: ApplicationSettings by inject()
    private val overlayController: OverlayController by lazyInject({ currentScope })
    private val analyticsService: AnalyticsService by inject()
    private val localization: Localization by inject()
    private val analyticsSettings: AnalyticsSettings by inject()
    /**
     * A Glide request builder bound to this activity, with the home icon drawable as its
     * placeholder. setupHomeIcon uses it to load the logo.
     */
    private val homeIconRequestBuilder: RequestBuilder<PictureDrawable> by inject(parameters = {
        parametersOf(this@MainActivity, ImageRequestOptions(placeholder = R.drawable.home_icon))
    })
    private val appRestart: AppRestart by lazyInject({ currentScope })
    private val keyboardService: InputService by lazyInject({ currentScope })
    private val cookieHandler: EsCookieHandler by inject()
    private val applicationObserver: ApplicationObserver by lazyInject({ currentScope }, named("appLifecycleObserver"))
    private val crosslinkHistory: CrosslinkHistory by lazyInject({ currentScope })
    private val nativeHttpSpiController: SpiController by inject(named("httpClientSpiController"))
    private val modalSpiController: SpiController by inject(named("modalSpiController"))
    private val toolbarController: ToolbarController by lazyInject({ currentScope })
    private val newsletterDeepLink: NewsletterDeepLink by lazyInject({ currentScope })
    private val endpoints: Endpoints by inject()
    private val webChromeClient: CrosslinkWebChromeClient by lazyInject({ currentScope })
    /**
     * Becomes true after the first back press that nothing else handled, and is reset 1000 ms
     * later by a callback posted to the shared handler.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * The order of steps matters. The restart bundle must be chosen before super.onCreate so the
     * framework restores from it; the content view must exist before the binding getters are read;
     * and the activity-scoped module must be loaded before the lazily injected scoped services are
     * first touched in the setup calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * The restart bundle is used as saved state only once per restart id,
         * tracked in [lastRestartId].
         **/
        var savedInstanceState = savedInstanceState
        MainActivityProvider.update(this)
        // Only a fresh creation, one with no framework-saved state, can pick up a restart bundle
        // from the launching intent.
        if (savedInstanceState == null && intent.hasExtra(AppRestart.APP_BUNDLE_KEY)) {
            val restartBundle = intent.extras?.getBundle(
                    AppRestart.APP_BUNDLE_KEY
            )
            val restartId = restartBundle?.getString(
                    AppRestart.RESTART_ID,
                    null
            )

            // Example: the first creation carrying restart id "r1" uses the bundle and records
            // "r1". If the same intent creates the activity again, its id already equals
            // lastRestartId, so the activity starts without restored state.
            if (restartId != null && lastRestartId != restartId) {
                lastRestartId = restartId
                // The whole restart bundle then takes the place of saved state for super.onCreate
                // and for every restore call below.
                savedInstanceState = intent.extras?.getBundle(AppRestart.APP_BUNDLE_KEY)
            }
        }
        setWindowTransition()
        window.setBackgroundDrawableResource(R.color.windowBackground)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // Loads the activity-scoped bindings. The scoped lazyInject properties resolve against
        // them on their first use.
        loadKoinModules(AppModule.createActivityScoped())
        setupLayout()
        // The first-launch properties are sent once. The launched flag is only stored after them,
        // so every later launch skips this branch.
        if (appSettings.isFirstLaunchAfterInstall()) {
            setFirstLaunchUserProperties()
            appSettings.setAppLaunchedAtLeastOnce()
        }
        savedInstanceState?.let { crosslinkHistory.onRestoreInstanceState(it) }
        setupKeyboardService()
        setupOverlay()
        setupToolbar()
        setupNavigationWheel(savedInstanceState)
        setupNavigation(savedInstanceState)
        setupConnectivity()
        // Whenever either progress indicator becomes visible, the blur is redrawn so the blurred
        // background matches what is now on screen.
        listOf(nativeHttpSpiController, modalSpiController).forEach {
            it.indicatorVisibleChangeLiveData.observe(this) { visible ->
                if (visible) {
                    overlayController.dispatchUpdateBlur()
                }
            }
        }
        // The view model restores its state only after navigation is set up. The bundle may be
        // null on a fresh start.
        viewModel.restoreInstanceState(savedInstanceState)
        setupHomeIcon()
        setupBasketIcon()
        setupWheelVisibilityObservation()
        setupLoginStateObservation()
        appRestart.connect(this)
        trackSelectedCountryAndLanguage()
        askNotificationPermission()
    }

    private fun trackSelectedCountryAndLanguage() {
        // Country and language are not reported until the terms of use have been accepted.
        if (viewModel.hasNotAcceptedTos) return
        analyticsService.setUserProperty("shop", localization.country)
        analyticsService.setUserProperty("language", localization.language)
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only on API 33 and above, so older devices skip
     * this method. When the system asks for a rationale, no rationale is shown and no request is
     * made; otherwise the system permission dialog is launched.
     */
    private fun askNotificationPermission() {
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS
                )
                        != PackageManager.PERMISSION_GRANTED
        ) {
            if (
                    shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS
                    )
            ) Unit
            else requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Wraps the base context through LocaleChanger before onCreate, so resources resolve in the
     * selected locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase))
    }

    override fun onStart() {
        super.onStart()
        // Forwards the activity's start and stop to the injected application observer.
        applicationObserver.onStart()
    }

    override fun onStop() {
        super.onStop()
        applicationObserver.onStop()
    }

    private fun setupKeyboardService() {
        keyboardService.register(this)
    }

    /**
     * For a login or an automatic logout, the full set of authentication, push and privacy
     * properties is sent; any other state sends "2" for authenticated. A login also merges the
     * basket, and every state change updates the wheel's profile item title.
     */
    private fun setupLoginStateObservation() {
        viewModel.loginStateChanged.observeOn(mainScheduler)
                .subscribe {
                    if (it.isLoginOrAutomaticLogout()) {
                        sendAuthenticatedProperty(it)
                    } else {
                        analyticsService.setUserProperty("authenticated", "2")
                    }
                    if (it.isLogin()) {
                        viewModel.mergeBasketApi()
                    }
                    updateProfileItemTitle(it)
                }.disposedBy(disposables)
        // Sets the profile title right away when the user is already logged in at creation,
        // without waiting for a state emission.
        if (viewModel.isLoggedIn()) updateProfileItemTitle(LoginState.LoggedIn)
    }

    /**
     * A null state changes nothing. A login state selects the profile title, and every other state
     * selects the login title.
     */
    private fun updateProfileItemTitle(loginState: LoginState?) {
        loginState?.let { state ->
            val resource =
                    if (state.isLogin()) R.string.navigation_title_profile
                    else R.string.navigation_title_login
            navigationWheel?.updateProfileItemTitle(resource)
        }
    }

    private fun sendAuthenticatedProperty(loginState: LoginState) {
        // LoggedIn maps to "1", and every other state, automatic logout included, maps to "0".
        val isAuthenticated = when (loginState) {
            LoginState.LoggedIn -> "1"
            else -> "0"
        }
        analyticsService.setUserProperty("authenticated", isAuthenticated)

        val pushEnabled = if (analyticsSettings.areNotificationsEnabled()) "1" else "0"
        analyticsService.setUserProperty("push_enabled", pushEnabled)

        // Set to "1" when analytics is enabled and "0" when it is disabled.
        val dataPrivacyEnabled = if (!analyticsSettings.isAnalyticsEnabled()) "0" else "1"
        analyticsService.setUserProperty("data_privacy_enabled", dataPrivacyEnabled)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the activity's intent matters because trackPushNotification removes its extra
        // from the intent property, not from the incoming parameter.
        setIntent(intent)
        if (intent != null && containsPush(intent)) {
            trackPushNotification(intent.extras)
        }
        val uri = intent?.data
        if (uri != null && uri.toString() == "${endpoints.getServerUrl()}/") {
            val browserComponent = Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_BROWSER
            )
            browserComponent.data = uri
            startActivity(browserComponent)
            return
        }

        if (intent != null && hasDeepLink(intent)) {
            // Runs in a coroutine because the newsletter redirect lookup suspends. Finishing is
            // disabled because the activity is already showing.
            uiScope.launch {
                navigateToScreenIfHasUrl(intent, shouldFinishIfAppStartedByDeepLink = false)
            }
        }
    }

    /**
     * First-launch defaults: not authenticated (unless already logged in), terms not accepted, and
     * push and data privacy both on.
     */
    private fun setFirstLaunchUserProperties() {
        if (!viewModel.isLoggedIn()) { analyticsService.setUserProperty("authenticated", "0") }
        analyticsService.setUserProperty("terms_of_use_accepted", "0")
        analyticsService.setUserProperty("push_enabled", "1")
        analyticsService.setUserProperty("data_privacy_enabled", "1")
    }

    /*
     * A deep link comes either as view intent data or,
     * from a push notification, in the extra "deepLink".
     */
    private fun hasDeepLink(intent: Intent): Boolean {
        return isDefaultDeepLink(intent) || isDeepLinkFromPush(intent)
    }

    private fun isDefaultDeepLink(intent: Intent): Boolean {
        // A default deep link needs ACTION_VIEW, non-null data, and a data string that matches the
        // platform's WEB_URL pattern.
        return intent.action == Intent.ACTION_VIEW &&
                intent.data != null &&
                Patterns.WEB_URL.matcher(intent.dataString).matches()
    }

    private fun isDeepLinkFromPush(intent: Intent): Boolean {
        // A push deep link is recognised only when the extra is present and its string matches
        // WEB_URL.
        return intent.hasExtra(EsPushService.KEY_DEEP_LINK) &&
                Patterns.WEB_URL.matcher(intent.getStringExtra(EsPushService.KEY_DEEP_LINK)).matches()
    }

    /*
     * After processing, the deep link is removed from the intent
     * (data and extra "deepLink"), so it is not handled again.
     */
    private suspend fun navigateToScreenIfHasUrl(
            intent: Intent?,
            shouldFinishIfAppStartedByDeepLink: Boolean
    ): Boolean {
        // Returns false when there is nothing to handle, so the caller can fall back to the
        // initial screen.
        if (intent == null) return false
        // A launch from recents carries the original launching intent again, so an old deep link
        // would otherwise be replayed.
        if (wasLaunchedFromRecents(intent)) return false
        if (!hasDeepLink(intent)) return false

        val deepLinkHandled = processDeepLink(
                intent = intent,
                appStartedByDeepLink = shouldFinishIfAppStartedByDeepLink
        )

        // Clearing both the data and the push extra makes a later pass over the same intent, for
        // example after a restore, find no deep link.
        intent.data = null
        if (intent.hasExtra(EsPushService.KEY_DEEP_LINK)) intent.removeExtra(EsPushService.KEY_DEEP_LINK)
        return deepLinkHandled
    }

    private fun deepLinkUrl(intent: Intent): String? =
            when {
                // The push extra takes precedence over the intent data. Either value goes through
                // ensureValidProductionUrl, and a missing value yields null.
                intent.hasExtra(EsPushService.KEY_DEEP_LINK) -> intent.getStringExtra(EsPushService.KEY_DEEP_LINK)
                        ?.ensureValidProductionUrl()
                else -> intent.dataString?.ensureValidProductionUrl()
            }

    /**
     * Returns false when there is no URL. Otherwise a Found redirect replaces the URL, while None
     * and Error keep the original. In-app handling needs accepted terms and a category other than
     * External, and it returns true. Any other case opens the destination externally and returns
     * true only when the app was started by the deep link, in which case the activity is also
     * finished so onCreate does not then navigate to the initial screen.
     */
    private suspend fun processDeepLink(intent: Intent, appStartedByDeepLink: Boolean): Boolean {
        return deepLinkUrl(intent)?.let { deepLinkString ->
            val redirectResult = newsletterDeepLink.handleAsync(url = deepLinkString)
            val urlToProcess: String = when (redirectResult) {
                is RedirectResult.Found -> redirectResult.url
                is RedirectResult.None -> redirectResult.originalUrl
                is RedirectResult.Error -> redirectResult.originalUrl
            }

            val category = urlCategorizer.categorize(urlToProcess)
            if (viewModel.hasNotAcceptedTos.not() && category != Category.External) {
                // Navigation uses the original deep-link string, while the category comes from the
                // resolved URL.
                evaluateDeepLink(intent, deepLinkString, category)
                true
            } else {
                handleExternalDestination(urlToProcess, intentUrlString = deepLinkString)

                val mustFinishOnTosDialogCancel = appStartedByDeepLink
                if (mustFinishOnTosDialogCancel) { finish() }
                mustFinishOnTosDialogCancel
            }
        } ?: false
    }

    private fun evaluateDeepLink(intent: Intent, url: String, category: Category) {
        if (shouldTrackDeepLink(category)) trackDeepLink(intent, category.name)
        // The transition service gets the first chance to handle the URL.
        val transitionResult = transitionService.handleUrl(url, category)
        // When the transition service does not take the URL, the current screen is forced to
        // reload with it.
        if (transitionResult == TransitionResult.NoTransition) {
            navigationService.reloadCurrentScreenWith(
                    url = url,
                    force = true,
                    category = category
            )
        }
    }

    private fun shouldTrackDeepLink(category: Category): Boolean = canBeTracked(category = category)

    /**
     * Profile and Login deep links are never tracked. Every other category is tracked.
     */
    private fun canBeTracked(category: Category): Boolean = category != Category.Profile && category != Category.Login

    private fun trackDeepLink(intent: Intent, categoryName: String) {
        val sourceScheme = when {
            intent.hasExtra(Intent.EXTRA_REFERRER) -> {
                @Suppress("DEPRECATION")
                val referrer: Uri? = intent.getParcelableExtra(Intent.EXTRA_REFERRER)
                "${referrer?.scheme}://${referrer?.host}"
            }
            else -> "none"
        }
        // The referrer extras are removed so a later pass over the same intent does not report
        // this source again.
        if (intent.hasExtra(Intent.EXTRA_REFERRER)) intent.removeExtra(Intent.EXTRA_REFERRER)
        if (intent.hasExtra(Intent.EXTRA_REFERRER_NAME)) intent.removeExtra(Intent.EXTRA_REFERRER_NAME)

        val sourceId = referrer?.host ?: "unknown"
        analyticsService.trackDeepLink(sourceId, sourceScheme, categoryName)
    }

    private fun setupNavigationWheel(savedInstanceState: Bundle?) {
        navigationWheel?.apply {
            // Items are set before the saved wheel state is restored, so the restored selection
            // refers to items that already exist. Only saveState writes the value under
            // NAVIGATION_WHEEL_KEY; onSaveInstanceState does not.
            setNavigationItems(viewModel.buildNavigationItems())
            savedInstanceState
                    ?.getParcelable<Parcelable>(NAVIGATION_WHEEL_KEY)
                    ?.let(::onRestoreInstanceState)

            onItemSelected = { checkedId ->
                navigationService.handleUserSelectedNavigationItem(checkedId)
                if (navigationService.getActiveScreen() == ChildScreen.QrCodeScanner) {
                    post {
                        onBackPressed()
                    }
                }
            }
            onItemReselected = { reselectedId ->
                if (reselectedId.toScreen() != Screen.Shop) {
                    crosslinkHistory.pop()
                }

                navigationService.handleUserReselectedNavigationItem(reselectedId)
            }
        }
    }

    private fun setupToolbar() {
        toolbarController.apply {
            onRightToolbarButtonClicked = viewModel::rightToolbarButtonClicked
            onCloseModal = viewModel::closeModal
            // A toolbar back tap skips the wheel-closing step of the back chain.
            onBack = { handleOnBackPressed(includingWheel = false) }
            setupContent()
        }
    }

    private fun setupLayout() {
        // Setting a lifecycle owner lets the bound overlay LiveData update the layout.
        binding.lifecycleOwner = this
        binding.overlayLiveData = overlayService.overlayLiveData
        setSupportActionBar(toolbar)
    }

    private fun setupOverlay() {
        // If the new visibility equals the blur view's current one, nothing happens. VISIBLE
        // animates the overlay in, and null or any other value animates it out. Example: with the
        // blur view GONE, a value of INVISIBLE differs from it and is not VISIBLE, so hideAnimated
        // runs.
        overlayService.overlayLiveData.observe(this) { value ->
            val isDisplayedValue = blurView.visibility

            val noValueDetected = value == null
            val isDisplayedValueObserved = !noValueDetected && value == isDisplayedValue
            if (isDisplayedValueObserved) return@observe

            if (!noValueDetected && value == View.VISIBLE) {
                overlayController.showAnimated()
            } else {
                overlayController.hideAnimated()
            }
        }

        val container = findViewById<View>(R.id.container)
        // The container is what gets blurred. The final call applies the initial overlay
        // visibility.
        blurView.setBlurredView(container)
        overlayService.handleOverlayVisibility()
    }

    private fun setWindowTransition() {
        // A 300 ms fade on window enter and exit. The app bar and the system bar backgrounds are
        // excluded, so they do not fade along with the content.
        val fade = Fade()
        fade.duration = 300
        fade.excludeTarget(R.id.appBar, true)
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        window.enterTransition = fade
        window.exitTransition = fade
    }

    private fun setupHomeIcon() {
        viewModel
            .logoUrlObservable
            .map { Uri.parse(it) }
            .observeOn(mainScheduler)
            .subscribe {
                val logoPath = it.path!!
                // Example: a logo path containing "logo_horizontal" is cropped to fill the view,
                // while any other path is fitted inside it.
                if (logoPath.contains("_horizontal")) {
                    binding.homeImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    binding.homeImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // Loads the logo URI with the home-icon request builder, which shows the home icon
                // placeholder until the logo is ready.
                homeIconRequestBuilder.load(it).into(binding.homeImageView)
            }
            .disposedBy(disposables)
        toolbarController.setupHomeIcon()
    }

    private fun setupBasketIcon() {
        viewModel.basketCountObservable
            .observeOn(mainScheduler)
            .subscribe { basketCount ->
                navigationWheel?.updateBasketCount(basketCount)
            }
            .disposedBy(disposables)
        // Any login state change refetches the basket count.
        viewModel.loginStateChanged
            .observeOn(mainScheduler)
            .subscribe {
                viewModel.fetchBasketCountFromApi()
            }
            .disposedBy(disposables)
        // Only a switch to connected refetches the count. Example: the emissions true, true,
        // false, true lead to fetches at the first true and at the last true.
        viewModel.onConnectivityChanged
            .distinctUntilChanged()
            .filter { it }
            .observeOn(mainScheduler)
            .subscribe {
                viewModel.fetchBasketCountFromApi()
            }.disposedBy(disposables)
    }

    private fun setupWheelVisibilityObservation() {
        viewModel
            .menuVisibilityObservable
            .observeOn(mainScheduler)
            .subscribe { isVisible: Boolean ->
                navigationWheel?.updateVisibility(findViewById(R.id.navigationWheelVisibilityContainer), isVisible)
            }
            .disposedBy(disposables)
    }

    private fun setupConnectivity() {
            // A null offline flag is treated as false. A null visibility value is treated as show,
            // and both show and hide receive the live connection state.
            overlayService.apply {
                onUpdateOverlayContentLiveData.observe(this@MainActivity) {
                    overlayController.showAsOffline(it ?: false)
                }

                onUpdateOverlayVisibilityLiveData.observe(this@MainActivity) {
                    val isConnected = connectionService.isConnected()
                    if (it ?: true) {
                        overlayController.show(isConnected)
                    } else {
                        overlayController.hide(isConnected)
                    }
                }

                // Subscribed without observeOn, so the blur update runs on whichever thread the
                // observable emits on.
                onDelayedUpdateBlurObservable
                        .subscribe {
                            overlayController.dispatchUpdateBlur()
                        }.disposedBy(disposables)
            }
    }

    private fun navigateToInitialScreen() {
        val initialScreen = viewModel.initialScreen
        // Opens the screen the view model chooses as the starting screen, by its id.
        navigationService.navigateTo(id = initialScreen.id)
    }

    private fun wasLaunchedFromRecents(intent: Intent): Boolean =
            (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY

    private fun setupNavigation(savedInstanceState: Bundle?) {
        /* Bind service from ViewModel. */
        navigationService.bindTo(transitionService).disposedBy(disposables)

        if (intent != null && containsPush(intent)) {
            // A push from a recents relaunch is not tracked again.
            if (!wasLaunchedFromRecents(intent)) trackPushNotification(intent!!.extras)
        }

        /*
         * Navigate to screen and process url.
         */
        if (savedInstanceState == null) {
            // On a fresh start, third-party cookies are invalidated first. An unhandled or missing
            // deep link then falls back to the initial screen, and since the deep link is handled
            // in a coroutine, that fallback also waits for it.
            cookieHandler.invalidateThirdPartyCookies()
            if (hasDeepLink(intent)) {
                uiScope.launch {
                    val result = navigateToScreenIfHasUrl(this@MainActivity.intent, shouldFinishIfAppStartedByDeepLink = true)
                    if (result.not()) {
                        navigateToInitialScreen()
                    }
                }
            } else {
                navigateToInitialScreen()
            }
        } else {
            // On a restore, the navigation state is restored first. A deep link may then move away
            // from it, but no fallback navigation is done.
            navigationService.onRestoreInstanceState(savedInstanceState)
            if (hasDeepLink(intent)) {
                uiScope.launch { navigateToScreenIfHasUrl(this@MainActivity.intent, shouldFinishIfAppStartedByDeepLink = true) }
            }
        }

        viewModel.webViewWillNavigateForward.doSubscribe { updateViewsOnWebViewNavigation() }
        viewModel.webViewWillNavigateBack.doSubscribe {
            keyboardService.hideKeyboard()
            overlayController.dispatchUpdateBlur()
        }

        viewModel.webViewDidUpdateHistoryAtForwardNavigation
                .doSubscribe { (url, prevUrl, stateId) ->
                    val targetScreen = stateId.toScreen() ?: stateId.toChildScreen()
                    if (navigationService.getActiveScreen() == targetScreen) {
                        val intermediateScreen = crosslinkHistory.containsUrl(url) || url == prevUrl
                        if (intermediateScreen) {
                            navigationService.clearHistory()
                        }
                    }
                    updateVisibilityOfViews(navigationService.getActiveScreen())
                }

        viewModel.webViewHistoryCleared.doSubscribe { updateVisibilityOfViews(navigationService.getActiveScreen()) }
        viewModel.rightToolbarButtonStateObservable.doSubscribe {
            // Each emission flips the selected state of the right toolbar button.
            with(toolbar.findViewById<View>(R.id.rightToolbarButton)) { isSelected = !isSelected }
        }

        viewModel.webViewFinishedLoading.doSubscribe { (_, urls) ->
            val containsNoCachedUrl = urls.count { crosslinkHistory.containsUrl(it) } == 0
            if (containsNoCachedUrl) crosslinkHistory.pop()
        }

        viewModel.onScreenIdChanged
                .doSubscribe {
                    // Records the crosslink history first, then selects the returned screen id on
                    // the wheel and refreshes the visibility of the views and the overlay.
                    val resId = updateCrosslinkHistory(it)
                    updateVisibilityOfViews(navigationService.getActiveScreen())
                    navigationWheel?.select(resId, true)
                    overlayService.handleOverlayVisibility()
                }
        viewModel.onUnknownTransition.doSubscribe(::showUnknownTransitionDialog)
        viewModel.onExternalDestination.doSubscribe { url -> handleExternalDestination(url) }

        viewModel.onChildScreenChanged.doSubscribe {
            if (!connectionService.isConnected()) {
                overlayController.dispatchUpdateBlur(delayed = true)
            }
            overlayService.handleOverlayVisibility()
            dispatchUpdateLogoIfNativeScreen()
            updateVisibilityOfViews(navigationService.getActiveScreen())

            updateScreenNameForAnalytics()
        }

        // These will-change handlers run on the emitting thread at emission time, instead of being
        // queued on the main scheduler.
        viewModel.childScreenWillChange.doSubscribeWithoutSwitchingScheduler(::handleScreenWillChange)
        navigationService.userSelectedScreenObservable.doSubscribeWithoutSwitchingScheduler {
            // A screen chosen by the user drops one crosslink history entry. The blur is delayed
            // while offline, and a non-null selection is tracked by name.
            crosslinkHistory.pop()
            overlayController.dispatchUpdateBlur(
                    delayed = !connectionService.isConnected()
            )
            updateVisibilityOfViews(navigationService.getActiveScreen())
            overlayService.handleOverlayVisibility()
            dispatchUpdateLogoIfNativeScreen()
            it?.apply { analyticsService.trackUserSelected(this.name) }

            updateScreenNameForAnalytics()
        }
        navigationService.getScreenIdWillChange().doSubscribeWithoutSwitchingScheduler(
                ::handleScreenWillChange
        )

        // Keeps the wheel selection, visibility, logo and analytics screen name in line with the
        // current screen.
        navigationService.currentScreenLiveData.observe(
                this
        ) { screen ->
            if (!connectionService.isConnected()) {
                overlayController.dispatchUpdateBlur(delayed = true)
            }
            handleNavigationWheelItemSelection(screen)
            updateVisibilityOfViews(navigationService.getActiveScreen())
            dispatchUpdateLogoIfNativeScreen()

            updateScreenNameForAnalytics()
        }
    }

    /**
     * Delivers items on the main scheduler and adds the subscription to disposables, so onDestroy
     * ends it.
     */
    private fun <T> Observable<T>.doSubscribe(onNext: (item: T) -> Unit): Unit =
            observeOn(mainScheduler).subscribe { onNext(it) }.disposedBy(disposables)

    private fun <T> Observable<T>.doSubscribeWithoutSwitchingScheduler(onNext: (item: T) -> Unit): Unit =
            subscribe { onNext(it) }.disposedBy(disposables)

    /**
     * Always returns nextScreenId. The next screen is first removed from the history. Moving to an
     * allowed screen other than Home stores the previous screen with its bundle URL, if that
     * previous screen is allowed; otherwise one entry is popped. Example: going from allowed A
     * with URL u to allowed B adds (A, u), while going from A to Home pops an entry.
     */
    private fun updateCrosslinkHistory(transitionData: TransitionData): Int {
        val resId = transitionData.nextScreenId
        val nextScreen: Screen? = resId.toScreen()
        val prevResId = transitionData.prevScreenId
        val prevScreen: Screen? = prevResId?.toScreen()

        /**
         * Whenever we navigate to a screen, remove this screen from the history.
         */
        nextScreen?.let { crosslinkHistory.removeIfPresent(it) }

        return if (nextScreen != null && nextScreen.allowedInCrosslinkHistory && nextScreen != Screen.Home) {
            if (prevScreen == null || !prevScreen.allowedInCrosslinkHistory) {
                crosslinkHistory.pop()
            } else {
                val prevUrl = transitionData.bundle.getString(NavigationService.BUNDLE_URL)
                crosslinkHistory.put(prevScreen, prevUrl)
            }
            resId
        } else {
            crosslinkHistory.pop()
            resId
        }
    }

    private fun updateViewsOnWebViewNavigation() {
        keyboardService.hideKeyboard()
        updateVisibilityOfViews(navigationService.getActiveScreen())
        overlayController.dispatchUpdateBlur()
    }

    /**
     * Does nothing while offline. Otherwise it records the screen id for JSZenDeskBridge, and when
     * the navigation service will load this URL for this screen, it refreshes the blur and shows
     * the overlay.
     */
    internal fun handleScreenWillChange(screenChange: Pair<Screenable, String?>) {
        if (connectionService.isConnected()) {
            val (screenable, url) = screenChange
            JSZenDeskBridge.currentScreen = screenable.id
            if (willPerformLoadFor(screenable, url)) {
                overlayController.dispatchUpdateBlur()
                overlayController.show(connectionAvailable = viewModel.isConnected())
            }
        }
    }

    private fun willPerformLoadFor(screenable: Screenable, url: String?): Boolean =
            navigationService.willHandle(url, screenable)

    private fun updateScreenNameForAnalytics() {
        // A native Screen takes precedence over a ChildScreen. A Screen is reported only when it
        // is trackable, but a ChildScreen is always reported.
        val nativeScreen = navigationService.getActiveScreen()?.id?.toScreen()
        if (nativeScreen != null) {
            updateScreenNameForAnalytics(nativeScreen)
        } else {
            val nativeChildScreen = navigationService.getActiveScreen()?.id?.toChildScreen()
            nativeChildScreen?.let { updateScreenNameForAnalytics(nativeChildScreen) }
        }
    }

    private fun updateScreenNameForAnalytics(screen: Screen?) {
        screen?.takeIf { it.trackable }?.let { analyticsService.setCurrentScreenName(this, it.name) }
    }

    private fun updateScreenNameForAnalytics(childScreen: ChildScreen?) {
        childScreen?.let { analyticsService.setCurrentScreenName(this, childScreen.name) }
    }

    private fun handleExternalDestination(
            extractedUrlString: String,
            intentUrlString: String = extractedUrlString
    ) {
        // The intent is built from the original URL string, while the checks below look at the
        // extracted URL.
        var intent: Intent? = intentUrlString.intentForExternalDestination()

        // Any one of these conditions is enough, as is an extracted URL with a web scheme, for the
        // intent to go through excludeSelf.
        val isAndroidHostingDifferentBrand =
                urlCategorizer.isUnsupportedEsDomainOrLanguage(extractedUrlString) ||
                        viewModel.hasNotAcceptedTos ||
                        newsletterDeepLink.isNewsletterHost(extractedUrlString) ||
                        newsletterDeepLink.isNewsletterHost(intentUrlString) ||
                        urlCategorizer.isPressPortal(extractedUrlString) ||
                        urlCategorizer.isHelpCenter(extractedUrlString)
        val hasExpectedAppIntent = extractedUrlString.hasWebScheme() ||
                        isAndroidHostingDifferentBrand

        if (hasExpectedAppIntent) intent = intent?.excludeSelf(this)

        // When no intent can be built, the URL is logged and nothing is started.
        if (intent == null) {
            logActivityNotFoundFor(extractedUrlString)
            return
        } else {
            startActivity(intent)
        }
    }

    private fun logActivityNotFoundFor(url: String) {
        Logger.e(MainActivity::class.java.simpleName, "Activity not found to handle external destination: $url")
    }

    private fun dispatchUpdateLogoIfNativeScreen() {
        // Native screens switch the toolbar logo back to the default logo URL.
        if (navigationService.currentScreenIsNative()) {
            viewModel.notifyLogoUrl(viewModel.defaultLogoUrl)
        }
    }

    private fun updateVisibilityOfViews(screen: Screenable?) {
        handleMenuButtonVisibility(screen)
        toolbarController.handleContentVisibility(screen)
    }

    private fun handleMenuButtonVisibility(screen: Screenable?) {
        // With no active screen, the wheel is always shown.
        if (screen == null) {
            navigationWheelContainer.visibility = View.VISIBLE
            return
        }

        // When the container's visibility is about to change, a 300 ms transition is started on
        // the wheel's parent first, so the change animates. INVISIBLE keeps the wheel's layout
        // space.
        val navigationHasChanged = navigationWheelContainer.visibility !=
                if (canDisplayMenuButton(screen)) View.VISIBLE
                else View.INVISIBLE
        if (navigationHasChanged) prepareNavigationWheelTransitionForKeyboard()

        navigationWheelContainer.visibility =
                if (canDisplayMenuButton(screen)) View.VISIBLE
                else View.INVISIBLE
    }

    private fun canDisplayMenuButton(validScreen: Screenable): Boolean {
        // The menu button shows only when the screen supports it and the keyboard is closed.
        return validScreen.supportsMenuButton() && keyboardService.keyboardClosed
    }

    internal fun showUnknownTransitionDialog(url: String) {
        // The dialog appears only in preview builds; other builds ignore an uncategorizable URL
        // here.
        if (BuildConfig.IS_PREVIEW) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("URL is not categorizable")
            builder.setMessage("URL: $url")
            builder.show()
        }
    }

    private fun handleNavigationWheelItemSelection(screen: Screen?) {
        if (screen == null) {
            // No current screen clears the wheel selection.
            navigationWheel?.deselect()
        } else {
            navigationWheel?.select(screen.id)
        }
    }

    override fun onBackPressed() {
        // When no in-app step handles the press, the default back behaviour runs.
        if (!handleOnBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * @param includingWheel whether an open navigation wheel is closed by the back press
     */
    private fun handleOnBackPressed(includingWheel: Boolean = true): Boolean {
        // Navigate in app to previous user navigation interaction.
        if (handledByNavigationHistory()) {
            return true
        }

        // Close an open navigation wheel.
        val wheel = navigationWheel
        // A toolbar back passes includingWheel as false, so an open wheel does not consume that
        // press.
        if (includingWheel && wheel != null && closeNavigationWheel(wheel)) {
            return true
        }

        // Check if back pressed listeners can handle back navigation.
        if (backPressedHandledByNavigationServices()) {
            return true
        }

        // Start double back press, to leave app.
        if (doubleBackToExitPressedOnce) {
            // A second unhandled press within 1000 ms returns false, so onBackPressed falls
            // through to the default behaviour.
            return false
        } else {
            doubleBackToExitPressedOnce = true
            showAppExitHint()

            // The flag is reset on the shared handler. onDestroy clears that handler, which drops
            // a reset that is still pending.
            handler.postDelayed({ doubleBackToExitPressedOnce = false }, 1000)
        }

        return true
    }

    private fun handledByNavigationHistory(): Boolean {
        // Pops the newest entry. An empty history yields no screen and returns false; otherwise
        // the wheel and the navigation move to that screen.
        val pair = crosslinkHistory.pop()
        val screen = pair?.first
        if (screen != null) {
            overlayController.dispatchUpdateBlur()
            navigationWheel?.select(screen.id)
            navigationService.navigateTo(screen.id)
            return true
        }
        return false
    }

    private fun showAppExitHint() {
        val toast = Toast.makeText(this, R.string.app_exit_hint, Toast.LENGTH_SHORT)

        // Text toasts on newer platform versions have no view, so the null-safe chain then leaves
        // the text alignment unchanged.
        toast?.view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        toast.show()
    }

    private fun backPressedHandledByNavigationServices(): Boolean {
        // Listeners are asked newest first, and the first one that returns true stops the loop.
        for (backPressedListener in backPressedListeners.reversed()) {
            if (backPressedListener.onBackPressed()) {
                return true
            }
        }
        return false
    }

    private val backPressedListeners = arrayListOf<OnBackPressedListener>()
    override fun addOnBackPressedListener(listener: OnBackPressedListener) {
        // A listener is added at most once, and removing one that is not registered does nothing.
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.add(listener)
        }
    }

    override fun removeOnBackPressedListener(listener: OnBackPressedListener) {
        if (backPressedListeners.contains(listener)) {
            backPressedListeners.remove(listener)
        }
    }

    private fun closeNavigationWheel(wheel: NavigationWheel): Boolean {
        // Returns true only if the wheel was open and has been closed.
        return if (wheel.isOpen()) {
            wheel.close()
            true
        } else {
            false
        }
    }

    /**
     * Fills the bundle like onSaveInstanceState and also stores the wheel state, the value
     * setupNavigationWheel reads back.
     */
    fun saveState(outState: Bundle) {
        onSaveInstanceState(outState)
        outState.putParcelable(NAVIGATION_WHEEL_KEY, navigationWheel?.onSaveInstanceState())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Navigation, view model and crosslink history each write their own entries into the same
        // bundle that onCreate hands back to them.
        super.onSaveInstanceState(outState)
        navigationService.onSaveInstanceState(outState)
        viewModel.onSaveInstanceState(outState)
        crosslinkHistory.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The wheel callbacks are cleared before teardown, so they no longer hold references to
        // this activity.
        navigationWheel?.onItemSelected = null
        navigationWheel?.onItemReselected = null
        keyboardService.unregister(this)
        keyboardService.destroy()
        // Then posted callbacks, coroutines and Rx subscriptions are ended before the binding is
        // released.
        handler.removeCallbacksAndMessages(null)
        uiScope.cancel()
        disposables.dispose()
        binding.unbind()
        super.onDestroy()
        MainActivityProvider.update(this)
    }

    override fun onResume() {
        super.onResume()
        updateVisibilityOfViews(navigationService.getActiveScreen())
        // onActivityResult runs before onResume, so a real file choice is delivered first and this
        // cancelled result for the file request follows it on every resume.
        webChromeClient.onResult(CrosslinkWebChromeClient.REQUEST_SELECT_FILE, Activity.RESULT_CANCELED, null)
        viewModel.fetchBasketCountFromApi()
    }

    override fun keyboardVisible() {
        // An open keyboard hides the wheel container at once, with no transition. When the
        // keyboard goes, the visibility is recomputed from the active screen.
        navigationWheelContainer.visibility = View.INVISIBLE
    }

    override fun keyboardGone() {
        updateVisibilityOfViews(navigationService.getActiveScreen())
    }

    override fun showLicenseActivity() {
        startActivity(Intent(this, LicenseActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is handed to the chrome client together with its request code.
        webChromeClient.onResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun prepareNavigationWheelTransitionForKeyboard() {
        val transition = AutoTransition()
        // Animates the wheel's parent for 300 ms. If the wheel or a ViewGroup parent is missing,
        // no transition runs.
        transition.duration = 300
        (navigationWheel?.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it, transition) }
    }

    /* ------------------------------------------------------------------------------ */
    // Track Push notifications methods
    /* ------------------------------------------------------------------------------ */

    private fun containsPush(intent: Intent): Boolean =
            intent.extras?.containsKey("google.message_id") == true

    private fun trackPushNotification(intentBundle: Bundle?) {
        // Pushes are tracked only when they carry both a sent time and a title.
        if (intentBundle == null) return
        if (!intentBundle.keySet().containsTitleAndTimestamp()) return

        val timestampInMillis = intentBundle.getLong("google.sent_time").toDouble()
        val title = intentBundle.getString("title") ?: ""
        val timeSinceSentInMillis = System.currentTimeMillis() - timestampInMillis
        val timeSinceSentInMinutes = timeSinceSentInMillis.msToMinutes().round(2)

        // Avoid track empty strings
        if (title.isNotBlank())
            // Reports the title with the minutes since the push was sent, computed from
            // "google.sent_time" and rounded to two decimals.
            analyticsService.trackPush(title, timeSinceSentInMinutes)

        // Remove push to avoid track multiple times.
        intent.removeExtra("google.message_id")
    }

    private fun Set<String>.containsTitleAndTimestamp(): Boolean {
        // Both keys must be present; either one alone returns false.
        if (!this.contains("google.sent_time")) return false
        if (!this.contains("title")) return false
        return true
    }

    /* ------------------------------------------------------------------------------ */
    // Overriding transition methods
    /* ------------------------------------------------------------------------------ */

    override fun startActivity(intent: Intent) {
        // Every start variant calls super first and then overrides the pending transition, because
        // the fade override applies to the activity start that came just before it.
        super.startActivity(intent)
        applyDefaultAnimations()
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent?, requestCode: Int) {
        super.startActivityFromFragment(fragment, intent, requestCode)
        applyDefaultAnimations()
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityFromFragment(fragment, intent, requestCode, options)
        applyDefaultAnimations()
    }

    /**
     * A view intent for the navigation wheel URI that is addressed to the package named here is
     * dropped: nothing is started and no animation is applied.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // Ignore Instagram's view intent for the navigation wheel URI.
        if (intent?.action == Intent.ACTION_VIEW &&
            Uri.parse("es-app://navigationWheelVisible") == intent.data &&
            intent.getPackage() == "com.instagram.android") {
            return
        }
        super.startActivityForResult(intent, requestCode)
        applyDefaultAnimations()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        // Ignore Instagram's view intent for the navigation wheel URI.
        if (intent?.action == Intent.ACTION_VIEW &&
            Uri.parse("es-app://navigationWheelVisible") == intent.data &&
            intent.getPackage() == "com.instagram.android") {
            return
        }
        super.startActivityForResult(intent, requestCode, options)
        applyDefaultAnimations()
    }

    private fun applyDefaultAnimations() {
        // Fade in for the activity that opens and fade out for the one that leaves.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
