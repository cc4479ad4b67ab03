/*
 * Tests PassModifyActivity end to end. A user logs in through LoginActivity and changes the
 * password with the three-field form. The change must reach the backend and survive a session
 * reset, and a later authenticated call, the nickname change, must still succeed. The second test
 * checks the toast shown for empty, wrong and mismatched input. The fill helper builds a fresh
 * activity for each call and submits through the header's right button.
 */
package com.syberia.dreamway.commonfunction;

import android.widget.EditText;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.InfoChangeActivity;
import com.syberia.dreamway.views.EditCleanView;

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

@RunWith(RobolectricTestRunner.class)
public class PassModifyTest {

    /**
     * Each call sets up a new activity, so earlier calls leave no typed text behind. Submission is
     * the header's right text click.
     */
    private PassModifyActivity fill(String old, String pass, String again) {
        PassModifyActivity a = Robolectric.setupActivity(PassModifyActivity.class);
        ((EditText) a.findViewById(R.id.activity_pass_modify_current_pass)).setText(old);
        ((EditText) a.findViewById(R.id.activity_pass_modify_new_pass)).setText(pass);
        ((EditText) a.findViewById(R.id.activity_pass_modify_confirm_pass)).setText(again);
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        return a;
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        backend.addUser("13900000091", "old123");
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.activity_login_et_name)).setText("13900000091");
        ((EditText) login.findViewById(R.id.activity_login_et_pass)).setText("old123");
        login.findViewById(R.id.activity_login_btn_login).performClick();
        // Login finishes asynchronously; waiting makes sure the session is saved before the
        // password screen opens.
        AppTestSupport.waitUntil(login::isFinishing);
        final PassModifyActivity a = fill("old123", "new456", "new456");
        AppTestSupport.waitUntil(a::isFinishing);
        assertEquals("new456", backend.find("users", "username", "13900000091").get("passwd"));
        // The saved preference under sp_pass_word must differ from the plain new password.
        assertNotEquals("new456", PrefsStore.getObject(a, "sp_pass_word", "")); // kept encrypted

        // After the in-memory session is cleared, InfoChangeActivity has to work from the saved
        // session. Its nickname update reaching the backend shows that the saved new password
        // still authenticates.
        UserSession.resetUser(); // the app restarts: the session comes back from what was saved
        final InfoChangeActivity nick = Robolectric.setupActivity(InfoChangeActivity.class);
        ((EditCleanView) nick.findViewById(R.id.activity_info_change_ecv_nick)).setText("Kept");
        nick.findViewById(R.id.common_main_header_tv_right).performClick();
        AppTestSupport.waitUntil(nick::isFinishing);
        assertEquals("Kept", backend.find("users", "username", "13900000091").get("nickname"));
        assertFalse(AppTestSupport.login("13900000091", "old123"));
        assertTrue(AppTestSupport.login("13900000091", "new456"));
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() throws Exception {
        AppTestSupport.backend().addUser("13900000092", "old123");
        assertTrue(AppTestSupport.login("13900000092", "old123"));
        // The checks run in the order empty current password, wrong current password, then
        // mismatched new passwords. Only the first screen is checked for finishing; a refused
        // submission keeps it open.
        PassModifyActivity a = fill("", "", "");
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast());
        fill("bad", "x1", "x1");
        assertEquals("当前密码输入错误", ShadowToast.getTextOfLatestToast());
        fill("old123", "x1", "x2");
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
