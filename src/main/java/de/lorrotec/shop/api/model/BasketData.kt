/*
 * Gson model for the basket response, which reads only the item count.
 */
package de.lorrotec.shop.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BasketData(
        @SerializedName("basketItemCount") @Expose val count: Int
)
