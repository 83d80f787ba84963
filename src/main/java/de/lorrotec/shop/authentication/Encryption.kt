/*
 * Supplies per-alias AES secret keys to subclasses through loadSecretKey. When
 * shouldUseSupportEncryption() is false, the key is a secret-key entry in the keystore under the
 * alias, generated on first use for GCM with no padding. Otherwise an AES key is generated in
 * software and wrapped with an RSA key pair that the AndroidKeyStore provider keeps under the same
 * alias. The wrapped key is Base64 encoded into shared preferences, and later loads unwrap it with
 * the RSA private key. Because generated keys go to the AndroidKeyStore provider, the lookups only
 * find them when the injected keyStore is backed by it.
 */
package de.lorrotec.shop.authentication

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import de.lorrotec.shop.function.KEY_SIZE_AES
import de.lorrotec.shop.function.KEY_SIZE_RSA
import de.lorrotec.shop.function.base64Utf8String
import de.lorrotec.shop.function.decodeBase64Utf8String
import de.lorrotec.shop.function.shouldUseSupportEncryption
import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.security.auth.x500.X500Principal

open class Encryption(protected val keyStore: KeyStore,
                      private val sharedPreferences: SharedPreferences,
                      private val context: Context) {

    /**
     * Each alias keeps its own AES key under the preference name AES_KEY_<alias>, wrapped with
     * that alias's RSA key.
     */
    private fun loadSymmetricKey(alias: String): SecretKey {
        // The RSA pair is fetched or created first because both branches need it: the public key
        // wraps a new AES key and the private key unwraps a stored one.
        val rsaKey = getAsymmetricKeyPair(keyStore, alias, context)

        // The null default marks a missing entry, which means this alias has not been used on this
        // path yet.
        val encodedKey = sharedPreferences.getString(
                "AES_KEY_$alias",
                null)

        // AES Key exists?
        return if (encodedKey == null) {
            // No, create and store it
            storeNewSymmetricKey(alias, rsaKey)
        } else {
            // Load it
            unwrapKey(keyToUnwrap = encodedKey.decodeBase64Utf8String(),
                    withKey = rsaKey.private)
        }
    }

    /**
     * Returns the freshly generated key directly, so the first caller needs no unwrap round trip.
     */
    private fun storeNewSymmetricKey(alias: String, rsaKey: KeyPair): SecretKey {
        // Generate new AES key
        val keyGenerator = KeyGenerator.getInstance("AES", "BC")
        keyGenerator.init(KEY_SIZE_AES, SecureRandom())

        val symmetricKey = keyGenerator.generateKey()
        val wrappedKeyData = wrapKey(symmetricKey, withKey = rsaKey.public)
        // Stored as Base64 text because the key goes into a string preference; loadSymmetricKey
        // reverses this with decodeBase64Utf8String.
        val encodedWrappedKeyData = wrappedKeyData.base64Utf8String()

        // Store the asymmetric encrypted AES key
        sharedPreferences.edit()
                .putString("AES_KEY_$alias", encodedWrappedKeyData)
                .apply()

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later load in the same process already sees the entry.
        return symmetricKey
    }

    private fun wrapKey(keyToWrap: Key, withKey: Key): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.WRAP_MODE, withKey)
        return cipher.wrap(keyToWrap)
    }

    /**
     * This must use the same RSA/ECB/PKCS1Padding transformation as wrapKey, and it rebuilds the
     * bytes as an AES SecretKey.
     */
    private fun unwrapKey(keyToUnwrap: ByteArray, withKey: Key): SecretKey {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.UNWRAP_MODE, withKey)

        return cipher.unwrap(keyToUnwrap,
                "AES",
                Cipher.SECRET_KEY) as SecretKey
    }

    private fun getAsymmetricKeyPair(keyStore: KeyStore, alias: String, context: Context): KeyPair {
        // Passing a null password suits AndroidKeyStore entries. The safe cast yields null when
        // the entry is absent or is not a private key.
        val privateKey = keyStore.getKey(alias, null) as? PrivateKey
        val publicKey = keyStore.getCertificate(alias)?.publicKey

        // The existing pair is reused only when both the private key and the certificate's public
        // key are present.
        if (privateKey != null && publicKey != null) return KeyPair(publicKey, privateKey)

        val gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")

        // The certificate is valid from now until 100 years ahead, since KeyPairGeneratorSpec
        // needs both a start and an end date.
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 100)
        val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(X500Principal("CN={$alias} CA Certificate"))
                .setStartDate(start.time).setEndDate(end.time)
                .setKeySize(KEY_SIZE_RSA)
                .build()

        // The generated pair is kept under the alias, so the next call finds it through getKey and
        // getCertificate.
        gen.initialize(spec)
        return gen.generateKeyPair()
    }

    protected fun loadSecretKey(alias: String): SecretKey =
            if (!shouldUseSupportEncryption()) {
                val entry = keyStore.getEntry(alias, null)
                // A missing entry, or any entry that is not a secret key, leads to generating a
                // new key.
                if (entry is KeyStore.SecretKeyEntry) entry.secretKey else generateSecretKey(alias)
            } else loadSymmetricKey(alias)

    /**
     * On the support path the alias's wrapped key is loaded from preferences, or created and
     * stored there.
     */
    protected fun generateSecretKey(alias: String): SecretKey =
            if (!shouldUseSupportEncryption()) {
                val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                // The key is restricted to GCM with no padding, which matches the
                // "AES/GCM/NoPadding" cipher that Decryptor uses on this path.
                val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(KEY_SIZE_AES)
                        .build()
                keyGenerator.init(spec)
                // The AndroidKeyStore provider keeps the new key under the alias and also returns
                // it, so later calls take the getEntry branch.
                keyGenerator.generateKey()
            } else loadSymmetricKey(alias)
}
