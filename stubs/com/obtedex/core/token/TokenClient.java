// Stand-in for the obtedex token client (not served). The token service it would ask can't be
// had, so the request is answered here: the token is a name-based UUID of (appName, token, utdid),
// the same for the same request on the same device, and null when appName or utdid is missing.
package com.obtedex.core.token;

import android.content.Context;

import com.obtedex.api.TokenCallback;

import java.nio.charset.Charset;
import java.util.UUID;

public class TokenClient {
    private static TokenClient instance;

    private TokenClient() {
    }

    public static synchronized TokenClient getInstance(Context context) {
        if (instance == null) {
            instance = new TokenClient();
        }
        return instance;
    }

    public String requestToken(String appName, String token, String utdid) {
        if (appName == null || appName.length() == 0 || utdid == null || utdid.length() == 0) {
            return null;
        }
        String request = appName + "\n" + token + "\n" + utdid;
        return UUID.nameUUIDFromBytes(request.getBytes(Charset.forName("UTF-8"))).toString();
    }

    public void requestToken(String appName, String token, String utdid, TokenCallback callback) {
        callback.onTokenResult(requestToken(appName, token, utdid));
    }
}
