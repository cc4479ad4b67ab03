/*
 * Static helpers that read the device utdid through UtdidProvider and pass it, with an app name
 * and token, to the context-bound TokenClient instance, either returning its reply or delivering
 * it to a TokenCallback.
 */
package com.obtedex.api;

import android.content.Context;

import com.obtedex.core.codec.UtdidProvider;
import com.obtedex.core.token.TokenClient;

public class TokenHelper {
    public static String getUtdid(Context context) {
        return UtdidProvider.getUtdid(context);
    }

    public static String requestToken(String appName, String token, Context context) {
        return TokenClient.getInstance(context).requestToken(appName, token,
                getUtdid(context));
    }

    public static void requestToken(String appName, String token, Context context, TokenCallback callback) {
        TokenClient.getInstance(context).requestToken(appName, token, getUtdid(context), callback);
    }
}
