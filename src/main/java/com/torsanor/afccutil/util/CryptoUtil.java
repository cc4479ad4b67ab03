/*
 * Encrypts a string with AES under a fixed key and returns the result as single-line Base64 text;
 * decrypt undoes both steps. Every cipher failure surfaces as an IllegalArgumentException.
 */
package com.torsanor.afccutil.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码的加密与解密(AES, 结果为Base64文本)
 */
public class CryptoUtil
{
    /**
     * Sixteen bytes, so the cipher runs as AES-128.
     */
    private static final byte[] KEY = "afccutil.crypto.".getBytes();

    private CryptoUtil()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static String encrypt(String text)
    {
        // PKCS5 padding rounds the ciphertext up to whole 16-byte blocks: 3 bytes of text give 16
        // bytes, which is 24 Base64 characters, and 16 bytes of text give 32.
        return new String(Base64.encode(run(Cipher.ENCRYPT_MODE, text.getBytes()), Base64.NO_WRAP));
    }

    public static String decrypt(String text)
    {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)));
    }

    private static byte[] run(int mode, byte[] input)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e)
        {
            // A ciphertext of the wrong length or with bad padding fails at decryption and ends
            // here.
            throw new IllegalArgumentException(e);
        }
    }
}
