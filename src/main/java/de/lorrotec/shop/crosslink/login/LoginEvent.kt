/*
 * Three outcomes an observer reports for a request it examined.
 */
package de.lorrotec.shop.crosslink.login

sealed class LoginEvent {
    object Handled : LoginEvent()
    object AlreadyHandled : LoginEvent()
    object NotHandled : LoginEvent()
}
