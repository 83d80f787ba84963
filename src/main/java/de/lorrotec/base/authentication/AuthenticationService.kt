/*
 * Contract for checking the shop login, keeping stored credentials and reporting login changes.
 * The calls chain: a check yields an ApiAuthResult, and checkCredentialsAsync turns that into a
 * CredentialsResult. The Authorized variants also take a basic-auth user name and password. Most
 * results arrive as Deferred values, while loginStatusChanged streams LoginState updates and
 * isLoggedIn answers synchronously.
 */
package de.lorrotec.base.authentication

import de.lorrotec.base.api.model.AuthUrlsResult
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import java.net.SocketTimeoutException
import javax.crypto.AEADBadTagException

interface AuthenticationService {
    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun checkIsAuthenticatedAsync(): Deferred<ApiAuthResult>
    @Throws(SocketTimeoutException::class, HttpException::class, Exception::class)
    fun checkIsAuthenticatedAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<ApiAuthResult>
    /**
     * AEADBadTagException is raised by javax.crypto when authenticated decryption fails
     * verification.
     */
    @Throws(AEADBadTagException::class, HttpException::class, Exception::class)
    fun checkCredentialsAsync(authResult: ApiAuthResult): Deferred<CredentialsResult>
    fun getCredentialsAsync(): Deferred<Credentials?>
    @Throws(HttpException::class, Exception::class)
    fun storeCredentialsIfLoggedInAsync(credentials: Credentials, afterManualLogin: Boolean, shouldBeSuccessful: Boolean?): Deferred<ApiAuthResult>
    @Throws(HttpException::class, Exception::class)
    fun storeCredentialsIfLoggedInAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String, credentials: Credentials, afterManualLogin: Boolean, shouldBeSuccessful: Boolean?): Deferred<ApiAuthResult>
    fun getAuthUrlsAsync(): Deferred<AuthUrlsResult?>
    fun getAuthUrlsAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<AuthUrlsResult?>
    /**
     * This method returns nothing, so completion is reported only through successCallback.
     */
    @Throws(HttpException::class)
    fun manualLogoutAsync(successCallback: () -> Unit)

    val loginStatusChanged: Observable<LoginState>
    fun isLoggedIn(): Boolean
}
