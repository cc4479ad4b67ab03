/*
 * Tests the expert certification screens reached from ExpertApplyInformationActivity: ID card
 * entry with a photo, the qualification picture, and picture picking from a file with a space in
 * its name or from a content provider without a file path. MerchantTestSupport supplies the login,
 * which returns the user's row map; next, which yields a screen of the requested class; reply,
 * which answers a screen's pending pick; and a picture file. Uploaded fields are read back from
 * the login map after the screen finishes, so the tests rely on that map showing the backend's
 * current row.
 */
package com.syberia.dreamway.merchant;

import android.app.Activity;
import android.net.Uri;
import android.widget.PopupWindow;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.activities.AuthenticationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertApplyInformationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertAuthActivity;
import com.syberia.dreamway.merchant.main.activities.expert.IdCertificationActivity;
import com.syberia.dreamway.views.RequiredEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static com.syberia.dreamway.merchant.MerchantTestSupport.next;
import static com.syberia.dreamway.merchant.MerchantTestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification: ID card (name, number, photo) and the qualification picture, from the expert application. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Every test starts from the application screen and opens the certification screen from its
     * auth row.
     */
    private ExpertAuthActivity openAuth() {
        ExpertApplyInformationActivity apply = Robolectric.buildActivity(ExpertApplyInformationActivity.class).setup().get();
        apply.findViewById(R.id.activity_expert_information_rtv_auth).performClick();
        return next(apply, ExpertAuthActivity.class);
    }

    /** Picks a picture through the screen's picture popup (gallery row). */
    private static void pickPicture(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        reply(screen, "data", Uri.fromFile(new File(MerchantTestSupport.picture())));
    }


    @Test
    public void idCardIsUploaded() throws Exception {
        final Map<String, Object> user = MerchantTestSupport.login();
        ExpertAuthActivity auth = openAuth();
        auth.findViewById(R.id.activity_expert_auth_rl_id).performClick();
        final IdCertificationActivity id = next(auth, IdCertificationActivity.class);
        ((RequiredEditView) id.findViewById(R.id.activity_id_certification_name)).setText("张三");
        ((RequiredEditView) id.findViewById(R.id.activity_id_certification_idnum)).setText("11010519491231002X");
        pickPicture(id, R.id.activity_id_certification_iv_update);
        id.findViewById(R.id.common_main_header_tv_right).performClick();
        // Saving runs asynchronously, including the photo upload, so the test waits for the screen
        // to finish before reading the user row.
        AppTestSupport.waitUntil(() -> id.isFinishing());
        assertEquals("张三", user.get("idnamedr"));
        assertEquals("11010519491231002X", user.get("idnumdr"));
        // The stored photo value is a url on the photo service's files path, so the picture was
        // uploaded before the row was saved.
        assertTrue(String.valueOf(user.get("idpic1")).startsWith("http://api.photo-service.example/files/"));
    }

    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        Map<String, Object> user = MerchantTestSupport.login();
        ExpertAuthActivity auth = openAuth();
        auth.findViewById(R.id.activity_expert_auth_rl_id).performClick();
        IdCertificationActivity id = next(auth, IdCertificationActivity.class);
        ((RequiredEditView) id.findViewById(R.id.activity_id_certification_name)).setText("张三");
        ((RequiredEditView) id.findViewById(R.id.activity_id_certification_idnum)).setText("110105194912310021");
        // No picture is picked here: the number is refused by the submit click itself, with a
        // toast.
        id.findViewById(R.id.common_main_header_tv_right).performClick();
        assertEquals("请输入正确的身份证号/护照号", ShadowToast.getTextOfLatestToast());
        // Pending background work is let finish first, so the null check is not passing only
        // because a request had not run yet.
        AppTestSupport.settle();
        assertNull(user.get("idnumdr"));
    }

    @Test
    public void qualificationPictureIsUploaded() throws Exception {
        final Map<String, Object> user = MerchantTestSupport.login();
        ExpertAuthActivity auth = openAuth();
        auth.findViewById(R.id.activity_expert_auth_rl_pro).performClick();
        final AuthenticationActivity pro = next(auth, AuthenticationActivity.class);
        pickPicture(pro, R.id.activity_authentication_rl_add_pic);
        pro.findViewById(R.id.common_main_header_tv_right).performClick();
        AppTestSupport.waitUntil(() -> pro.isFinishing());
        // The qualification picture is stored under darenzizhi as a photo service url.
        assertTrue(String.valueOf(user.get("darenzizhi")).startsWith("http://api.photo-service.example/files/"));
    }

    @Test
    public void pictureWithASpaceInItsNameIsShown() throws Exception {
        MerchantTestSupport.login();
        ExpertAuthActivity auth = openAuth();
        auth.findViewById(R.id.activity_expert_auth_rl_pro).performClick();
        AuthenticationActivity pro = next(auth, AuthenticationActivity.class);
        // The test picture is renamed so its path holds a space, which Uri.fromFile encodes in the
        // Uri passed back to the screen.
        File picture = new File(MerchantTestSupport.picture());
        File spaced = new File(picture.getParent(), "my picture.png");
        assertTrue(picture.renameTo(spaced));
        pro.findViewById(R.id.activity_authentication_rl_add_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        reply(pro, "data", Uri.fromFile(spaced));
        // No toast at all means the spaced path was read without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A document provider: its rows carry a display name but no file path column. */
    public static class Documents extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"photo.png"});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pictureFromADocumentProviderIsRefusedWithAMessage() throws Exception {
        MerchantTestSupport.login();
        ExpertAuthActivity auth = openAuth();
        auth.findViewById(R.id.activity_expert_auth_rl_pro).performClick();
        AuthenticationActivity pro = next(auth, AuthenticationActivity.class);
        // Registers the provider under the authority docs.example, so the content Uri below
        // resolves to it.
        Robolectric.setupContentProvider(Documents.class, "docs.example");
        pro.findViewById(R.id.activity_authentication_rl_add_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        reply(pro, "data", Uri.parse("content://docs.example/document/7"));
        // With no file path column to read, the screen shows this toast instead of taking the
        // picture.
        assertEquals("未获取到图片", ShadowToast.getTextOfLatestToast());
    }
}
