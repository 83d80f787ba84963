/*
 * Turns a successful login result into stored credentials. It converts the previous result's
 * LoginData to Credentials and hands them to the authentication service on a GlobalScope coroutine
 * using the injected dispatcher. The method returns Handled at once, without waiting for that
 * coroutine. The class keeps no state, so invalidate() does nothing.
 */
package de.lorrotec.shop.crosslink.login

import android.content.SharedPreferences
import android.webkit.WebView
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.http.Endpoints
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoginSuccessObserver(
    private val dispatcher: CoroutineDispatcher,
    private val authenticationService: AuthenticationService,
    private val endpoints: Endpoints,
        private val sharedPreferences: SharedPreferences
) :
    LoginObserver {


    override fun handleRequest(
        url: String,
        view: WebView?,
        previous: ObserverResult?
    ): ObserverResult? {

        val invalidResult = previous?.copy(event = LoginEvent.NotHandled, invalidate = true)
        // A NotHandled predecessor, or one without data, yields NotHandled with invalidate set; a
        // null previous yields null.
        if (previous?.event == LoginEvent.NotHandled) return invalidResult
        val credentials = previous?.data?.toCredentials() ?: return invalidResult
        GlobalScope.launch(dispatcher) {
            // Outside production, the confirmed basic-auth name and password from preferences are
            // passed along only when both are present; otherwise the plain call is used.
            if (endpoints.isProductionUrl()) {
                authenticationService.storeCredentialsIfLoggedInAsync(
                    credentials,
                    true,
                    null
                ).await()
            } else {
                val basicAuthUserName =
                    sharedPreferences.getString("basic_auth_header_confirmed", null)
                val basicAuthPassword =
                    sharedPreferences.getString("basic_auth_password_confirmed", null)
                if (basicAuthUserName != null && basicAuthPassword != null) {
                    authenticationService.storeCredentialsIfLoggedInAsyncAuthorized(
                        basicAuthUserName, basicAuthPassword,
                        credentials,
                        true,
                        null
                    ).await()
                } else {
                    authenticationService.storeCredentialsIfLoggedInAsync(
                        credentials,
                        true,
                        null
                    ).await()
                }
            }
        }

        // previous is non-null here, because credentials were derived from it.
        return previous.copy(event = LoginEvent.Handled, invalidate = true)
    }

    override fun invalidate() {

    }
}
