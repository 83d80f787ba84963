package de.lorrotec.shop.authentication

import android.content.Context
import android.content.SharedPreferences

import de.lorrotec.shop.function.IV_BYTE_COUNT
import de.lorrotec.shop.function.Encoding
import de.lorrotec.shop.function.shouldUseSupportEncryption

import java.security.KeyStore

import javax.crypto.Cipher

/**
 * Class for encrypting data
 */
class Encryptor(
    keyStore: KeyStore,
    sharedPreferences: SharedPreferences,
    context: Context
) :
    Encryption(keyStore, sharedPreferences, context) {

    /** Cipher used for encryption */
    private val cipher by lazy {
        if (shouldUseSupportEncryption()) {
            Cipher.getInstance("AES/CBC/PKCS7Padding", "BC")
        } else {
            Cipher.getInstance("AES/GCM/NoPadding")
        }
    }

    /**
     * Encrypts a given text with a corresponding key
     * @param alias the name of the key to encrypt. Can either be stored in hardware or shared prefs
     * @param textToEncrypt the text to encrypt
     * @return the IV followed by the encrypted text
     */
    fun encrypt(alias: String, textToEncrypt: String): ByteArray {
        cipher.init(
            Cipher.ENCRYPT_MODE,
            loadSecretKey(alias)
        )
        val iv = cipher.iv

        val encryption = cipher.doFinal(textToEncrypt.toByteArray(Encoding))
        val combined = ByteArray(encryption.size + IV_BYTE_COUNT)
        System.arraycopy(iv, 0, combined, 0, IV_BYTE_COUNT)
        System.arraycopy(encryption, 0, combined, IV_BYTE_COUNT, encryption.size)
        return combined
    }
}
