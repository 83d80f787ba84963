/*
 * Retrofit interface for one barcode search endpoint in two variants, with and without an
 * Authorization header. Each fills the language into the path and returns a Deferred that
 * QrCodeDataService awaits.
 */
package de.lorrotec.workwearstore.api

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface QrCodeApi {

    @GET("{lang}/api/esapp/barcode/search")
    fun findProductForBarcodeAsync(
            @Path("lang") lang: String,
            @Query("query") barcodeNumber: String): Deferred<QrCodeApiResult>

    /**
     * Same path and query as the call above. The only difference is the header value, which the
     * caller supplies ready-made.
     */
    @GET("{lang}/api/esapp/barcode/search")
    fun findProductForBarcodeAsyncAuthorized(
            @Path("lang") lang: String,
            @Query("query") barcodeNumber: String,
            @Header("Authorization") authHeader: String): Deferred<QrCodeApiResult>

}
