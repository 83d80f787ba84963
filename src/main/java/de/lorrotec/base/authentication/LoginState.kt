/*
 * Models three login states, and isLoginOrAutomaticLogout is false only for LoggedOutManually.
 */
package de.lorrotec.base.authentication

sealed class LoginState {
    object LoggedIn : LoginState()
    object LoggedOutManually : LoginState()
    object LoggedOut : LoginState()

    fun isLoginOrAutomaticLogout(): Boolean {
        return this == LoggedIn || this == LoggedOut
    }

    fun isLogin(): Boolean {
        return this == LoggedIn
    }
}
