/*
 * Retrofit endpoints that fetch lists of settings items for a language, from either the settings
 * path or the company path. Each path has a plain variant and one that sends the given string as
 * the Authorization header. All return Deferred, which relies on a coroutine call adapter, and
 * declare HttpException.
 */
package de.lorrotec.settings.api

import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface SettingsApi {

    /**
     * {lang} is replaced by the language argument, so "en" requests en/api/esapp/settings relative
     * to the base URL.
     */
    @GET("{lang}/api/esapp/settings")
    @Throws(HttpException::class)
    fun getSettingsAsync(
        @Path("lang") language: String
    ): Deferred<List<ApiSettingsItem>>

    @GET("{lang}/api/esapp/settings")
    @Throws(HttpException::class)
    fun getSettingsAsyncAuthorized(
        @Path("lang") language: String,
        @Header("Authorization") authHeader: String
    ): Deferred<List<ApiSettingsItem>>

    @GET("{lang}/api/esapp/company")
    @Throws(HttpException::class)
    fun getCompanySettingsAsync(
        @Path("lang") language: String
    ): Deferred<List<ApiSettingsItem>>

    @GET("{lang}/api/esapp/company")
    @Throws(HttpException::class)
    fun getCompanySettingsAsyncAuthorized(
        @Path("lang") language: String,
        @Header("Authorization") authHeader: String
    ): Deferred<List<ApiSettingsItem>>
}
