/*
 * Gson-mapped named rule that holds a list of regex strings and exposes them through
 * RuleAttributes.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocalizedRule(
    @SerializedName("name")
    @Expose
    override val name: String,
    @SerializedName("regex")
    @Expose
    override val regex: List<String>
) : RuleAttributes
