package de.lorrotec.shop.crosslink.login

/**
 * The user name and password that the login page hands over with its es-app://login= event.
 */
class LoginData(val username: String, val password: String)
