/*
 * Gson-mapped shop settings: the JSON key availableLanguages fills languages, alongside
 * per-language check and rule configs keyed by language code.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShopConfig(
    @SerializedName("availableLanguages")
    @Expose
    val languages: List<String>,
    @SerializedName("checks")
    @Expose
    val checks: List<LocalizedConfig>,
    @SerializedName("rules")
    @Expose
    val rules: List<LocalizedConfig>
)
