/*
 * Gson model of one named rule with its type, target category and optional regex, condition and
 * fallback lists, exposed through RuleAttributes.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeneralRule(

    @SerializedName("name")
    @Expose
    override val name: String,

    @SerializedName("type")
    @Expose
    val type: String,

    @SerializedName("category")
    @Expose
    val categoryName: String,

    @SerializedName("regex")
    @Expose
    val optionalRegex: List<String>? = null,

    @SerializedName("conditions")
    @Expose
    val optionalConditions: List<String>? = null,

    @SerializedName("fallbacks")
    @Expose
    val optionalFallbacks: List<String>? = null

) : RuleAttributes {

    /**
     * Gson can leave absent JSON keys null despite Kotlin defaults, so these getters turn a null
     * list into an empty one and callers never need a null check.
     */
    override val regex: List<String> get() = optionalRegex ?: emptyList()

    val conditions: List<String> get() = optionalConditions ?: emptyList()

    val fallbacks: List<String> get() = optionalFallbacks ?: emptyList()

}
