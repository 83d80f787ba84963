package de.lorrotec.shop.authentication

import android.content.Context
import android.content.SharedPreferences
import de.lorrotec.shop.function.IV_BYTE_COUNT
import de.lorrotec.shop.function.Encoding
import de.lorrotec.shop.function.shouldUseSupportEncryption
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

/**
 * Decrypts data on Android with keys held via [KeyStore].
 *
 * @property keyStore The keystore that stores private keys and certificates.
 * @property sharedPreferences The shared preferences of the app.
 * @see Encryptor
 */

class Decryptor(keyStore: KeyStore, sharedPreferences: SharedPreferences, context: Context) : Encryption(
        keyStore, sharedPreferences, context) {

    /**
     * Created on first use, so one instance keeps the mode chosen then by
     * shouldUseSupportEncryption.
     */
    private val cipher: Cipher by lazy { if (shouldUseSupportEncryption()) Cipher.getInstance("AES/CBC/PKCS7Padding", "BC") else Cipher.getInstance("AES/GCM/NoPadding") }

    fun decrypt(alias: String, encryptedData: ByteArray): String {
        val secretKey = loadSecretKey(alias)
        // Input layout is IV_BYTE_COUNT bytes of IV followed by the ciphertext; shorter input
        // throws while the spec is built.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, createParameterSpec(encryptedData))

        // The IV precedes the encrypted payload
        return String(
                cipher.doFinal(encryptedData, IV_BYTE_COUNT, encryptedData.size - IV_BYTE_COUNT),
                Encoding)
    }


    private fun createParameterSpec(encryptedData: ByteArray): AlgorithmParameterSpec {
        return if (shouldUseSupportEncryption()) {
            IvParameterSpec(encryptedData, 0, IV_BYTE_COUNT)
        } else {
            // 128 is the GCM tag length in bits; altered or truncated ciphertext makes doFinal
            // throw.
            GCMParameterSpec(128,
                    encryptedData,
                    0, IV_BYTE_COUNT)
        }
    }
}
