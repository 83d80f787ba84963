/*
 * Gson model of a profile menu. Not every parameter has a default, so Gson skips the constructor
 * and items can stay null.
 */
package de.lorrotec.shop.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileData(
        @SerializedName("title") @Expose val title: String,
        @SerializedName("icon") @Expose val icon: String,
        @SerializedName("id") @Expose val id: String,
        @SerializedName("items") @Expose var items: MutableList<ProfileItem> = mutableListOf()
)
