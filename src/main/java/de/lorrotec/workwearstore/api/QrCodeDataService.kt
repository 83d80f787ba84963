/*
 * Runs the barcode lookups as coroutines on the injected dispatcher and turns each outcome into a
 * QrCodeModel. Each method reads the current language before launching, then awaits the Retrofit
 * Deferred. A success maps to Valid, an HTTP 404 to NotFound, and any other caught exception to
 * Error.
 */
package de.lorrotec.workwearstore.api

import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.localization.Localization
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.HttpException

class QrCodeDataService(
    private val dispatcher: CoroutineDispatcher,
    private val localization: Localization,
    private val api: QrCodeApi
) {

    fun findProductForBarcodeAsync(barcodeNumber: String): Deferred<QrCodeModel> {
        // Read before the coroutine starts, so the request uses the language current at call time.
        val lang = localization.language
        // GlobalScope ties the job to no caller lifecycle, so callers must cancel the returned
        // Deferred if they stop waiting.
        return GlobalScope.async(dispatcher) {
            try {
                val result = api.findProductForBarcodeAsync(lang, barcodeNumber).await()
                QrCodeModel.Valid(result.link)
            } catch (e: HttpException) {
                // An unknown barcode answered with 404 yields NotFound, while a 500 becomes Error
                // holding the HttpException.
                if (e.code() == 404) QrCodeModel.NotFound
                else QrCodeModel.Error(e)
            } catch (e: Exception) {
                // Network and parsing failures end here, so the Deferred completes with Error.
                QrCodeModel.Error(e)
            }
        }
    }

    fun findProductForBarcodeAsyncAuthorized(
            basicAuthUserName: String,
            basicAuthPassword: String,
            barcodeNumber: String
    ): Deferred<QrCodeModel> {
        val lang = localization.language
        return GlobalScope.async(dispatcher) {
            try {
                val result = api.findProductForBarcodeAsyncAuthorized(
                        lang,
                        barcodeNumber,
                        authHeader(basicAuthUserName, basicAuthPassword))
                    .await()
                QrCodeModel.Valid(result.link)
            } catch (e: HttpException) {
                if (e.code() == 404) QrCodeModel.NotFound
                else QrCodeModel.Error(e)
            } catch (e: Exception) {
                QrCodeModel.Error(e)
            }
        }
    }
}
