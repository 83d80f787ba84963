/*
 * Gson-mapped body of the barcode search response, holding only the product link.
 */
package de.lorrotec.workwearstore.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QrCodeApiResult(
    @Expose
    @SerializedName("link")
    val link: String
)
