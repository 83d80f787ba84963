/*
 * MainViewModel extends SharedViewModel for the main screen. It picks the start screen from
 * terms-of-service acceptance and endpoint state. It fetches or merges the basket through
 * BasketDataService, adding stored basic-auth credentials when the endpoints are not the
 * production URL. It saves the logo URL and basket count into a Bundle and restores them, and it
 * passes through the authentication and transition streams.
 */
package de.lorrotec.app.app

import android.content.SharedPreferences
import android.os.Bundle

import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.LoginState
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.functions.isPreviewBuild
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.transition.TransitionData
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.basics.localization.NavigationMenuItem
import de.lorrotec.basics.localization.createNavigationItems
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.shop.api.BasketDataResult
import de.lorrotec.shop.api.BasketDataService

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The endpoints and transitionService used below come from SharedViewModel, since the endpoints
 * and connectivityService parameters here are not properties.
 */
class MainViewModel(private val mainDispatcher: CoroutineDispatcher,
                    private val mainTransitionService: TransitionService,
                    connectivityService: ConnectionService,
                    private val basicsSettings: BasicsSettings,
                    private val authenticationService: AuthenticationService,
                    private val basketDataService: BasketDataService,
                    private val localization: Localization,
                    val sharedPreferences: SharedPreferences,
                    endpoints: Endpoints) : SharedViewModel(mainTransitionService, connectivityService, endpoints) {

    companion object {
        val LOG_TAG = MainViewModel::class.java.simpleName
        /**
         * These two keys are shared by onSaveInstanceState and restoreInstanceState, so renaming
         * one breaks restoring.
         */
        const val KEY_HOME_LOGO_URL = "HOME_LOGO_URL"
        const val KEY_LATEST_BASKET_COUNT = "LATEST_BASKET_COUNT"
    }

    /**
     * Because of lazy, the service stream is read once, on first access, and then reused.
     */
    override val loginStateChanged: Observable<LoginState> by lazy {
        authenticationService.loginStatusChanged
    }

    /**
     * The map passes each TransitionData through unchanged. Lazy delays reading onAutoTransition
     * until first access.
     */
    val onScreenIdChanged: Observable<TransitionData> by lazy {
        onAutoTransition.map {
            it
        }
    }

    val initialScreen: Screen
        get() {
            // Checks run in order. For example, with the terms accepted, a preview build and
            // endpoints.updated false, the result is still Welcome.
            return when {
                basicsSettings.hasNotAcceptedTos() -> Screen.Welcome
                isPreviewBuild() && !endpoints.updated -> Screen.Welcome
                else -> Screen.Home
            }
        }

    /**
     * Returns the id of whichever Screen initialScreen picks, so both always agree.
     */
    override val initialScreenId: Int get() {
        return initialScreen.id
    }

    override fun fetchBasketCountFromApi() {
        // await suspends the coroutine on mainDispatcher instead of blocking the thread.
        GlobalScope.launch(mainDispatcher) {
            // Production calls never send credentials. Elsewhere, the confirmed header and
            // password are used only when both are stored; otherwise the unauthenticated call is
            // made.
            val result = if(endpoints.isProductionUrl()) {
                basketDataService.fetchBasketCount(localization.language).await()
            }
            else {
                val header = sharedPreferences.getString("basic_auth_header_confirmed", null)
                val password = sharedPreferences.getString("basic_auth_password_confirmed", null)
                if(header != null && password != null) {
                    basketDataService.fetchBasketCountAuthorized(header, password, localization.language).await()
                }
                else {
                    basketDataService.fetchBasketCount(localization.language).await()
                }
            }

            // Success forwards the count to notifyBasketCount. Error is only logged, and the shown
            // count stays as it was.
            when (result) {
                is BasketDataResult.Success -> notifyBasketCount(result.data.count)
                is BasketDataResult.Error -> Logger.e(LOG_TAG, "Fetching basket count from api failed: ${result.code}: ${result.message}")
            }
        }
    }

    override fun mergeBasketApi() {
        // Uses the same credential choice as fetchBasketCountFromApi. The merge result is awaited
        // but not inspected.
        GlobalScope.launch(mainDispatcher) {
            if(endpoints.isProductionUrl()) {
                basketDataService.mergeBasket(localization.language).await()
            }
            else {
                val header = sharedPreferences.getString("basic_auth_header_confirmed", null)
                val password = sharedPreferences.getString("basic_auth_password_confirmed", null)
                if(header != null && password != null) {
                    basketDataService.mergeBasketAuthorized(header, password, localization.language).await()
                }
                else {
                    basketDataService.mergeBasket(localization.language).await()
                }
            }
        }
    }

    fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // restore instance data to apply it instantly on resume activity
            notifyLogoUrl(it.getString(KEY_HOME_LOGO_URL, endpoints.defaultLogoUrl))
            // A missing key gives 0 here and endpoints.defaultLogoUrl for the logo. A null bundle
            // changes nothing.
            notifyBasketCount(it.getInt(KEY_LATEST_BASKET_COUNT, 0))
        }
    }

    /**
     * A null bundle writes nothing. Otherwise the current lastLogoUrl and latest basket count are
     * stored for restoreInstanceState.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString(KEY_HOME_LOGO_URL, lastLogoUrl)
        outState?.putInt(KEY_LATEST_BASKET_COUNT, getLatestBasketCount())
    }

    fun buildNavigationItems(): List<NavigationMenuItem> {
        // The items depend on the country and the login state at call time, so they must be
        // rebuilt after a login change.
        return createNavigationItems(localization.country,(isLoggedIn()))
    }

    override fun isLoggedIn(): Boolean {
        return authenticationService.isLoggedIn()
    }

    /**
     * The getter reads the inherited transitionService on every access.
     */
    private val onAutoTransition: Observable<TransitionData>
        get() = transitionService.onAutoTransition

    val onUnknownTransition: Observable<String>
        get() = mainTransitionService.onScreenUnknown

    val onExternalDestination: Observable<String>
        get() = mainTransitionService.onExternalDestination

    val hasNotAcceptedTos: Boolean
        get() = basicsSettings.hasNotAcceptedTos()

    val defaultLogoUrl: String
        get() = endpoints.defaultLogoUrl
}
