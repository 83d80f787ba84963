/*
 * Wraps a UserCredentialStore so that credentials are encrypted with Crypto and Base64 encoded
 * before they are stored, and decoded and decrypted when read back. Every other CredentialStore
 * member is delegated to the inner store unchanged. Both overridden operations run in GlobalScope
 * on the given dispatcher and hand back a Deferred.
 */
package de.lorrotec.shop.authentication

import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.shop.function.base64Utf8String
import de.lorrotec.shop.function.decodeBase64Utf8String
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class CryptedUserCredentialStore(private val dispatcher: CoroutineDispatcher, private val credentialStore: UserCredentialStore, private val crypto: Crypto) :
        CredentialStore by credentialStore {

    override fun getAsync(): Deferred<Credentials?> = GlobalScope.async(dispatcher) {
        val credentials = credentialStore.getAsync().await()

        // If the stored credentials or either of their fields is null, the result is null rather
        // than partially decrypted credentials.
        val username = credentials?.username ?: return@async null
        val password = credentials?.password ?: return@async null

        Credentials(username = crypto.decrypt(username.decodeBase64Utf8String()),
                password = crypto.decrypt(password.decodeBase64Utf8String()))
    }

    override fun storeAsync(credentials: Credentials): Deferred<Unit> = GlobalScope.async(dispatcher) {
        // Credentials lacking a username or a password are not stored at all: the Deferred
        // completes with Unit and the inner store is never called.
        val username = credentials.username ?: return@async Unit
        val password = credentials.password ?: return@async Unit
        // Awaiting here makes the returned Deferred complete only after the inner store has
        // finished writing.
        credentialStore.storeAsync(
                Credentials(username = crypto.encrypt(username).base64Utf8String(),
                        password = crypto.encrypt(password).base64Utf8String())
        ).await()
    }
}
