/*
 * Base64 helpers convert between byte arrays and UTF-8 text with Android's NO_WRAP flag, next to
 * constants for ciphers, key sizes, the Android keystore alias and the BC provider.
 */
package de.lorrotec.shop.function

import android.util.Base64

import java.nio.charset.Charset

fun String.decodeBase64Utf8String(): ByteArray = Base64.decode(this.toByteArray(Encoding), Base64.NO_WRAP)

const val ASYMMETRIC_CIPHER = "RSA/ECB/PKCS1Padding"
const val KEY_ALGORITHM_AES = "AES"
const val KEY_ALGORITHM_RSA = "RSA"
const val KEY_SIZE_AES = 128
const val KEY_SIZE_RSA = 1024
const val GCM_AUTHENTICATION_TAG_LENGTH = 16
const val ALIAS_KEYSTORE = "esCredentialsAlias"
const val ANDROID_KEY_STORE = "AndroidKeyStore"
const val BOUNCY_CASTLE_PROVIDER = "BC"
/**
 * shouldUseSupportEncryption returns false, so the IV length resolves to 12 bytes; the 16-byte
 * branch applies only if that function returns true.
 */
val IV_BYTE_COUNT = if (shouldUseSupportEncryption()) 16 else 12
val Encoding: Charset = Charset.forName("UTF-8")

fun ByteArray.base64Utf8String(): String = Base64.encode(this, Base64.NO_WRAP).toString(Encoding)

fun shouldUseSupportEncryption(): Boolean = false

const val SYMMETRIC_CIPHER_API_23 = "AES/GCM/NoPadding"
const val SYMMETRIC_CIPHER = "AES/CBC/PKCS7Padding"
