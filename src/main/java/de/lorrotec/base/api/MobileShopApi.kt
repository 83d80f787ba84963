/*
 * Retrofit endpoints that read the session state and the account menu's logout and login page
 * strings, each with the language as the first path segment. Every method returns a Deferred, so
 * the Retrofit setup needs a call adapter that produces one. The Authorized variants call the same
 * paths and send the given string unchanged as the Authorization header.
 */
package de.lorrotec.base.api

import de.lorrotec.base.api.model.AuthUrlsResult
import de.lorrotec.base.api.model.IsLoggedInResult
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import java.net.SocketTimeoutException

interface MobileShopApi {
    @GET("{lang}/api/esapp/session")
    @Throws(HttpException::class, SocketTimeoutException::class, Exception::class)
    fun isLoggedInAsync(@Path("lang") lang: String): Deferred<IsLoggedInResult>

    @GET("{lang}/api/esapp/session")
    @Throws(HttpException::class, SocketTimeoutException::class, Exception::class)
    fun isLoggedInAsyncAuthorized(@Path("lang") lang: String, @Header("Authorization") authHeader: String):  Deferred<IsLoggedInResult>

    @GET("{lang}/api/esapp/account-menu/customer-menu")
    @Throws(HttpException::class, SocketTimeoutException::class, Exception::class)
    fun getAuthUrlsAsync(@Path("lang") lang: String): Deferred<AuthUrlsResult>

    @GET("{lang}/api/esapp/account-menu/customer-menu")
    @Throws(HttpException::class, SocketTimeoutException::class, Exception::class)
    fun getAuthUrlsAsyncAuthorized(@Path("lang") lang: String, @Header("Authorization") authHeader: String): Deferred<AuthUrlsResult>

}
