/*
 * Gson-mapped settings for one language: its language code, the default URLs for each screen, and
 * that language's rules.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocalizedConfig(
    @SerializedName("language")
    @Expose
    val language: String,
    @SerializedName("defaultUrls")
    @Expose
    val defaultUrls: List<DefaultUrl>,
    @SerializedName("rules")
    @Expose
    val rules: List<LocalizedRule>
)
