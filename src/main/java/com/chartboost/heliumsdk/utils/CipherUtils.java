/*
 * Decrypts one Base64 ciphertext using an AES key made from the UTF-8 bytes of a string and a
 * Base64 IV, and returns the UTF-8 plaintext. Any Base64, key-length or padding failure is thrown
 * to the caller.
 */
package com.chartboost.heliumsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the partner settings of the SDK config: AES-256 in CBC mode with PKCS#5 padding, the
 * key being the 32 characters given, the data and the 16-byte IV in Base64.
 */
public class CipherUtils {

    public static String decrypt(String key, String data, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 byte length picks the AES variant: 16, 24 or 32 bytes, and any other
        // length makes init throw. A non-ASCII character takes more than one byte, so 32
        // characters can come to more than 32 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
