/*
 * Robolectric tests that drive the expert and organisation application forms against the test
 * backend. Each test logs in a fresh user with MerchantTestSupport.login and then fills the form
 * by clicking rows. Answers from pickers and text screens are fed back with reply. The test then
 * polls the returned user map until the fields it expects appear in it. Both submission tests
 * first submit while the avatar file is moved aside, expecting the fields to arrive and the form
 * to stay open, then submit again and expect the form to finish. Two smaller tests cover the order
 * in which empty fields are refused and re-saving a stored address.
 */
package com.syberia.dreamway.merchant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.SelectStandingActivity;
import com.syberia.dreamway.merchant.main.activities.LocationInformationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertApplyInformationActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationApplyInformationActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.mine.activities.MerchantMineActivity;
import com.syberia.dreamway.views.RequiredEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static com.syberia.dreamway.merchant.MerchantTestSupport.list;
import static com.syberia.dreamway.merchant.MerchantTestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply as an expert or a merchant: SelectStandingActivity -> the application form -> usersj/updateinfo. */
@RunWith(RobolectricTestRunner.class)
public class ExpertApplyTest {

    /**
     * Starts from the standing selection screen so the form opens with the intent
     * SelectStandingActivity builds; next throws if another screen was started.
     */
    private ExpertApplyInformationActivity open() {
        SelectStandingActivity select = Robolectric.buildActivity(SelectStandingActivity.class).setup().get();
        select.findViewById(R.id.activity_select_standing_rl_expert).performClick();
        return MerchantTestSupport.next(select, ExpertApplyInformationActivity.class);
    }

    private static void type(ExpertApplyInformationActivity a, int id, String text) {
        ((RequiredEditView) a.findViewById(id)).setText(text);
    }

    /** The fields reach the server but the avatar can't be uploaded: the form stays open to be sent again. */
    private static void submitWithoutTheAvatarFile(Activity a, int submit, String avatar, Map<String, Object> user, String flag) throws Exception {
        // The picked file is renamed to a sibling with an .aside suffix, so the path the form
        // holds does not exist during this submit.
        File picked = new File(avatar), aside = new File(avatar + ".aside");
        // If the rename failed, the upload would succeed and the failed-avatar case would not be
        // covered.
        assertTrue(picked.renameTo(aside));
        a.findViewById(submit).performClick();
        // The flag on the backend user becomes "1" once the field request has reached the server.
        AppTestSupport.waitUntil(() -> "1".equals(user.get(flag)));
        // Settling before the check gives a late finish the chance to show up, so the assertion is
        // meaningful.
        AppTestSupport.settle();
        assertFalse(a.isFinishing());
        // Puts the file back so the following submit can upload it.
        assertTrue(aside.renameTo(picked));
    }

    @Test
    public void filledApplicationReachesBackend() throws Exception {
        // Seeds the user with fields that none of the form steps below fill.
        final Map<String, Object> user = MerchantTestSupport.login("idpic1", "http://api.photo-service.example/files/id.png",
                "scope", Arrays.asList("导游"), "educationdr", "本科", "address", "中国广州市海珠区", "addressid", "|1-2-3|");
        final ExpertApplyInformationActivity a = open();
        a.findViewById(R.id.activity_expert_information_ll_avatar).performClick();
        String avatar = MerchantTestSupport.picture();
        // Answers the picker started by the avatar click with a one-element SELECTED_PHOTOS list
        // holding the new PNG path.
        reply(a, "SELECTED_PHOTOS", list(avatar));
        type(a, R.id.activity_expert_information_rev_name, "张三");
        type(a, R.id.activity_expert_information_rev_nick, "旅行家");
        type(a, R.id.activity_expert_information_rev_phone, "13800000000");
        type(a, R.id.activity_expert_information_rev_email, "z@travel.example");
        type(a, R.id.activity_expert_information_rev_pro, "导游");
        a.findViewById(R.id.activity_expert_information_rtv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 4, 20) is 20 May 1990.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted before the sex popup is opened.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.activity_expert_information_rtv_sex).performClick();
        // The sex choice is a PopupWindow rather than a dialog, so it is read from the application
        // shadow's latest popup.
        PopupWindow sex = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.pw_select_sex_male).performClick();
        int[] rows = {R.id.activity_expert_information_rtv_country, R.id.activity_expert_information_rtv_service,
                R.id.activity_expert_information_rtv_exp, R.id.activity_expert_information_rtv_introduce};
        // Each of these rows starts a text screen that gets the same reply; the specialitydr
        // assertion below expects this text.
        for (int row : rows) {
            a.findViewById(row).performClick();
            reply(a, "TAG_DESCRIPTION", "日本、泰国");
        }
        a.findViewById(R.id.activity_expert_information_rtv_label).performClick();
        reply(a, "TAG_DESCRIPTION", "摄影 美食");
        // First submit: the fields must reach the backend while the avatar upload fails, and the
        // form must stay open.
        submitWithoutTheAvatarFile(a, R.id.activity_expert_information_btn_submit, avatar, user, "flag_approve_sq_dr");
        a.findViewById(R.id.activity_expert_information_btn_submit).performClick();
        // Waits for both the finish and the touxiang URL together, rather than for either one
        // alone.
        AppTestSupport.waitUntil(() -> a.isFinishing() && user.get("touxiang") != null);
        assertEquals("1", user.get("flag_approve_sq_dr"));
        assertEquals("张三", user.get("zname"));
        assertEquals("男", user.get("sex"));
        assertEquals("日本、泰国", user.get("specialitydr"));
        assertTrue(String.valueOf(user.get("touxiang")).startsWith("http://api.photo-service.example/files/"));

        ((Map<String, Object>) user.get("isusertypes")).put("isdr", 1); // the application is approved
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        main.findViewById(R.id.activity_tourist_main_rb_mine).performClick();
        TextView role = (TextView) main.findViewById(R.id.frag_dwmine_biv_merchant).findViewById(R.id.view_basic_info_tv_title);
        AppTestSupport.waitUntil(() -> "我是达人".equals(role.getText().toString()));
        main.findViewById(R.id.frag_dwmine_biv_merchant).performClick();
        // getNextStartedActivity is null if the tap started nothing, which fails here with a
        // NullPointerException.
        assertEquals(MerchantMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        Map<String, Object> user = MerchantTestSupport.login();
        ExpertApplyInformationActivity a = open();
        // The empty form is refused at the avatar first; once an avatar is supplied, the next
        // refusal is for the real name.
        a.findViewById(R.id.activity_expert_information_btn_submit).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.activity_expert_information_ll_avatar).performClick();
        reply(a, "SELECTED_PHOTOS", list(MerchantTestSupport.picture()));
        a.findViewById(R.id.activity_expert_information_btn_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Settling lets any request sent despite the toast reach the backend before the flag is
        // checked to be still unset.
        AppTestSupport.settle();
        assertNull(user.get("flag_approve_sq_dr"));
    }

    @Test
    public void addressWithOnlyACountryIsSavedAgain() throws Exception {
        // The addressid has only its first part filled and its other parts empty; the detail field
        // should show the address without its country prefix.
        final Map<String, Object> user = MerchantTestSupport.login("address", "中国长安街1号", "addressid", "|1--|",
                "amapx", "116.4", "amapy", "39.9");
        final LocationInformationActivity a = Robolectric.buildActivity(LocationInformationActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> "长安街1号".equals(((RequiredEditView) a.findViewById(R.id.activity_location_information_ev_detail)).getText()));
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        // Saving from the header's right button must keep the addressid as it was, finish, and
        // store the full address text again.
        AppTestSupport.waitUntil(() -> "|1--|".equals(user.get("addressid")) && a.isFinishing());
        assertEquals("中国长安街1号", user.get("address"));
    }

    @Test
    public void organisationApplicationReachesBackend() throws Exception {
        final Map<String, Object> user = MerchantTestSupport.login("zhizhao", "http://api.photo-service.example/files/z.png",
                "scope", Arrays.asList("出境游"), "address", "中国杭州市西湖区", "addressid", "|1-4-401|");
        SelectStandingActivity select = Robolectric.buildActivity(SelectStandingActivity.class).setup().get();
        select.findViewById(R.id.activity_select_standing_rl_org).performClick();
        // Same start as open(), but through the organisation row.
        final OrganizationApplyInformationActivity a = MerchantTestSupport.next(select, OrganizationApplyInformationActivity.class);
        a.findViewById(R.id.activity_organization_information_rl_avatar).performClick();
        String avatar = MerchantTestSupport.picture();
        reply(a, "SELECTED_PHOTOS", list(avatar));
        // Each pair is an id-name suffix and its text; getIdentifier returns 0 for an unknown
        // name, and findViewById then gives null.
        String[][] rows = {{"name", "西湖旅行社"}, {"linkman", "李四"}, {"position", "经理"}, {"nick", "西湖游"},
                {"tel", "057100000000"}, {"email", "x@travel.example"}};
        for (String[] row : rows) {
            int id = a.getResources().getIdentifier("activity_organization_information_rev_" + row[0], "id", a.getPackageName());
            ((RequiredEditView) a.findViewById(id)).setText(row[1]);
        }
        a.findViewById(R.id.activity_organization_information_rtv_intro).performClick();
        reply(a, "TAG_DESCRIPTION", "专注江南游");
        submitWithoutTheAvatarFile(a, R.id.activity_org_information_btn_submit, avatar, user, "flag_approve_sq_sj");
        a.findViewById(R.id.activity_org_information_btn_submit).performClick();
        // All three must hold at once, because the activity can finish before the avatar URL and
        // flag are stored.
        AppTestSupport.waitUntil(() -> a.isFinishing() && user.get("touxiang") != null && user.get("flag_approve_sq_sj") != null);
        assertEquals("1", user.get("flag_approve_sq_sj"));
        assertEquals("西湖旅行社", user.get("zname"));
        assertEquals("专注江南游", user.get("intro"));
    }
}
