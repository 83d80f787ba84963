/*
 * Maps LoginData's username and password into a Credentials object.
 */
@file:JvmName("LoginObserverKt")

package de.lorrotec.shop.crosslink.login

import de.lorrotec.base.authentication.Credentials

internal fun LoginData.toCredentials(): Credentials {
    return Credentials(username, password)
}
