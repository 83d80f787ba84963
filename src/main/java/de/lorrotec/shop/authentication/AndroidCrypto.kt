/*
 * Binds one keystore alias to an Encryptor and a Decryptor, so every encrypt and decrypt call made
 * through Crypto uses that alias's key.
 */
package de.lorrotec.shop.authentication

/**
 * Implements [Crypto] for Android using a [KeyStore].
 */

class AndroidCrypto(private val alias: String, private val encryptor: Encryptor, private val decryptor: Decryptor) :
        Crypto {

    override fun encrypt(plainData: String): ByteArray = encryptor.encrypt(alias, plainData)

    override fun decrypt(encryptedData: ByteArray): String = decryptor.decrypt(alias, encryptedData)
}
