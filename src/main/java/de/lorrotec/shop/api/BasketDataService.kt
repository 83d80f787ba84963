/*
 * Runs the BasketApi calls in GlobalScope coroutines on the given dispatcher and turns each
 * outcome into an awaited value instead of an exception. Count fetches yield a BasketDataResult.
 * Merge calls complete with null whether they succeed or fail, and a failure shows only in the
 * log. The authorized variants add a header built by authHeader from the user name and password.
 */
package de.lorrotec.shop.api

import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.HttpException

class BasketDataService(private val dispatcher: CoroutineDispatcher, private val api: BasketApi) {

    /**
     * GlobalScope ties the job to no caller lifecycle. Because of the try/catch, the Deferred
     * completes normally; for example, a 404 gives Error(code = 404, message = the HTTP status
     * message).
     */
    fun fetchBasketCount(locale: String): Deferred<BasketDataResult> = GlobalScope.async(dispatcher) {
        try {
            BasketDataResult.Success(data = api.getBasketCount(locale).await())
        } catch (e: HttpException) {
            Logger.e("ProfileDataService", e.toString())
            BasketDataResult.Error(code = e.code(), message = e.message())
        } catch (e: Exception) {
            Logger.e("ProfileDataService", e.toString())
            // Non-HTTP failures, such as network errors, keep the default code 0. The message
            // falls back to toString when the exception has none.
            BasketDataResult.Error(message = e.message ?: e.toString())
        }
    }

    fun fetchBasketCountAuthorized(
        basicAuthUserName: String,
        basicAuthPassword: String,
        locale: String
    ): Deferred<BasketDataResult> = GlobalScope.async(dispatcher) {
        try {
            BasketDataResult.Success(data = api.getBasketCountAuthorized(locale, authHeader(basicAuthUserName, basicAuthPassword)).await())
        } catch (e: HttpException) {
            Logger.e("ProfileDataService", e.toString())
            BasketDataResult.Error(code = e.code(), message = e.message())
        } catch (e: Exception) {
            Logger.e("ProfileDataService", e.toString())
            BasketDataResult.Error(message = e.message ?: e.toString())
        }
    }



    fun mergeBasket(locale: String): Deferred<Void?> = GlobalScope.async(dispatcher) {
        try {
            // Blocks the dispatcher thread for 500 ms before the merge request is sent.
            Thread.sleep(500)
            // let { null } discards the Unit body, so the caller gets null here as in both catch
            // branches.
            api.mergeBasket(locale).await().let { null }
        } catch (e: HttpException) {
            Logger.e("ProfileDataService", e.toString())
            null
        } catch (e: Exception) {
            Logger.e("ProfileDataService", e.toString())
            null
        }
    }

    fun mergeBasketAuthorized(
        basicAuthUserName: String,
        basicAuthPassword: String,
        locale: String
    ): Deferred<Void?> = GlobalScope.async(dispatcher) {
        try {
            Thread.sleep(500)
            api.mergeBasketAuthorized(locale, authHeader(basicAuthUserName, basicAuthPassword)).await().let { null }
        } catch (e: HttpException) {
            Logger.e("ProfileDataService", e.toString())
            null
        } catch (e: Exception) {
            Logger.e("ProfileDataService", e.toString())
            null
        }
    }
}
