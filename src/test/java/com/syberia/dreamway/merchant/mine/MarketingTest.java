/*
 * Robolectric tests for the merchant marketing screen and the search-online picker it opens, run
 * against the server that AppTestSupport.backend() returns. Each test logs in a fresh merchant
 * through CentreTestSupport, seeds products, sales or proprices rows, and opens the screen.
 * Loading is asynchronous, so every check first waits with AppTestSupport.waitUntil for an adapter
 * count or toast and only then asserts on rows, footer text or started intents. openSearch chains
 * the two screens by replaying the intent MarketingActivity itself started. The @After logout
 * leaves the device logged out for the next test.
 */
package com.syberia.dreamway.merchant.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.merchant.mine.activities.MarketingActivity;
import com.syberia.dreamway.merchant.sale.activities.SearchOnlineActivity;
import com.syberia.dreamway.viewholder.BaseItemHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static com.syberia.dreamway.merchant.mine.CentreTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Marketing: the promoted products (yingxiao/lists) and picking an online product to promote. */
@RunWith(RobolectricTestRunner.class)
public class MarketingTest {

    @After
    public void tearDown() {
        CentreTestSupport.logout();
    }

    /**
     * Robolectric does not lay views out on its own, so without this measure and layout the
     * RecyclerView binds no rows and findViewHolderForAdapterPosition returns null. Both measure
     * specs of 0 are UNSPECIFIED, and the layout gives a fixed 480 by 1600 box. The same list is
     * returned so a call can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Opens marketing as the centre's "营销推广" entry does. */
    private static MarketingActivity openMarketing() {
        return Robolectric.buildActivity(MarketingActivity.class).setup().get();
    }

    /**
     * Goes through the header's right button rather than building SearchOnlineActivity directly,
     * and builds the search screen from the exact intent that was started, so any extras
     * MarketingActivity puts on it reach the search screen.
     */
    private static SearchOnlineActivity openSearch() throws Exception {
        MarketingActivity marketing = openMarketing();
        marketing.findViewById(R.id.common_main_header_tv_right).performClick();
        Intent next = shadowOf(marketing).getNextStartedActivity();
        assertEquals(SearchOnlineActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchOnlineActivity.class, next).setup().get();
    }

    @Test
    public void recreatedScreenShowsOneList() throws Exception {
        CentreTestSupport.loginMerchant("Bay");
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // restored MarketingFragment and any fragment added again in onCreate could both be
        // present; the count must stay at one.
        MarketingActivity marketing = Robolectric.buildActivity(MarketingActivity.class).setup().recreate().get();
        int lists = 0;
        for (android.support.v4.app.Fragment f : marketing.getSupportFragmentManager().getFragments())
            if (f instanceof com.syberia.dreamway.merchant.sale.MarketingFragment) lists++;
        assertEquals(1, lists);
    }

    @Test
    public void marketingListsOwnPromotedProducts() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Sea");
        BackendServer backend = AppTestSupport.backend();
        // Seeding gives this merchant 13 sales: one for Lake cruise, inserted first, and 12 for
        // River raft. The sale under another gysuid must not be listed. The test expects Lake
        // cruise last, at position 12.
        Map<String, Object> p = backend.insert("products", row("uid", uid, "title", "Lake cruise", "online", "1"));
        // overtime is in seconds, one hour after now.
        String end = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        backend.insert("sales", row("gysuid", uid, "proid", p.get("id"), "overtime", end, "price", "99"));
        backend.insert("sales", row("gysuid", "someone-else", "proid", p.get("id"), "overtime", end));
        Map<String, Object> q = backend.insert("products", row("uid", uid, "title", "River raft", "online", "1"));
        for (int i = 0; i < 12; i++) backend.insert("sales", row("gysuid", uid, "proid", q.get("id"), "overtime", end));

        MarketingActivity marketing = openMarketing();
        final RecyclerView list = (RecyclerView) marketing.findViewById(R.id.view_state_rv_content);
        // The first page holds 10 of the 13 sales.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        View pull = marketing.findViewById(R.id.view_state_prl_refresh);
        AppTestSupport.pullUp(list);
        // After the pull-up, the remaining 3 are appended: 10 + 3 = 13.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 13); // the next page follows the first
        // Child 1 of the pull-refresh layout is taken to be its footer text.
        assertEquals("加载成功", ((TextView) ((ViewGroup) pull).getChildAt(1)).getText().toString()); // the foot bar
        // scrollToPosition only takes effect on the next layout, so the list is laid out again
        // before the holder at position 12 is looked up.
        laidOut(list).scrollToPosition(12);
        TextView title = (TextView) laidOut(list).findViewHolderForAdapterPosition(12).itemView
                .findViewById(R.id.item_market_tour_tv_title);
        assertEquals("Lake cruise", title.getText().toString());
    }

    @Test
    public void pickingAnOnlineProductOpensItsPromotionPage() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Snow");
        BackendServer backend = AppTestSupport.backend();
        // Tea (types 11, price per 件) and Snow tour (types 1, price per 人) are online. Old tour
        // has online 0 and must be left out, so the list settles at 2. Snow tour, inserted later,
        // is expected at position 0.
        Map<String, Object> tea = backend.insert("products", row("uid", uid, "title", "Tea", "types", "11", "online", "1"));
        Map<String, Object> p = backend.insert("products", row("uid", uid, "title", "Snow tour", "types", "1", "online", "1"));
        backend.insert("products", row("uid", uid, "title", "Old tour", "online", "0"));
        backend.insert("proprices", row("proid", tea.get("id"), "adult", "30", "unit", "￥", "danwei", "/件"));
        backend.insert("proprices", row("proid", p.get("id"), "adult", "99", "unit", "￥", "danwei", "/人"));

        SearchOnlineActivity search = openSearch();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.activity_search_online_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        BaseItemHolder row = (BaseItemHolder) laidOut(list).findViewHolderForAdapterPosition(0);
        // The unit text is built differently for the two kinds: the tour row is expected to read
        // 起/人 and the goods row 元/件.
        assertEquals("起/人", row.unit.getText().toString());
        assertEquals("元/件", ((BaseItemHolder) list.findViewHolderForAdapterPosition(1)).unit.getText().toString());
        row.detailLayout.performClick();

        ShadowActivity.IntentForResult page = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(WebTitleActivity.class.getName(), page.intent.getComponent().getClassName());
        // The promotion page is started for a result with request code 101. Its connect_url
        // carries the product id as %1$s and the merchant's uid as %2$s, the uid standing as the
        // session id.
        assertEquals(101, page.requestCode);
        assertEquals(String.format("https://m.shop.example/Yingxiao/add/id/%1$s/tbname/apro/session_id/%2$s", p.get("id"), uid),
                page.intent.getStringExtra("connect_url"));
    }

    @Test
    public void searchSendsTheWholeKeyword() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Jazz");
        // Both titles contain Rock, so a keyword cut at the '&' would still match two rows. Only
        // the whole keyword gives the single match the test waits for.
        AppTestSupport.backend().insert("products", row("uid", uid, "title", "Rock & Roll night", "online", "1"));
        AppTestSupport.backend().insert("products", row("uid", uid, "title", "Rock band", "online", "1"));

        SearchOnlineActivity search = openSearch();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.activity_search_online_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        EditText input = (EditText) search.findViewById(R.id.activity_search_online_et_search);
        input.setText("Rock & Roll");
        // onEditorAction with IME_ACTION_SEARCH acts as if the keyboard's search key were pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Rock & Roll night", ((BaseItemHolder) laidOut(list).findViewHolderForAdapterPosition(0)).title.getText().toString());
    }

    @Test
    public void searchWithoutResultsSaysSoAndEmptiesTheList() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Rain");
        AppTestSupport.backend().insert("products", row("uid", uid, "title", "River tour", "online", "1"));

        SearchOnlineActivity search = openSearch();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.activity_search_online_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        EditText input = (EditText) search.findViewById(R.id.activity_search_online_et_search);
        input.setText("mountain");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast is the signal that the empty result has arrived. The adapter count is then
        // checked, so rows from the first load must have been cleared and not kept.
        AppTestSupport.waitUntil(() -> "没有搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
