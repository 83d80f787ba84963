/*
 * Gson model for the session response: a boolean and a string, read from the JSON keys isLoggedIn
 * and username.
 */
package de.lorrotec.base.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IsLoggedInResult(
              @Expose @SerializedName("isLoggedIn")
              val isLoggedIn: Boolean,
              @Expose @SerializedName("username")
              val username: String
)
