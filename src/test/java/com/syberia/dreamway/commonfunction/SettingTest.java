/*
 * Tests SettingActivity and FeedBackActivity against the in-process backend: the update check and
 * APK download, cache clearing, the push switch, logout, and sending feedback. Dialog buttons are
 * pressed through choose, which acts on the latest dialog shown. Each choose call must therefore
 * follow the click that opens the dialog it targets.
 */
package com.syberia.dreamway.commonfunction;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.FeedBackActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static void choose(int button) {
        // Looks up the button in the most recently shown dialog; earlier dialogs cannot be reached
        // this way.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
    }

    @Test
    public void newVersionIsDownloadedAndItsSignatureChecked() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        Map<String, Object> v = new HashMap<>();
        // The test expects this row to count as a newer version, which makes the new marker on the
        // settings screen visible.
        v.put("versionCode", "99");
        v.put("versionName", "9.9");
        v.put("apkurl", "http://api.app.example/files/dreamway9.9.apk");
        backend.insert("appversion", v);
        // The served bytes are not a real APK. The test expects the error toast after the
        // download, and the file on disk must hold every byte served.
        backend.putFile("dreamway9.9.apk", "not really an apk".getBytes("UTF-8"));
        final SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        AppTestSupport.waitUntil(() -> a.findViewById(R.id.activity_setting_tv_new).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.activity_setting_rl_update).performClick();
        choose(R.id.dialog_choose_right_btn); // 下载最新版本
        choose(R.id.dialog_choose_right_btn); // 非Wifi环境继续下载
        // The expected saved name differs in case from the served file name, so it is not copied
        // from the last segment of the url.
        final File apk = new File(AppConstants.APK_DOWNLOAD_DIR, "dreamWay9.9.apk");
        AppTestSupport.waitUntil(() -> "下载出现错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not really an apk".length(), apk.length());
    }

    @Test
    public void cacheIsClearedAndPushSwitched() throws Exception {
        // A 4096-byte file in the image directory makes the cache size non-zero, so the size label
        // must move away from "0B".
        File img = new File(AppConstants.IMAGE_DIR, "c9.jpg");
        img.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[4096]);
        }
        final SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        CheckBox push = (CheckBox) a.findViewById(R.id.activity_setting_cb_notice_switch);
        // Push starts enabled, and one click must stop it through JPushInterface.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(a));
        // The cache size is worked out asynchronously, so the test waits for it before clearing.
        AppTestSupport.waitUntil(() -> !"0B".equals(((android.widget.TextView) a.findViewById(R.id.activity_setting_tv_cache)).getText().toString()));
        a.findViewById(R.id.activity_setting_rl_clean).performClick();
        choose(R.id.dialog_mutiple_ensure_btn);
        // Deletion happens in the background, so the test polls for the file to disappear.
        AppTestSupport.waitUntil(() -> !img.exists());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        AppTestSupport.backend().addUser("13900000096", "pw1234");
        assertTrue(AppTestSupport.login("13900000096", "pw1234"));
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // The suggestion row starts FeedBackActivity.
        a.findViewById(R.id.activity_setting_rl_suggestion).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Quitting asks for confirmation first; the right button finishes the screen and leaves
        // the session uid empty.
        a.findViewById(R.id.activity_basic_info_tv_quit).performClick();
        choose(R.id.dialog_choose_right_btn);
        assertTrue(a.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid()));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        AppTestSupport.backend().addUser("13900000097", "pw1234");
        assertTrue(AppTestSupport.login("13900000097", "pw1234"));
        final FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        // An empty submission is refused with a toast and sends nothing.
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.activity_feed_back_et_content)).setText("希望增加更多线路");
        ((EditText) a.findViewById(R.id.activity_feed_back_et_phone)).setText("13911112222");
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        AppTestSupport.waitUntil(a::isFinishing);
        // The saved row is found by its content; its phone number comes from the form and its uid
        // from the logged-in session.
        Map<String, Object> row = AppTestSupport.backend().find("feedback", "contents", "希望增加更多线路");
        assertEquals("13911112222", row.get("tel"));
        assertEquals(UserSession.getCurrentUserInfo().getUid(), row.get("uid"));
    }
}
