/*
 * Gson model of one profile menu entry. Every parameter has a default, so missing keys become
 * empty strings, but an explicit JSON null still gives null. The companion object holds fixed
 * string codes.
 */
package de.lorrotec.shop.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileItem(
        @SerializedName("title") @Expose val title: String? = "",
        @SerializedName("icon") @Expose val icon: String? = "",
        @SerializedName("id") @Expose val id: String? = "",
        @SerializedName("target") @Expose val target: String? = ""
) {
    companion object {
        const val IS_FOOTER = "-1"
        const val IS_DELETE_ACCOUNT = "0"
        const val IS_LOG_OUT = "1"
    }
}
