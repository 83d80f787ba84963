/*
 * Closed set of three singleton outcomes, the result type of
 * AuthenticationService.checkCredentialsAsync.
 */
package de.lorrotec.base.authentication

sealed class CredentialsResult {
    object NoCredentials : CredentialsResult()
    object AuthenticatedButNoCredentials : CredentialsResult()
    object ValidCredentials : CredentialsResult()
}
