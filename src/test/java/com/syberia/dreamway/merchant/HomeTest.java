/*
 * Robolectric test of the merchant home. A user with issj 1 and isdr 0 opens MerchantActivity from
 * the first tile of the merchant centre grid. The test checks the URL the WebView loaded, then
 * feeds link URLs to the WebView client and reads which activity each one started. It also inserts
 * two products and checks that the list opened from a link shows only one of them.
 */
package com.syberia.dreamway.merchant;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.activities.MerchantActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ServiceActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrgAuthActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrgServiceActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationInformationActivity;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.tourist.mine.activities.MerchantMineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant home: opened from the centre's grid, a web page whose links open the native screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Calls the client's shouldOverrideUrlLoading directly, as a tap on a page link would, and
     * returns the class of the activity that started, or null if none did. Reading the intent also
     * takes it off the queue, so each call sees only its own.
     */
    private static String open(MerchantActivity home, String url) {
        WebView web = (WebView) home.findViewById(R.id.native_web_wv_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homePageLinksOpenTheNativeScreens() throws Exception {
        Map<String, Object> types = new HashMap<>();
        types.put("issj", 1);
        types.put("isdr", 0);
        Map<String, Object> user = MerchantTestSupport.login("isusertypes", types);
        MerchantMineActivity centre = Robolectric.buildActivity(MerchantMineActivity.class).setup().get();
        RecyclerView menu = (RecyclerView) centre.findViewById(R.id.frag_mine_m_rv_content);
        // A RecyclerView makes no view holders until it is measured and laid out, so position 0
        // would be null without these calls.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        MerchantActivity home = MerchantTestSupport.next(centre, MerchantActivity.class);
        String uid = (String) user.get("uid");
        WebView web = (WebView) home.findViewById(R.id.native_web_wv_content);
        // The uid fills both the uid and the session_id path segments.
        assertEquals("https://m.home.example/usersj/indexsj/uid/" + uid + "/session_id/" + uid + "/sjflag/y",
                shadowOf(web).getLastLoadedUrl());
        String page = "https://m.home.example/usersj/indexsj/uid/" + uid + "/";
        assertEquals(OrgServiceActivity.class.getName(), open(home, page + "serve_sj"));
        assertEquals(ServiceActivity.class.getName(), open(home, page + "charge_dr"));
        assertEquals(OrganizationInformationActivity.class.getName(), open(home, page + "basic_sj"));
        assertEquals(OrgAuthActivity.class.getName(), open(home, page + "top_renzhen_sj"));
        // Two online products of types 1 and 11; only the type 11 product is expected in the list
        // opened from commodity_sj.
        for (String[] p : new String[][]{{"丽江三日游", "1"}, {"云南普洱茶", "11"}}) {
            Map<String, Object> product = new HashMap<>();
            product.put("uid", uid);
            product.put("title", p[0]);
            product.put("types", p[1]);
            product.put("online", "1");
            AppTestSupport.backend().insert("products", product);
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "commodity_sj");
        final RecyclerView goods = (RecyclerView) MerchantTestSupport.next(home, RepositoryActivity.class)
                .findViewById(R.id.view_state_rv_content);
        // Waits for the asynchronous load; the tall layout then attaches the row so getChildAt(0)
        // is not null.
        AppTestSupport.waitUntil(() -> goods.getAdapter().getItemCount() > 0);
        goods.measure(0, 0);
        goods.layout(0, 0, 480, 2000);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("云南普洱茶", ((TextView) goods.getChildAt(0).findViewById(R.id.item_base_goods_tv_title)).getText().toString());
        // The return link must finish the home screen instead of starting another one.
        open(home, page + "return");
        assertTrue(home.isFinishing());
    }
}
