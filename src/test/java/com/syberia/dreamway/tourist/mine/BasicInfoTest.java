/*
 * Robolectric tests for editing profile data as a logged-in user. The nickname is edited through
 * InfoChangeActivity, opened from the basic info screen. A phone or an email is bound with a
 * verification code that the backend records and the test reads back with lastCode. Results are
 * checked both in the user map returned by loginAs and on screen.
 */
package com.syberia.dreamway.tourist.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.tourist.mine.activities.basic.BasicInfoActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.EmailBindActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.InfoChangeActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.PhoneBindActivity;
import com.syberia.dreamway.views.EditCleanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        final Map<String, Object> user = AppTestSupport.loginAs("13900000701");
        BasicInfoActivity info = Robolectric.setupActivity(BasicInfoActivity.class);
        info.findViewById(R.id.activity_basic_biv_nick).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // The nickname row passes 0 as "title_text". The -1 default makes a missing extra fail.
        assertEquals(0, next.getIntExtra("title_text", -1));
        final InfoChangeActivity change = Robolectric.buildActivity(InfoChangeActivity.class, next).setup().get();
        EditCleanView nick = (EditCleanView) change.findViewById(R.id.activity_info_change_ecv_nick);
        // An empty nickname is refused with a toast, and the screen stays open so the second
        // attempt can follow.
        nick.setText("");
        change.findViewById(R.id.common_main_header_tv_right).performClick();
        assertEquals("请输入你的昵称", ShadowToast.getTextOfLatestToast());
        nick.setText("小游");
        change.findViewById(R.id.common_main_header_tv_right).performClick();
        AppTestSupport.waitUntil(change::isFinishing);
        assertEquals("小游", user.get("nickname"));
        // The new nickname must also reach the cached user in UserSession, not only the backend
        // row.
        assertEquals("小游", UserSession.getCurrentUserInfo().getNickname());
    }

    /**
     * Opens the phone bind screen, presses the bind button, enters the number and presses the
     * header's right button to ask for a code. It returns once the backend has recorded a code for
     * that number, so callers can read it with lastCode.
     */
    private PhoneBindActivity askCode(String phone) throws Exception {
        PhoneBindActivity a = Robolectric.setupActivity(PhoneBindActivity.class);
        a.findViewById(R.id.activity_p_btn_bind).performClick();
        ((EditText) a.findViewById(R.id.activity_p_et_phone)).setText(phone);
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().lastCode(phone) != null);
        return a;
    }

    @Test
    public void phoneIsBoundWithItsCode() throws Exception {
        // The login uses an email, so the phone field starts unset, as wrongCodeIsRefused also
        // relies on.
        final Map<String, Object> user = AppTestSupport.loginAs("m7phone@example.com");
        PhoneBindActivity a = askCode("13900000702");
        ((EditText) a.findViewById(R.id.activity_p_et_verify_code)).setText(AppTestSupport.backend().lastCode("13900000702"));
        a.findViewById(R.id.activity_p_btn_verify).performClick();
        AppTestSupport.waitUntil(() -> "13900000702".equals(user.get("phone")));
        // The bound number must also appear on screen, so the test waits for non-empty text.
        AppTestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.activity_p_tv_my_phonenum)).getText().length() > 0);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Map<String, Object> user = AppTestSupport.loginAs("m7wrong@example.com");
        PhoneBindActivity a = askCode("13900000703");
        ((EditText) a.findViewById(R.id.activity_p_et_verify_code)).setText("000000x");
        a.findViewById(R.id.activity_p_btn_verify).performClick();
        AppTestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected code the user row still has no phone.
        assertNull(user.get("phone"));
    }

    @Test
    public void emailIsBoundWithItsCode() throws Exception {
        final Map<String, Object> user = AppTestSupport.loginAs("13900000704");
        EmailBindActivity a = Robolectric.setupActivity(EmailBindActivity.class);
        ((EditCleanView) a.findViewById(R.id.activity_email_bind_ecv_email)).setText("m7@example.com");
        // The header's right button is pressed before the verify button; the code is then awaited
        // in the backend.
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        a.findViewById(R.id.activity_email_bind_btn_verify).performClick();
        BackendServer backend = AppTestSupport.backend();
        AppTestSupport.waitUntil(() -> backend.lastCode("m7@example.com") != null);
        ((EditCleanView) a.findViewById(R.id.activity_email_bind_et_verify)).setText(backend.lastCode("m7@example.com"));
        // Confirming with the issued code binds the email, which is then checked both on screen
        // and in the user row.
        a.findViewById(R.id.activity_email_bind_btn_confirm).performClick();
        final TextView bound = (TextView) a.findViewById(R.id.activity_email_bind_tv_bind_email);
        AppTestSupport.waitUntil(() -> "m7@example.com".equals(bound.getText().toString()));
        assertEquals("m7@example.com", user.get("email"));
    }
}
