/*
 * Robolectric tests drive MerchantProductActivity against the in-process backend from
 * AppTestSupport. Products are seeded as row maps, the activity is built from an intent carrying a
 * merchant uid, and every check polls the RecyclerView adapter's item count because loading is
 * asynchronous. The first test swaps the shadow ConnectivityManager's active network to check that
 * paging still works after a failed offline pull-up. The second test reaches the screen through
 * WebTitleTest's link helpers and changes the category through the title popup. The
 * package-visible list helper finds the list inside the content view.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantProductTest {

    /**
     * Depth-first search of the view tree. The view itself is checked before its children, so a
     * RecyclerView passed in is returned as is. Children are searched in index order and the first
     * match wins; null means the subtree holds no RecyclerView.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /**
     * Inserts one products row for the merchant. When mode is null the key is left out of the map
     * rather than stored as null. The second test expects the row with online "0" to be left out
     * of every count.
     */
    private static void product(BackendServer b, String uid, String title, String types, String mode, String online) {
        Map<String, Object> p = new HashMap<>();
        p.put("uid", uid);
        p.put("title", title);
        p.put("types", types);
        p.put("online", online);
        if (mode != null) p.put("mode", mode);
        b.insert("products", p);
    }

    @Test
    public void pullUpAddsTheNextPageAlsoAfterAnOfflineTry() throws Exception {
        BackendServer b = AppTestSupport.backend();
        String uid = b.addUser("13900000097", "pw1234").get("uid").toString();
        // 22 rows give a first page of 20 and a second page of the remaining 2; the waits on 20
        // and then 22 depend on that split.
        for (int i = 0; i < 22; i++) product(b, uid, "线路" + i, "1", null, "1");
        final MerchantProductActivity a = Robolectric.buildActivity(MerchantProductActivity.class,
                new Intent().putExtra(MerchantProductActivity.EXTRA_MERCHANT_UID, uid)).setup().get();
        final RecyclerView rv = list(a.findViewById(R.id.activity_merchant_product_sv_content));
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        final View pull = a.findViewById(R.id.view_state_prl_refresh);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored; setting it to null makes the app
        // see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTestSupport.pullUp(rv); // offline: the no-network page, with its retry
        // When the pull-up fails offline, the no-network part replaces the content, so the pull
        // layout is hidden.
        assertEquals(View.GONE, pull.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before the retry click. The test expects the retry to reload the
        // first page (20 rows) rather than append to it, and the next pull-up must still reach 22.
        a.findViewById(R.id.part_no_net_ll_root).performClick();
        AppTestSupport.waitUntil(() -> pull.getVisibility() == View.VISIBLE);
        assertEquals(20, rv.getAdapter().getItemCount()); // the first page again

        AppTestSupport.pullUp(rv);
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 22);
    }

    @Test
    public void orderPageLinkListsTheMerchantsProducts() throws Exception {
        BackendServer b = AppTestSupport.backend();
        String uid = b.addUser("13900000098", "pw1234").get("uid").toString();
        // Four rows are inserted: two of types "1" and "2", one of type "9" with mode "3", and one
        // with online "0" that the popup total below must not count.
        product(b, uid, "丽江三日游", "1", null, "1");
        product(b, uid, "大理自由行", "2", null, "1");
        product(b, uid, "普洱茶", "9", "3", "1");
        product(b, uid, "下架线路", "1", null, "0");
        WebTitleActivity page = WebTitleTest.open("https://m.travelapp.example/usersj/indexsj/uid/" + uid + "/session_id/1", null);
        // click returns the intent the page's link starts, carrying the merchant uid taken from
        // the page url.
        Intent intent = WebTitleTest.click(page, "https://m.travelapp.example/product_sj_all");
        final MerchantProductActivity a = Robolectric.buildActivity(MerchantProductActivity.class, intent).setup().get();
        final RecyclerView rv = list(a.findViewById(R.id.activity_merchant_product_sv_content));
        // The category the link selects first shows two of the three online products.
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.activity_merchant_product_ll_title).performClick();
        // The title popup is fetched as the application's latest PopupWindow, so the title click
        // must come first.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        final TextView total = (TextView) popup.getContentView().findViewById(R.id.pop_goods_tv_whole_total);
        // The total is filled in asynchronously and must reach 3, the four inserted rows minus the
        // offline one.
        AppTestSupport.waitUntil(() -> "3".equals(total.getText().toString()));
        popup.getContentView().findViewById(R.id.pop_goods_rl_whole).performClick();
        // The title changes as soon as the row is clicked, while the list reload that follows is
        // waited for separately.
        assertEquals("全部", ((TextView) a.findViewById(R.id.activity_merchant_product_tv_title)).getText().toString());
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 3);
    }
}
