/*
 * Checks TokenHelper, UtdidCipher and UtdidDecoder under Robolectric with a plain Application. The
 * device id must come back the same from repeated calls. Encrypting and decrypting it must return
 * the original through both the string and the byte-array paths. The blocking and callback token
 * requests must give the same token.
 */
package com.obtedex;

import android.app.Application;
import android.content.Context;

import com.obtedex.api.TokenCallback;
import com.obtedex.api.TokenHelper;
import com.obtedex.codec.UtdidCipher;
import com.obtedex.codec.UtdidDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObtedexTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsKeptOnTheDevice() {
        String utdid = TokenHelper.getUtdid(context);
        assertEquals(utdid, TokenHelper.getUtdid(context));
    }

    @Test
    public void encryptThenDecryptGivesTheInputBack() {
        String utdid = TokenHelper.getUtdid(context);
        String packed = new UtdidCipher().encrypt(utdid);
        // Encryption must change the text.
        assertNotEquals(utdid, packed);
        assertEquals(utdid, new UtdidDecoder().decrypt(packed));
        assertEquals(utdid, new UtdidDecoder().decode(new UtdidCipher().encrypt(utdid.getBytes())));
        // Text that was never encrypted gives null from decode rather than an exception.
        assertNull(new UtdidDecoder().decode("not packed"));
    }

    @Test
    public void tokenRequestIsAnswered() {
        String token = TokenHelper.requestToken("dreamway", "t1", context);
        assertNotNull(token);
        final String[] answer = new String[1];
        TokenHelper.requestToken("dreamway", "t1", context, new TokenCallback() {
            @Override
            public void onTokenResult(String t) {
                answer[0] = t;
            }
        });
        // This is checked as soon as the request returns, so the callback must have run before
        // then.
        assertEquals(token, answer[0]);
    }
}
