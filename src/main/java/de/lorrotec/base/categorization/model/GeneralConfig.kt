/*
 * Gson model for the top-level categorization config: known hosts, check rules, categorization
 * rules and the per-locale shop settings.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeneralConfig(

    @SerializedName("hosts")
    @Expose
    val hosts: List<String>,

    @SerializedName("checks")
    @Expose
    val checks: List<GeneralRule>,

    @SerializedName("rules")
    @Expose
    val rules: List<GeneralRule>,

    @SerializedName("localized")
    @Expose
    val shopConfig: ShopConfig,

    )
