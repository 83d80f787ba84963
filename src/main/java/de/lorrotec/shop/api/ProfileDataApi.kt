/*
 * Declares the Retrofit profile endpoint, plain and with an Authorization header. Both return a
 * Deferred ProfileData and throw HttpException on an HTTP error.
 */
package de.lorrotec.shop.api

import de.lorrotec.shop.api.model.ProfileData
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ProfileDataApi {

    @Throws(HttpException::class)
    @GET("{lang}/api/esapp/profile")
    fun getProfileDataAsync(
        @Path("lang") lang: String
    ): Deferred<ProfileData>

    @Throws(HttpException::class)
    @GET("{lang}/api/esapp/profile")
    fun getProfileDataAsyncAuthorized(
        @Path("lang") lang: String,
        @Header("Authorization") authHeader: String
    ): Deferred<ProfileData>
}
