/*
 * Declares the Retrofit basket endpoints for item count and merge, each with a plain form and a
 * form that adds an Authorization header. Every call returns a Deferred that must be awaited, and
 * an HTTP error surfaces as HttpException.
 */
package de.lorrotec.shop.api

import de.lorrotec.shop.api.model.BasketData
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface BasketApi {
    @Throws(HttpException::class)
    @GET("{locale}/api/esapp/basket/itemcount")
    fun getBasketCount(
        @Path("locale", encoded = true) locale: String
    ): Deferred<BasketData>


    @Throws(HttpException::class)
    @GET("{locale}/api/esapp/basket/itemcount")
    fun getBasketCountAuthorized(
        @Path("locale", encoded = true) locale: String,
        @Header("Authorization") authHeader: String
    ): Deferred<BasketData>

    @Throws(HttpException::class)
    @POST("{locale}/api/basket/basket/merge")
    fun mergeBasket(
        @Path("locale", encoded = true) locale: String
    ): Deferred<Unit>


    @Throws(HttpException::class)
    @POST("{locale}/api/basket/basket/merge")
    fun mergeBasketAuthorized(
        @Path("locale", encoded = true) locale: String,
        @Header("Authorization") authHeader: String
    ): Deferred<Unit>
}
