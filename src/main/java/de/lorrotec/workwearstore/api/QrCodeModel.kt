/*
 * Outcome of a barcode lookup: a link, no match, or a failure.
 */
package de.lorrotec.workwearstore.api

sealed class QrCodeModel {
    class Valid(val link: String) : QrCodeModel()
    object NotFound : QrCodeModel()
    class Error(val exception: Exception) : QrCodeModel()
}
