package com.syberia.dreamway.utils.codec;

import com.torsanor.afccutil.util.LogUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the Alipay order string with SHA1withRSA and a Base64 (Base642) PKCS#8 private key.
 */
public class RsaSigner {

    /**
     * Returns the Base64 signature, or "" when the key cannot be used.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base642.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base642.encode(signature.sign());
        } catch (Exception e) {
            LogUtil.error("RsaSigner", "sign: " + e);
            return "";
        }
    }
}
