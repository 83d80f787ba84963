/*
 * Wraps shop API calls in coroutines started in GlobalScope on the injected dispatcher, and each
 * call returns a Deferred that the caller must await. The two auth-URL lookups turn any exception
 * into a null result. The two login checks let failures propagate and reduce the response to
 * Positive or Negative. Every request sends the current language from localization, and the
 * Authorized variants add a header built by authHeader from basic-auth credentials. Only the
 * authorized login check writes to shared preferences.
 */
package de.lorrotec.base.authentication

import android.content.SharedPreferences
import de.lorrotec.base.api.MobileShopApi
import de.lorrotec.base.api.model.AuthUrlsResult
import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.localization.Localization
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.HttpException

open class LoginService(private val dispatcher: CoroutineDispatcher, private val mobileShopApi: MobileShopApi,
                   private val localization: Localization, private val sharedPreferences: SharedPreferences) {

    companion object {
        val LOG_TAG: String = "LoginService"
    }

    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun getAuthUrlsAsync(): Deferred<AuthUrlsResult?> {
        return GlobalScope.async(dispatcher)
        {
            // Every exception, including HTTP errors and timeouts, ends in null, so callers cannot
            // tell a failed request from a missing answer.
            try {
                mobileShopApi.getAuthUrlsAsync(localization.language).await()
            } catch (httpException: HttpException) {
                null
            } catch (socketTimeoutException: SocketTimeoutException) {
                null
            } catch (exception: Exception) {
                null
            }
        }
    }

    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun getAuthUrlsAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<AuthUrlsResult?> {
        return GlobalScope.async(dispatcher)
        {
            try {
                mobileShopApi.getAuthUrlsAsyncAuthorized(localization.language, authHeader(basicAuthUserName, basicAuthPassword)).await()
            } catch (httpException: HttpException) {
                null
            } catch (socketTimeoutException: SocketTimeoutException) {
                null
            } catch (exception: Exception) {
                null
            }
        }
    }

    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun checkIsAuthenticatedAsync(): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
            // Nothing is caught here, so an HTTP error or timeout is stored in the Deferred and
            // rethrown when the caller awaits it.
            val loginResult = mobileShopApi.isLoggedInAsync(lang = localization.language).await()
            // A null response and a response with isLoggedIn false both map to Negative.
            if (loginResult != null && loginResult.isLoggedIn) {
                ApiAuthResult.Positive
            } else {
                ApiAuthResult.Negative
            }
        }
    }

    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun checkIsAuthenticatedAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<ApiAuthResult> {
        return GlobalScope.async(dispatcher) {
            val loginResult = mobileShopApi.isLoggedInAsyncAuthorized(lang = localization.language, authHeader(basicAuthUserName, basicAuthPassword)).await()

            // Any answer means the basic auth credentials were accepted, so remember them
            if (loginResult != null)
                // This runs before the logged-in check, so the credentials are saved even when the
                // result is Negative, and apply writes them asynchronously.
                sharedPreferences.edit().putString("basic_auth_header_confirmed", basicAuthUserName).putString("basic_auth_password_confirmed", basicAuthPassword).apply()
            if (loginResult != null && loginResult.isLoggedIn) {
                ApiAuthResult.Positive
            } else {
                ApiAuthResult.Negative
            }
        }
    }
}
