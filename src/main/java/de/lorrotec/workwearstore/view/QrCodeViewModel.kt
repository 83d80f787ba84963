/*
 * Looks up a product for a scanned barcode through QrCodeDataService while the progress indicator
 * tied to a single token is shown. On production endpoints the plain request is always used.
 * Elsewhere the authorized request is chosen only when both confirmed basic auth values are stored
 * in SharedPreferences.
 */
package de.lorrotec.workwearstore.view

import android.content.SharedPreferences

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.workwearstore.api.QrCodeDataService
import de.lorrotec.workwearstore.api.QrCodeModel
import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

import kotlinx.coroutines.Deferred

class QrCodeViewModel(
        sharedViewModel: SharedViewModel,
        private val service: QrCodeDataService,
        private val spiController: SpiController,
        private val endpoints: Endpoints,
        private val sharedPreferences: SharedPreferences
) : ESViewModel(sharedViewModel) {
    private val token = IndicatorToken.empty()

    suspend fun findProductForBarcode(barcodeNumber: String): QrCodeModel {
        spiController.refresh(token, 1.0)
        val productFetch: Deferred<QrCodeModel> = if (endpoints.isProductionUrl()) {
            service.findProductForBarcodeAsync(barcodeNumber)
        } else {
            // Non-production endpoints need the confirmed basic auth credentials, if available
            val authUserName = sharedPreferences.getString("basic_auth_header_confirmed", null)
            val authPassword = sharedPreferences.getString("basic_auth_password_confirmed", null)
            // If either value is missing, the request falls back to the unauthorized call rather
            // than sending half the credentials.
            if (authUserName == null || authPassword == null) {
                service.findProductForBarcodeAsync(barcodeNumber)
            } else {
                service.findProductForBarcodeAsyncAuthorized(authUserName, authPassword, barcodeNumber)
            }
        }
        val result = productFetch.await()
        // This runs only after await returns; if the request throws, the indicator stays until
        // stopLoading is called.
        spiController.hide(token)
        return result
    }

    fun stopLoading() {
        spiController.hide(token)
    }

}
