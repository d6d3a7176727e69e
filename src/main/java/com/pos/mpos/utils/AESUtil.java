/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as one
 * Base64 string.
 */
package com.pos.mpos.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.util.Base64;

public class AESUtil {
    public static String encrypt(String data, String secretKey, String salt) throws Exception {
        // CBC needs a 16-byte IV, so salt must encode to exactly 16 UTF-8 bytes, and secretKey to
        // 16, 24 or 32 bytes, or init throws.
        byte[] iv = salt.getBytes("UTF-8");
        IvParameterSpec ivspec = new IvParameterSpec(iv);

        SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        byte[] encrypted = cipher.doFinal(data.getBytes());
        // false turns chunking off, so the Base64 text has no line breaks.
        String Base64Code = Base64.encodeBase64String(encrypted, false);

        return Base64Code;
    }
}
