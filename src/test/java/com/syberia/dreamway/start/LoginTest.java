/*
 * Runs the account screens in Robolectric against a BackendServer obtained from AppTestSupport
 * before each test. Registration and password reset both ask for a verification code, which the
 * test reads back from the backend's record of the last code sent to a name rather than from the
 * screen. The login helper builds a LoginActivity, types the credentials, clicks, then polls until
 * the screen either finishes or re-enables its button, so callers assert on whichever state it
 * reached. After a good login the test checks the session and the stored preferences, then logs
 * out and checks that the logged-in flag is cleared.
 */
package com.syberia.dreamway.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.SessionUtils;
import com.torsanor.afccutil.util.CryptoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset a forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used to seed users and to read the codes and rows the app's requests produce; assigned
     * before each test.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Replaces the whole text of the EditText with the given id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private LoginActivity login(String name, String pass) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_et_name, name);
        type(login, R.id.activity_login_et_pass, pass);
        login.findViewById(R.id.activity_login_btn_login).performClick();
        // The click starts an asynchronous request, so the helper waits for one of two end states:
        // the activity finishing after a successful login, or the login button enabled again after
        // a refusal.
        AppTestSupport.waitUntil(() -> login.isFinishing() || login.findViewById(R.id.activity_login_btn_login).isEnabled());
        return login;
    }

    @Test
    public void registerThenLogInThenLogOut() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.activity_register_et_name, "13800000001");
        // Asking for a code makes the backend record one for this phone number; the request
        // completes asynchronously, so the test polls for it before typing it.
        register.findViewById(R.id.activity_register_tv_get_verify).performClick();
        AppTestSupport.waitUntil(() -> backend.lastCode("13800000001") != null);
        type(register, R.id.activity_register_et_verification, backend.lastCode("13800000001"));
        type(register, R.id.activity_register_et_pass, "secret1");
        type(register, R.id.activity_register_et_confirm, "secret1");
        register.findViewById(R.id.activity_register_btn_register).performClick();
        AppTestSupport.waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Registration hands the registered name back to its caller in the user_name extra of the
        // result.
        assertEquals("13800000001", shadowOf(register).getResultIntent().getStringExtra("user_name"));

        LoginActivity login = login("13800000001", "secret1");
        assertTrue(login.isFinishing());
        assertTrue(LoginUtil.isLoggedIn());
        // The session's uid must match the uid the backend stored for the new user row, which
        // shows the login reply filled the session.
        assertEquals(backend.find("users", "username", "13800000001").get("uid"), UserSession.getCurrentUserInfo().getUid());
        assertEquals(CryptoUtil.encrypt("secret1"), UserSession.getCurrentUserInfo().getPasswd()); // never the typed one
        // The password kept in preferences under sp_pass_word must differ from the plain text that
        // was typed.
        assertNotEquals("secret1", PrefsStore.getObject(login, "sp_pass_word", ""));

        // Logout takes a Context; after it the logged-in check reports false.
        SessionUtils.logout(login);
        assertFalse(LoginUtil.isLoggedIn());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        // The user exists with a different password, so the refusal below is for a wrong password
        // and not for an unknown name.
        backend.addUser("traveller", "right");
        LoginActivity login = login("traveller", "wrong");
        // A refused login leaves the screen open and shows the error toast.
        assertFalse(login.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // An empty name is refused with the login_hint_name string shown as the toast.
        login = login("", "x");
        assertEquals(login.getString(R.string.login_hint_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetInTwoSteps() throws Exception {
        // Only walker is a real user; the other address gets a code from a second reset screen
        // just so a valid but foreign code exists.
        backend.addUser("walker@example.com", "old");
        // a code sent to another address (from another reset screen) is refused
        ForgetActivity other = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(other, R.id.activity_forget_et_name, "other@example.com");
        other.findViewById(R.id.activity_forget_rl_get_verify).performClick();
        AppTestSupport.waitUntil(() -> backend.lastCode("other@example.com") != null);
        final ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.activity_forget_et_name, "walker@example.com");
        forget.findViewById(R.id.activity_forget_rl_get_verify).performClick();
        AppTestSupport.waitUntil(() -> backend.lastCode("walker@example.com") != null);

        // The code sent to the other address must be rejected with the wrong-code toast even
        // though the backend issued it, so a code counts only for the name it was sent to.
        type(forget, R.id.activity_forget_et_verification, backend.lastCode("other@example.com"));
        forget.findViewById(R.id.activity_forget_btn_next).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.showedToast("验证码错误"));

        type(forget, R.id.activity_forget_et_verification, backend.lastCode("walker@example.com"));
        forget.findViewById(R.id.activity_forget_btn_next).performClick();
        // The right code moves the screen to its second step, where the password fields become
        // visible; the same next button then submits the new password.
        AppTestSupport.waitUntil(() -> forget.findViewById(R.id.activity_forget_ll_pass).isShown());
        type(forget, R.id.activity_forget_et_pass, "new");
        type(forget, R.id.activity_forget_et_pass_confirm, "new");
        forget.findViewById(R.id.activity_forget_btn_next).performClick();
        AppTestSupport.waitUntil(forget::isFinishing);
        Intent result = shadowOf(forget).getResultIntent();
        // The reset screen returns the name under the username key, not under registration's
        // user_name.
        assertEquals("walker@example.com", result.getStringExtra("username"));

        // The new password works for a normal login, which shows the reset changed the stored
        // password.
        assertTrue(login("walker@example.com", "new").isFinishing());
    }
}
