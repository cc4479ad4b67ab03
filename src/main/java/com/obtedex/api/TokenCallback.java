package com.obtedex.api;

/**
 * Receives the answer of TokenHelper.requestToken(appName, token, context, callback).
 */
public interface TokenCallback {
    void onTokenResult(String token);
}
