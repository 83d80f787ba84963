/*
 * Gson model pairing a screen key, read from JSON "screen", with the URL given for that screen.
 */
package de.lorrotec.base.categorization.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DefaultUrl(

    @field:Expose
    @field:SerializedName("screen")
    val screen: String,

    @field:Expose
    @field:SerializedName("url")
    val url: String,

    )
