package de.lorrotec.shop.authentication

import android.content.SharedPreferences

import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Stores [Credentials] in the [sharedPreferences]
 */
class UserCredentialStore(
    private val dispatcher: CoroutineDispatcher,
    private val sharedPreferences: SharedPreferences
) : CredentialStore {

    companion object {
        /** Key in [sharedPreferences] for the username */
        const val KEY_USERNAME = "username"

        /** Key in [sharedPreferences] for the password */
        const val KEY_PASSWORD = "password"
    }

    /**
     * Returns whether any credentials are stored already.
     * @see getAsync
     */
    override fun hasCredentials(): Boolean {
        val username = sharedPreferences.getString(KEY_USERNAME, null)
        return if (username.isNullOrEmpty()) {
            false
        } else {
            val password = sharedPreferences.getString(KEY_PASSWORD, null)
            return !password.isNullOrEmpty()
        }
    }

    /**
     * Returns whether any credentials are stored already.
     * @see getAsync
     */
    override fun hasCredentialsAsync() = GlobalScope.async(dispatcher) {
        hasCredentials()
    }

    /**
     * Returns the [Credentials] if available
     * @see hasCredentialsAsync
     */
    override fun getAsync() = GlobalScope.async(dispatcher) {

        if (!hasCredentialsAsync().await()) return@async null

        val username = getUsername().await()
        val password = getPassword().await()

        Credentials(username, password)
    }

    /**
     * Stores given [Credentials] in the [sharedPreferences]
     * @param credentials the credentials to store
     */
    override fun storeAsync(credentials: Credentials) = GlobalScope.async(dispatcher) {
        sharedPreferences.edit().run {
            putString(KEY_USERNAME, credentials.username)
            putString(KEY_PASSWORD, credentials.password)
            apply()
        }
    }

    /**
     * Returns the saved username
     */
    private fun getUsername() = GlobalScope.async(dispatcher) {
        sharedPreferences.getString(KEY_USERNAME, "")!!
    }

    /**
     * Returns the saved password
     */
    private fun getPassword() = GlobalScope.async(dispatcher) {
        sharedPreferences.getString(KEY_PASSWORD, "")!!
    }

    /**
     * Clears the stored credentials
     */
    override fun clear() {
        sharedPreferences.edit().apply {
            putString(KEY_USERNAME, null)
            putString(KEY_PASSWORD, null)
            apply()
        }
    }
}
