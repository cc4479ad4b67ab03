/*
 * Wraps StringCipher with a Base64-derived key so that utdids, given as bytes or as strings, can
 * be packed and unpacked. It also offers a static generator of random uppercase strings.
 */
package com.obtedex.codec;

import com.obtedex.core.common.util.Base64Codec;
import com.obtedex.core.common.util.StringCipher;

import java.util.Random;

public class UtdidCipher {
    private static Random random = new Random();
    /**
     * The constructor replaces this with its Base64 form, and that derived value is the key every
     * encrypt and decrypt call here uses.
     */
    private String key = "";

    public UtdidCipher() {
        key = Base64Codec.encodeToString(key.getBytes(), 2);
    }

    /**
     * The bytes are Base64-encoded before encryption, so decrypting the result gives the Base64
     * text, not the raw bytes.
     */
    public String encrypt(byte[] utdid) {
        String lB64String = Base64Codec.encodeToString(utdid, 2);
        String lEResult = StringCipher.encrypt(key, lB64String);
        return lEResult;
    }
    public String encrypt(String utdid) {
        String lEResult = StringCipher.encrypt(key, utdid);
        return lEResult;
    }

    public String decrypt(String packedUtdid) {
        String lUtdid = StringCipher.decrypt(key, packedUtdid);
        return lUtdid;
    }

    public static String generateRandomString() {
        StringBuffer sb = new StringBuffer();
        // Each character is 65 plus a value from 0 to 24, so all 24 characters fall in 'A' through
        // 'Y'.
        for(int i = 0 ; i < 24 ; i++)
            sb.append((char) (random.nextInt(25) + 65));
        return sb.toString();
    }
}
