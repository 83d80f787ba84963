/*
 * One node of a settings tree read with Gson, where items nests children of the same type. Because
 * every parameter has a default, fields missing from the JSON keep their empty or null defaults.
 */
package de.lorrotec.settings.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSettingsItem(
    @Expose
    @SerializedName("title")
    var title: String = "",
    @Expose
    @SerializedName("link")
    var link: String? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("additions")
    var additions: List<String> = emptyList(),
    @Expose
    @SerializedName("items")
    var items: List<ApiSettingsItem> = emptyList()
)
