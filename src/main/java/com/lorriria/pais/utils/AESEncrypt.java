/*
 * Converts strings to and from Base64 text encrypted with AES in CBC mode with PKCS5 padding. The
 * string methods encode UTF-8 text and derive 16 key bytes from the `key` field through
 * getKeyBytes. They then pass those same bytes as both the key and the initialization vector to
 * the byte-array encrypt and decrypt, which build a fresh Cipher on every call. Text can be
 * decrypted only with the same `key` value that encrypted it.
 */
package com.lorriria.pais.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    private final String characterEncoding = "UTF-8";
    private final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private final String aesEncryptionAlgorithm = "AES";
    /**
     * Only the first 16 UTF-8 bytes of this value affect the cipher, so changing it leaves earlier
     * ciphertext undecryptable. It is package-private and not final, so code in the same package
     * can replace it between calls.
     */
    String key = "AES_KEY_PLACEHOLDER";

    public String encrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte[] plainTextbytes = plainText.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes(key);
        // NO_WRAP keeps the result on one line with no line breaks, and decrypt decodes with the
        // same flag. For example, 5 bytes of text pad to one 16-byte block, which becomes 24
        // Base64 characters.
        return Base64.encodeToString(encrypt(plainTextbytes, keyBytes, keyBytes), Base64.NO_WRAP);

    }

    public String decrypt(String encryptedText) throws KeyException, GeneralSecurityException, GeneralSecurityException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {

        byte[] encryptedTextBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
        byte[] keyBytes = getKeyBytes(key);
        // Decodes the UTF-8 bytes with the same charset encrypt used, so non-ASCII text
        // round-trips unchanged.
        return new String(decrypt(encryptedTextBytes, keyBytes, keyBytes), characterEncoding);

    }

    public byte[] decrypt(
            byte[] cipherText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpecy = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpecy, ivParameterSpec);
        // doFinal strips the PKCS5 padding and throws IllegalBlockSizeException if the input
        // length is not a multiple of 16.
        cipherText = cipher.doFinal(cipherText);
        return cipherText;

    }

    public byte[] encrypt(
            byte[] plainText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // The output is always a whole number of 16-byte blocks, and at least 16 bytes even for
        // empty input, because PKCS5 always adds padding.
        plainText = cipher.doFinal(plainText);
        return plainText;

    }

    private byte[] getKeyBytes(String key) throws UnsupportedEncodingException {

        // A zero-filled 16-byte array gives an AES-128 key. A 10-byte key string leaves bytes 10
        // to 15 as zero, and a 20-byte one is cut to its first 16 bytes.
        byte[] keyBytes = new byte[16];
        byte[] parameterKeyBytes = key.getBytes(characterEncoding);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;

    }
}
