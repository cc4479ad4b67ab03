/*
 * Reverses StringCipher packing of utdids with a Base64-derived key, and decode also undoes the
 * inner Base64 layer to give the plain utdid text.
 */
package com.obtedex.codec;

import com.obtedex.core.common.util.Base64Codec;
import com.obtedex.core.common.util.StringCipher;
import com.obtedex.core.common.util.StringUtils;

public class UtdidDecoder {
    private String key = "";

    public UtdidDecoder() {
        key = Base64Codec.encodeToString(key.getBytes(), 0);
    }

    /**
     * Unlike decode, this returns the decrypted text as is, without Base64 decoding.
     */
    public String decrypt(String packedUtdid) {
        String lUtdid = StringCipher.decrypt(key, packedUtdid);
        return lUtdid;
    }
    /**
     * Returns null when decryption gives an empty result, or when the decrypted text is not valid
     * Base64, because that IllegalArgumentException is swallowed.
     */
    public String decode(String utdidWithBase64) {
        String lEResult = StringCipher.decrypt(key, utdidWithBase64);
        String utdid = null;
        if (!StringUtils.isEmpty(lEResult)) {
            try {
                byte[] lUtdidByte = Base64Codec.decode(lEResult, 0);
                utdid = new String(lUtdidByte);
            } catch (IllegalArgumentException e) {}
        }
        return utdid;
    }
}
