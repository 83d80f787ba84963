/*
 * Gson model for the account menu response, holding the strings under the JSON keys logout and
 * loginPage.
 */
package de.lorrotec.base.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthUrlsResult(
          @Expose @SerializedName("logout")
          val logout: String,
          @Expose @SerializedName("loginPage")
          val loginPage: String
)
