/*
 * Closed set of three singleton outcomes, returned by the authentication checks and the
 * credential-storing calls.
 */
package de.lorrotec.base.authentication

sealed class ApiAuthResult {
    object Positive : ApiAuthResult()
    object Negative : ApiAuthResult()
    object Failed : ApiAuthResult()
}
