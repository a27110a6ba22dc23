/*
 * Holds two AES ciphers in ECB mode with PKCS5 padding, one per direction, both keyed once in the
 * constructor from the UTF-8 bytes of the given key. Encrypt calls return Base64 or ISO-8859-1
 * text, and decrypt turns Base64 text back into UTF-8. Every method prints any exception and
 * returns "".
 */
package com.github.kr328.clash.service.util

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Base64

class Parser(key: String) {
    private val encryptCipher: Cipher
    private val decryptCipher: Cipher

    /**
     * Cipher.init throws unless the key's UTF-8 form is 16, 24 or 32 bytes long, so a key of the
     * wrong length fails at construction rather than on later calls.
     */
    init {
        encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        encryptCipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        )
        decryptCipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        )
    }

    /**
     * Bad Base64, a wrong key or bad padding are printed and return "", the same result as an
     * empty plaintext.
     */
    fun decrypt(text: String): String {
        return try {
            String(
                decryptCipher.doFinal(Base64.decodeBase64(text.toByteArray(Charsets.UTF_8))),
                Charsets.UTF_8
            )
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }

    fun encrypt(text: String): String {
        return try {
            String(
                Base64.encodeBase64(encryptCipher.doFinal(text.toByteArray(Charsets.UTF_8))),
                Charsets.UTF_8
            )
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }

    /**
     * Maps each ciphertext byte to exactly one char through ISO-8859-1, so encoding the result
     * with ISO-8859-1 restores the original bytes.
     */
    fun encryptRaw(text: ByteArray): String {
        return try {
            String(
                encryptCipher.doFinal(text), Charsets.ISO_8859_1
            )
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }


    /**
     * PKCS5 pads up to whole 16-byte blocks: 5 input bytes give 16 ciphertext bytes and 24 Base64
     * chars, while 16 input bytes give 32 ciphertext bytes.
     */
    fun encrypt(text: ByteArray): String {
        return try {
            String(
                Base64.encodeBase64(encryptCipher.doFinal(text)),
                Charsets.UTF_8
            )
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }

    companion object {
        val KEY = "YOUR_AES_KEY_16B"
    }
}
