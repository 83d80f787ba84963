/*
 * Keeps the user logged in to the web view in the background by checking authentication now and
 * again and, when needed, loading the login page into a LoginBoxWebView that holds the stored
 * credentials. schedule() starts a run. Each run first clears pending handler callbacks, then
 * checks the session and may load the login page. At the end it posts schedule() again after the
 * interval, so the cycle repeats until unschedule() is called. Outside production URLs, a
 * confirmed basic-auth pair in preferences selects the Authorized service calls. The web view's
 * callbacks hand each login outcome back to the service.
 */
package de.lorrotec.base.authentication

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * This class logs in the user in the web view in the background
 */
class PeriodicAuthentication(
    private val handler: Handler,
    private val mainDispatcher: CoroutineDispatcher,
    private val authenticationService: AuthenticationService,
    private val endpoints: Endpoints,
    private val sharedPreferences: SharedPreferences,
    intervalInMinutes: Int,
    context: Context,
    categorizer: UrlCategorizer)
    : PeriodicAuthenticator
{

    // The web view reports each login attempt through these two callbacks. Both pass the
    // credentials on to the service, with shouldBeSuccessful set to true or false.
    private val loginBoxWebView = LoginBoxWebView(context, categorizer,
        successCallback = { credentials -> GlobalScope.launch(mainDispatcher) {
            if (endpoints.isProductionUrl())
                authenticationService.storeCredentialsIfLoggedInAsync(credentials, afterManualLogin = false, shouldBeSuccessful = true)
            else {
                // The basic-auth pair is read again on every callback. The Authorized call is used
                // only when both keys hold a value; for example, a stored user name with no
                // password falls back to the plain call.
                val username = sharedPreferences.getString("basic_auth_header_confirmed", null)
                val password = sharedPreferences.getString("basic_auth_password_confirmed", null)
                if (username != null && password != null)
                    authenticationService.storeCredentialsIfLoggedInAsyncAuthorized(
                        basicAuthUserName = username,
                        basicAuthPassword = password,
                        credentials = credentials, afterManualLogin = false, shouldBeSuccessful = true
                    )
                else
                    authenticationService.storeCredentialsIfLoggedInAsync(credentials, afterManualLogin = false, shouldBeSuccessful = true)
            }

        } },
        failureCallback = { credentials ->
            if (endpoints.isProductionUrl())
                authenticationService.storeCredentialsIfLoggedInAsync(credentials, afterManualLogin = false, shouldBeSuccessful = false)
            else {
                // This makes the same choice as the success path, but it calls the service
                // directly instead of launching a coroutine.
                val username = sharedPreferences.getString("basic_auth_header_confirmed", null)
                val password = sharedPreferences.getString("basic_auth_password_confirmed", null)
                if (username != null && password != null)
                    authenticationService.storeCredentialsIfLoggedInAsyncAuthorized(
                        basicAuthUserName = username,
                        basicAuthPassword = password,
                        credentials = credentials, afterManualLogin = false, shouldBeSuccessful = false)
                else
                    authenticationService.storeCredentialsIfLoggedInAsync(credentials, afterManualLogin = false, shouldBeSuccessful = false)
            }

        },
    )

    // Set to true when schedule() is called and back to false when a run completes; only this
    // class can change it.
    override var isExecuting = false
        private set

    override fun isLoggedIn() = authenticationService.isLoggedIn()
    // Converted as Long, so for example 15 minutes gives 900 seconds.
    private val intervalInSeconds: Long = intervalInMinutes * 60L

    // The latest launch from schedule(); it is cancelled before a new one starts.
    private var loginJob: Job? = null

    // Posts the public schedule() after the delay in milliseconds, for example 900 s gives 900000
    // ms. This post is what makes runs repeat.
    private fun schedule(delayInSeconds: Long){
        handler.postDelayed({ schedule()} ,delayInSeconds * 1000)
    }

    override fun schedule(){
        loginJob?.cancel()
        isExecuting = true
        loginJob = GlobalScope.launch (mainDispatcher) {
            val basicAuthUserName: String?
            val basicAuthPassword : String?
            if (endpoints.isProductionUrl()) {
                automaticLoginAsync().await()
            } else {
                basicAuthUserName = sharedPreferences.getString("basic_auth_header_confirmed", null)
                basicAuthPassword = sharedPreferences.getString("basic_auth_password_confirmed", null)

                if(basicAuthUserName != null && basicAuthPassword != null){
                    automaticLoginAsyncAuthorized(
                        basicAuthUserName = basicAuthUserName,
                        basicAuthPassword =basicAuthPassword
                    ).await()
                }
                else { //no basic auth required because username or password is null
                    automaticLoginAsync().await()
                }
            }
        }
    }

    private fun automaticLoginAsync() = GlobalScope.async(mainDispatcher){
        isExecuting = true
        // Drops pending repeats, so the only one left queued is the one posted at the end of this
        // run.
        unschedule()
        val checkResult = authenticationService.checkIsAuthenticatedAsync().await()
        val checkCredentials = authenticationService.checkCredentialsAsync(checkResult).await()
        // The login page is loaded only when the server check is not Positive and the stored
        // credentials are judged valid. Otherwise the run only reschedules.
        if(checkResult != ApiAuthResult.Positive && checkCredentials == CredentialsResult.ValidCredentials) {
            val credentials = authenticationService.getCredentialsAsync().await()
            val authUrls = authenticationService.getAuthUrlsAsync().await()
            // If either value is missing, nothing is loaded this round.
            if (authUrls != null && credentials != null) {
                // Both values are set before loadUrl, so the web view has them when the page
                // loads.
                loginBoxWebView.loginSubmitted = false
                loginBoxWebView.loginCredentials = credentials
                loginBoxWebView.loadUrl(authUrls.loginPage)
            }
        }
        // The next run is posted whether or not a login was attempted.
        schedule(intervalInSeconds)
        isExecuting = false
    }

    // Follows the same steps as automaticLoginAsync. Only the session check and the auth URL
    // lookup carry the basic-auth pair.
    private fun automaticLoginAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String) = GlobalScope.async(mainDispatcher){
        isExecuting = true
        unschedule()
        val checkResult = authenticationService.checkIsAuthenticatedAsyncAuthorized(
            basicAuthUserName = basicAuthUserName, basicAuthPassword = basicAuthPassword
        ).await()
        val checkCredentials = authenticationService.checkCredentialsAsync(checkResult).await()
        if(checkResult != ApiAuthResult.Positive && checkCredentials == CredentialsResult.ValidCredentials) {
            val credentials = authenticationService.getCredentialsAsync().await()
            val authUrls = authenticationService.getAuthUrlsAsyncAuthorized(
                basicAuthUserName = basicAuthUserName, basicAuthPassword = basicAuthPassword
            ).await()
            if (authUrls != null && credentials != null) {
                loginBoxWebView.loginSubmitted = false
                loginBoxWebView.loginCredentials = credentials
                loginBoxWebView.loadUrl(authUrls.loginPage)
            }
        }
        schedule(intervalInSeconds)
        isExecuting = false
    }

    override fun unschedule() {
        // Passing null removes every pending callback and message on this handler, not only the
        // ones posted here.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        val LOG_TAG: String = PeriodicAuthentication::class.java.simpleName
    }
}
