/*
 * Implements AuthenticationService by wrapping LoginService and CredentialStore calls in
 * coroutines on the injected dispatcher, turning failures into ApiAuthResult.Failed. Login state
 * lives in _isLoggedIn, which starts from whether credentials are stored and is changed mostly
 * through dispatchLoginStatusChanged; that method publishes each transition on a PublishSubject
 * exposed as loginStatusChanged. Authentication checks decide whether credentials are stored or
 * cleared, and checkCredentialsAsync turns a prior result into a CredentialsResult, clearing local
 * state when no credentials exist. Manual logout clears local state at once when offline or when
 * no auth URLs come back; otherwise it loads the logout URL in a LogoutWebView whose callback
 * re-checks the server before clearing. Outside production, requests use basic-auth values from
 * SharedPreferences when both keys are present.
 */
package de.lorrotec.shop.authentication

import android.content.Context
import android.content.SharedPreferences

import de.lorrotec.base.api.model.AuthUrlsResult
import de.lorrotec.base.authentication.ApiAuthResult
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.authentication.CredentialsResult
import de.lorrotec.base.authentication.LoginService
import de.lorrotec.base.authentication.LoginState
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.webkit.EsCookieHandler

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.net.SocketTimeoutException

import javax.crypto.AEADBadTagException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import retrofit2.HttpException

/**
 * dispatcher runs network and storage work, while mainDispatcher is used only to drive the logout
 * WebView.
 */
class ShopAuthenticationService(
    private val dispatcher: CoroutineDispatcher,
    private val connectionService: ConnectionService,
    private val loginService: LoginService,
    private val credentialStore: CredentialStore,
    private val cookieHandler: EsCookieHandler,
    private val mainDispatcher: CoroutineDispatcher,
    private val endpoints: Endpoints,
    private val sharedPreferences: SharedPreferences,
    context: Context,
    categorizer: UrlCategorizer
) : AuthenticationService {

    /**
     * handleWebViewLogout sets this just before loading the logout URL, and the LogoutWebView
     * lambda calls it after clearing the session; the default does nothing.
     */
    private var logoutExecutedCallback: ()->Unit = {}

    private val logoutWebView: LogoutWebView = LogoutWebView(context, categorizer) {
        // Only clear the local session if the server no longer reports the user as authenticated
            GlobalScope.async(dispatcher) {
                // Outside production the check goes through the basic-auth variant, mirroring the
                // URL lookup in manualLogoutAsync.
                val checkIsAuthenticatedResult = if (!endpoints.isProductionUrl()) {
                    val basicAuthUserName =
                        sharedPreferences.getString("basic_auth_header_confirmed", null)
                    val basicAuthPassword =
                        sharedPreferences.getString("basic_auth_password_confirmed", null)
                    // Both stored values must be present, and if either is null the plain check is
                    // used.
                    if (basicAuthUserName != null && basicAuthPassword != null) {
                        checkIsAuthenticatedAsyncAuthorized(
                            basicAuthUserName,
                            basicAuthPassword
                        )
                            .await()
                    } else {
                        checkIsAuthenticatedAsync().await()
                    }
                } else {
                    checkIsAuthenticatedAsync().await()
                }
                // Failed also counts as not authenticated, so a timeout during this check still
                // clears credentials and cookies and fires the stored callback; only Positive
                // keeps the session.
                if (checkIsAuthenticatedResult != ApiAuthResult.Positive) {
                    logoutActions()
                    logoutExecutedCallback()
                }
            }
    }

    companion object {
        val LOG_TAG = "ShopAuthenticationService"
    }

    private val loginStatusChangedSubject: PublishSubject<LoginState> = PublishSubject.create()
    /**
     * The chain is built lazily once, and doOnNext runs for each subscriber on every emission. It
     * writes the same value dispatchLoginStatusChanged has already set. Being a PublishSubject, it
     * does not replay, so late subscribers get only later states.
     */
    override val loginStatusChanged: Observable<LoginState> by lazy {
        loginStatusChangedSubject
            .doOnNext {
                _isLoggedIn = it == LoginState.LoggedIn
            }
    }

    /**
     * This starts from whether credentials exist rather than from a server check, so a stale
     * stored login reads as logged in until a check or logout says otherwise.
     */
    private var _isLoggedIn = credentialStore.hasCredentials()

    override fun isLoggedIn(): Boolean {
        return _isLoggedIn
    }


    /**
     * Every exception, including timeouts and HTTP errors, is logged and mapped to Failed, so
     * awaiting callers get a result instead of an exception.
     */
    override fun checkIsAuthenticatedAsync(): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
                try {
                    loginService.checkIsAuthenticatedAsync().await()
                } catch (e: SocketTimeoutException) {
                    handleException(e)
                } catch (e: HttpException) {
                    handleException(e)
                } catch (e: Exception) {
                    handleException(e)
                }
        }
    }

    /**
     * This is the same as checkIsAuthenticatedAsync, except that the basic-auth user name and
     * password are passed on to LoginService.
     */
    override fun checkIsAuthenticatedAsyncAuthorized(
        basicAuthUserName: String,
        basicAuthPassword: String
    ): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
                try {
                    loginService.checkIsAuthenticatedAsyncAuthorized(
                        basicAuthUserName,
                        basicAuthPassword
                    ).await()

                } catch (e: SocketTimeoutException) {
                    handleException(e)
                } catch (e: HttpException) {
                    handleException(e)
                } catch (e: Exception) {
                    handleException(e)
                }


        }
    }

    /**
     * It checks the session first and acts on the answer. With Positive it stores the credentials,
     * then reports LoggedIn. With Negative it clears the store only for a non-manual call while
     * logged in, then reports LoggedOut. With Failed it changes nothing. An exception from storing
     * turns even a Positive check into Failed.
     */
    override fun storeCredentialsIfLoggedInAsync(
        credentials: Credentials,
        afterManualLogin: Boolean,
        shouldBeSuccessful: Boolean?
    ): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
                try {
                    Logger.e(LOG_TAG, "User should be authenticated: $shouldBeSuccessful")

                    val checkIsAuthenticatedResult = checkIsAuthenticatedAsync().await()
                    when (checkIsAuthenticatedResult) {
                        ApiAuthResult.Positive -> {
                            Logger.e(LOG_TAG, "User is authenticated")
                            credentialStore.storeAsync(credentials).await()

                            // LoggedIn is dispatched after a manual login or when success was expected
                            when(afterManualLogin||shouldBeSuccessful!!) {
                                true -> dispatchLoginStatusChanged(LoginState.LoggedIn)
                                false -> {}
                            }
                        }
                        ApiAuthResult.Negative -> {
                            Logger.e(LOG_TAG, "User is not authenticated")
                            if (!afterManualLogin && isLoggedIn()) {
                                credentialStore.clear()
                            }
                            dispatchLoginStatusChanged(LoginState.LoggedOut)
                        }
                        else -> {
                        }
                    }

                    checkIsAuthenticatedResult
                } catch (e: HttpException) {
                    handleException(e)
                } catch (e: Exception) {
                    handleException(e)
                }


        }
    }

    /**
     * This follows the same flow as storeCredentialsIfLoggedInAsync, except that the check goes
     * through the basic-auth variant.
     */
    override fun storeCredentialsIfLoggedInAsyncAuthorized(
        basicAuthUserName: String,
        basicAuthPassword: String,
        credentials: Credentials,
        afterManualLogin: Boolean,
        shouldBeSuccessful: Boolean?
    ): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
                try {
                    Logger.e(LOG_TAG, "User should be authenticated: $shouldBeSuccessful")

                    val checkIsAuthenticatedResult = checkIsAuthenticatedAsyncAuthorized(
                        basicAuthUserName,
                        basicAuthPassword
                    ).await()
                    when (checkIsAuthenticatedResult) {
                        ApiAuthResult.Positive -> {
                            Logger.e(LOG_TAG, "User is authenticated")
                            credentialStore.storeAsync(credentials).await()

                            // LoggedIn is dispatched after a manual login or when success was expected
                            when(afterManualLogin||shouldBeSuccessful!!) {
                                true -> dispatchLoginStatusChanged(LoginState.LoggedIn)
                                false -> {}
                            }
                        }
                        ApiAuthResult.Negative -> {
                            Logger.e(LOG_TAG, "User is not authenticated")
                            if (!afterManualLogin && isLoggedIn()) {
                                credentialStore.clear()
                            }
                            dispatchLoginStatusChanged(LoginState.LoggedOut)
                        }
                        else -> {
                        }
                    }

                    checkIsAuthenticatedResult
                } catch (e: HttpException) {
                    handleException(e)
                } catch (e: Exception) {
                    handleException(e)
                }


        }
    }

    /**
     * Only real transitions are emitted, and LoggedOut and LoggedOutManually both count as logged
     * out. For example, with _isLoggedIn=false, LoggedOut returns early. With _isLoggedIn=true,
     * LoggedOutManually sets it to false and emits.
     */
    private fun dispatchLoginStatusChanged(newState: LoginState) {
        if (_isLoggedIn && newState == LoginState.LoggedIn) return
        if (newState != LoginState.LoggedIn && !_isLoggedIn) return

        _isLoggedIn = newState == LoginState.LoggedIn
        loginStatusChangedSubject.onNext(newState)
    }

    private fun handleException(e: Exception): ApiAuthResult.Failed {
        Logger.e(LOG_TAG, e.toString())
        return ApiAuthResult.Failed
    }

    /**
     * There is no try block here, so an exception from LoginService reaches whoever awaits the
     * result, and a null result is passed through unchanged.
     */
    override fun getAuthUrlsAsync(): Deferred<AuthUrlsResult?> {
            return GlobalScope.async (dispatcher){
                loginService.getAuthUrlsAsync().await()
            }
    }

    override fun getAuthUrlsAsyncAuthorized(
        basicAuthUserName: String,
        basicAuthPassword: String
    ): Deferred<AuthUrlsResult?> {
            return GlobalScope.async (dispatcher){
                loginService.getAuthUrlsAsyncAuthorized(basicAuthUserName, basicAuthPassword).await()
            }
    }

    override fun getCredentialsAsync(): Deferred<Credentials?> {
         return GlobalScope.async(dispatcher) {
             credentialStore.getAsync().await()
         }
    }

    /**
     * hasCredentialsAsync is awaited before the try, so the handlers below can use its value.
     * Stored credentials give ValidCredentials without calling evaluate. Without them, Positive
     * becomes AuthenticatedButNoCredentials and anything else becomes NoCredentials, and both are
     * passed to evaluate.
     */
    override fun checkCredentialsAsync(authResult: ApiAuthResult): Deferred<CredentialsResult> {
        return GlobalScope.async(dispatcher) {
            val hasCredentials = credentialStore.hasCredentialsAsync().await()
            try {
                when (hasCredentials) {
                    true -> CredentialsResult.ValidCredentials
                    else -> {
                        val credentialsResult =
                            when (authResult) {
                                ApiAuthResult.Positive -> CredentialsResult.AuthenticatedButNoCredentials
                                else -> CredentialsResult.NoCredentials
                            }
                        evaluate(credentialsResult)
                    }
                }
            }catch (e : AEADBadTagException){
                credentialStore.clear()
                CredentialsResult.NoCredentials
            } catch (e: HttpException) {
                evaluate(handleAuthenticationException(e, hasCredentials))
            } catch (e: Exception) {
                evaluate(handleAuthenticationException(e, hasCredentials))
            }
        }
    }

    /**
     * The exception is logged, and the result depends only on whether credentials existed, so a
     * failure with stored credentials still reports ValidCredentials.
     */
    private fun handleAuthenticationException(e: Exception, hasCredentials: Boolean) : CredentialsResult {

        Logger.e(LOG_TAG, e.toString())

        return when(hasCredentials) {
            true -> CredentialsResult.ValidCredentials
            else -> CredentialsResult.NoCredentials
        }
    }

    /**
     * ValidCredentials passes through untouched. AuthenticatedButNoCredentials also drops cookies,
     * because the server session has no stored credentials behind it. Both other results clear the
     * store and report LoggedOut, which is ignored if already logged out.
     */
    private fun evaluate(credentialsResult: CredentialsResult) : CredentialsResult {
        if (credentialsResult == CredentialsResult.ValidCredentials) {
            return credentialsResult
        }else if (credentialsResult == CredentialsResult.AuthenticatedButNoCredentials) {
            cookieHandler.invalidate()
            credentialStore.clear()
            dispatchLoginStatusChanged(LoginState.LoggedOut)
        }else if (credentialsResult == CredentialsResult.NoCredentials) {
            credentialStore.clear()
            dispatchLoginStatusChanged(LoginState.LoggedOut)
        }

        return credentialsResult
    }

    /**
     * When offline, the local session is cleared and the callback runs immediately. When online,
     * the logout URL is fetched first, and a null result also falls back to the offline path.
     */
    override fun manualLogoutAsync(logoutDoneCallback: () -> Unit) {
        GlobalScope.async(dispatcher) {


            if (!connectionService.isConnected()) {
                handleOfflineLogout(logoutDoneCallback)
            } else {
                val authUrls = if (!endpoints.isProductionUrl()) {
                    val basicAuthUserName =
                        sharedPreferences.getString("basic_auth_header_confirmed", null)
                    val basicAuthPassword =
                        sharedPreferences.getString("basic_auth_password_confirmed", null)
                    if (basicAuthUserName != null && basicAuthPassword != null) {
                        getAuthUrlsAsyncAuthorized(basicAuthUserName, basicAuthPassword).await()
                    } else {
                        getAuthUrlsAsync().await()
                    }
                } else {
                    getAuthUrlsAsync().await()
                }

                if (authUrls == null) {
                    handleOfflineLogout(logoutDoneCallback)
                } else {
                    handleWebViewLogout(authUrls.logout, logoutDoneCallback)
                }


            }
        }
    }

    /**
     * The credentials and cookies are cleared before LoggedOutManually is emitted, so subscribers
     * react to an already cleared session.
     */
    private fun logoutActions() {
        credentialStore.clear()
        cookieHandler.invalidate()
        dispatchLoginStatusChanged(LoginState.LoggedOutManually)
    }

    private fun handleOfflineLogout(successCallback: () -> Unit) {
        logoutActions()
        successCallback()
    }

    /**
     * This is switched to mainDispatcher because Android WebViews must be used on the main thread.
     * The callback is stored and logoutDone is reset before loading, so the completion lambda sees
     * the current request.
     */
    private fun handleWebViewLogout(url: String?, logoutDoneCallback: () -> Unit) {
        GlobalScope.async(mainDispatcher) {
            logoutExecutedCallback = logoutDoneCallback
            logoutWebView.logoutDone = false
            logoutWebView.loadUrl(url!!)
        }
    }
}
