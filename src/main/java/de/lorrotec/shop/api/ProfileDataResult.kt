/*
 * Holds the outcome of a profile fetch: the data, or an error code (default 0) and a message.
 */
package de.lorrotec.shop.api

import de.lorrotec.shop.api.model.ProfileData

sealed class ProfileDataResult {
    data class Success(val data: ProfileData) : ProfileDataResult()
    data class Error(val code: Int = 0, val message: String) : ProfileDataResult()
}
