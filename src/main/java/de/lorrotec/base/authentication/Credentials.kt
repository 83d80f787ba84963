package de.lorrotec.base.authentication

/**
 * A shop login: the user name and password that the login page takes.
 */
data class Credentials(val username: String, val password: String)
