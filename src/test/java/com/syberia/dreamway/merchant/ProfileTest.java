/*
 * Robolectric tests of the expert profile and service-fee screens. Each test logs in a seeded
 * user, opens the screen directly and drives it. Results are read from the backend user map or
 * from UserSession. The tests cover saving the nickname through InputInformationActivity,
 * splitting a label reply into tags, and the fee screen's loading, refusal of an empty fee, and
 * saving.
 */
package com.syberia.dreamway.merchant;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.activities.InputInformationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertInformationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Editing the expert profile (one field saved at once) and the fee standards of the services. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nicknameIsSavedFromTheProfile() throws Exception {
        final Map<String, Object> user = MerchantTestSupport.login("nickname", "老王");
        ExpertInformationActivity info = Robolectric.buildActivity(ExpertInformationActivity.class).setup().get();
        info.findViewById(R.id.activity_expert_info_biv_nick).performClick();
        final InputInformationActivity input = MerchantTestSupport.next(info, InputInformationActivity.class);
        // The input screen must open already filled with the stored nickname.
        assertEquals("老王", ((EditText) input.findViewById(R.id.activity_product_feature_et_content)).getText().toString());
        ((EditText) input.findViewById(R.id.activity_product_feature_et_content)).setText("旅行王");
        input.findViewById(R.id.common_main_header_tv_right).performClick();
        // The header's right button saves; finishing is awaited before the stored value is read.
        AppTestSupport.waitUntil(() -> input.isFinishing());
        assertEquals("旅行王", user.get("nickname"));
    }

    @Test
    public void lastLabelIsKept() throws Exception {
        MerchantTestSupport.login();
        ExpertInformationActivity info = Robolectric.buildActivity(ExpertInformationActivity.class).setup().get();
        info.findViewById(R.id.activity_expert_info_biv_lab).performClick();
        // The space-separated reply must become two session tags, in the same order.
        MerchantTestSupport.reply(info, "TAG_DESCRIPTION", "徒步 摄影");
        assertEquals(Arrays.asList("徒步", "摄影"), UserSession.getCurrentUserInfo().getTag());
    }

    private static EditText fee(ServiceActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_service_rv_content);
        // getChildAt(0) is null before the list is laid out, so this throws a NullPointerException
        // if called too early.
        return (EditText) list.getChildAt(0).findViewById(R.id.view_required_edit_view_et_content);
    }

    @Test
    public void feeStandardIsLoadedAndSaved() throws Exception {
        // The scope holds one service, so the list has a single row whose fee key is daoyou.
        final Map<String, Object> user = MerchantTestSupport.login("scope", Arrays.asList("导游"));
        final ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        AppTestSupport.settle();
        // the rows are filled by position, so the stored fee is read again once they are laid out
        user.put("servicecost", new HashMap<>(Collections.singletonMap("daoyou", "300")));
        // The reload runs once the rows exist, so the fee written above is shown in row 0.
        screen.loadServiceScope();
        AppTestSupport.waitUntil(() -> "300".equals(fee(screen).getText().toString()));
        // An emptied fee must be refused with a toast naming the service, and the screen must not
        // save.
        fee(screen).setText("");
        screen.findViewById(R.id.activity_service_btn_save).performClick();
        assertEquals("请完善导游收费标准", ShadowToast.getTextOfLatestToast());
        fee(screen).setText("500");
        screen.findViewById(R.id.activity_service_btn_save).performClick();
        AppTestSupport.waitUntil(() -> screen.isFinishing());
        // The saved fee replaces the stored value under the same key.
        assertEquals("500", ((Map<?, ?>) user.get("servicecost")).get("daoyou"));
    }
}
