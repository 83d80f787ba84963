package de.lorrotec.shop.authentication

/**
 * Mediates the encryption and decryption of certain sensitive data, such as credentials.
 */

interface Crypto {
    /**
     * Encrypts the given data.
     *
     * @param plainData A string of data to encrypt.
     * @return The given data in an encrypted format.
     */
    fun encrypt(plainData: String): ByteArray

    /**
     * Decrypts the given data.
     *
     * @param encryptedData A byte array of data to decrypt.
     * @return The given data in a decrypted format.
     */
    fun decrypt(encryptedData: ByteArray): String
}
