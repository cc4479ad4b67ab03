/*
 * Builds request IDs and upload tokens. generateRequestId joins uid, a local-time timestamp, three
 * random digits and version. generateUploadToken puts scope "bucket:fileName" and deadline into a
 * JSON policy, Base64-encodes it URL-safe, signs that text with HMAC-SHA1 under the secret key and
 * returns "accessKey:sign:policy". It returns null if building the JSON or signing fails.
 */
package com.syberia.dreamway.utils;

import android.util.Base64;

import com.torsanor.afccutil.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenUtil {
    private static final String TAG = "VoiceActivity";


    private static final String HMAC_ALGORITHM = "HmacSHA1";

    private static final String CHARSET = "UTF-8";

    /**
     * The result has the form uid_yyyyMMddHHmmss_ddd followed by version with no separator. The
     * timestamp is formatted in the device's time zone.
     */
    public static String generateRequestId(String uid, String version) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long timestamp = System.currentTimeMillis();
        String dateString = format.format(timestamp);
        // Math.random() is in [0, 1), so multiplying by 10 and flooring gives an integer from 0 to
        // 9.
        int r1 = (int) Math.floor(Math.random() * 10); // 0-9 的随机数
        int r2 = (int) Math.floor(Math.random() * 10); // 0-9 的随机数
        int r3 = (int) Math.floor(Math.random() * 10); // 0-9 的随机数

        String requestID = uid + "_" + dateString + "_" + r1 + r2 + r3 + version;
        return requestID;
    }

    public static String generateUploadToken(String bucket, String fileName, long limitLine, String ACCESS_KEY,
                                             String SECRET_KEY) {

        String scope = bucket + ":" + fileName;
        JSONObject j = new JSONObject();
        try {
            j.put("scope", scope);
            j.put("deadline", limitLine);
        } catch (JSONException e) {
            j = null;
        }
        if (j != null) {
            String policyJson = j.toString();
            String encodedPolicy = null;
            // URL_SAFE without NO_WRAP lets Android's Base64 insert line breaks, which the loop
            // below strips.
            encodedPolicy = Base64.encodeToString(policyJson.getBytes(), Base64.URL_SAFE);
            LogUtil.verbose(TAG, "s:" + j.toString());
            LogUtil.verbose(TAG, "s:" + encodedPolicy);
            StringBuilder b = new StringBuilder(encodedPolicy);
            // Removes every newline, one at a time, so the policy contains none.
            while (b.toString().contains("\n")) {
                b.deleteCharAt(b.indexOf("\n"));
            }
            String policy = b.toString();
            String sign = null;
            try {
                // The policy is signed after its newlines are removed, so the signature covers
                // exactly the policy text placed in the token.
                sign = Base64.encodeToString(hmacSha1(policy, SECRET_KEY), Base64.URL_SAFE);
                b = new StringBuilder(sign);
                while (b.toString().contains("\n")) {
                    b.deleteCharAt(b.indexOf("\n"));
                }
                sign = b.toString();
            } catch (Exception e) {
            }
            if (sign != null) {
                LogUtil.verbose(TAG, "f:" + ACCESS_KEY);
                LogUtil.verbose(TAG, "f:" + policy);
                // Access key, signature and encoded policy, joined with colons.
                return ACCESS_KEY + ":" + sign + ":" + policy;
            } else {
                LogUtil.verbose(TAG, "finalSign为空");
            }
        }
        // Reached both when the policy JSON could not be built and when signing failed, since
        // neither branch returns.
        LogUtil.verbose(TAG, "j为空");
        return null;
    }

    /**
     * HMAC-SHA1 over the UTF-8 bytes of value, keyed by the UTF-8 bytes of key; it returns the raw
     * 20-byte digest.
     */
    private static byte[] hmacSha1(String value, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {
        byte[] keyBytes = key.getBytes(CHARSET);

        SecretKey signingKey = new SecretKeySpec(keyBytes, HMAC_ALGORITHM);

        Mac mac = Mac.getInstance(HMAC_ALGORITHM);

        mac.init(signingKey);

        byte[] rawHmac = mac.doFinal(value.getBytes(CHARSET));
        return rawHmac;
    }

}
