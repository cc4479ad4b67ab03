/*
 * Opens the tourist main screen in Robolectric and tests its home-tab fragment and the child
 * fragments inside it against rows seeded in the backend. Helpers build maps from key/value pairs,
 * seed two nearby users (one marked issj, the other isdr), find a child fragment by class and lay
 * out a RecyclerView so that its view holders exist. The tests cover the map's merchant and expert
 * counts, the recommended feed with its activity banner and guess list, and the nearby-merchant
 * list, whose rows open the web screen with the user's uid in the URL.
 */
package com.syberia.dreamway.tourist.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main screen: map counts, the recommended feed, the nearby merchants list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Builds a map from alternating keys and values, so row("a", 1, "b", 2) gives {a=1, b=2}; an
     * odd count throws ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void seedNearby(BackendServer b) {
        // Both users sit close to the point the tests later use; the nested isusertypes map marks
        // the first as issj and the second as isdr, so each counter has one user to find.
        b.insert("users", row("uid", "9001", "id", "9001", "nickname", "山水旅行社", "sex", "男", "scope", "跟团",
                "amapx", "116.40", "amapy", "39.90", "isusertypes", row("issj", 1, "isdr", 0)));
        b.insert("users", row("uid", "9002", "id", "9002", "nickname", "导游小李", "sex", "女", "scope", "讲解",
                "amapx", "116.41", "amapy", "39.91", "isusertypes", row("issj", 0, "isdr", 1)));
    }

    private static MainFragment openHome() throws Exception {
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        // Settles pending work so the home fragment and its children are attached before they are
        // looked up by tag.
        AppTestSupport.settle();
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_main");
    }

    private static <T extends Fragment> T child(MainFragment home, Class<T> type) {
        // Returns the first child fragment of the given class, or null when none is attached.
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // The width is exactly 480 and the height spec is 0 (unspecified); the 4000-pixel layout
        // that follows gives rows their view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void mapCountsNearbyMerchantsAndExperts() throws Exception {
        seedNearby(AppTestSupport.backend());
        MainFragment home = openHome();
        MapFragment map = child(home, MapFragment.class);
        // Calls the map's nearby load directly with the longitude and latitude of the first seeded
        // user.
        map.loadNearby(116.40, 39.90);
        final TextView shops = (TextView) map.getView().findViewById(R.id.fragment_map_tv_shangjia_num);
        final TextView experts = (TextView) map.getView().findViewById(R.id.fragment_map_tv_daren_num);
        // Both counters show 0 until the reply arrives, so the wait ends once the merchant count
        // has changed.
        AppTestSupport.waitUntil(() -> !"0".equals(shops.getText().toString()));
        assertTrue(Integer.parseInt(shops.getText().toString()) >= 1);
        assertTrue(Integer.parseInt(experts.getText().toString()) >= 1);
    }

    @Test
    public void recommendedFeedShowsActivitiesAndGuessLikeThatOpenTheProductPage() throws Exception {
        BackendServer b = AppTestSupport.backend();
        for (String t : new String[]{"1", "2"}) {
            // One shown ad row for each types value, 1 and 2, each with an empty picture URL.
            b.insert("ads", row("types", t, "isshow", "1", "title", "春游", "urls", "https://m.travelapp.example/ad/" + t, "picurls", ""));
        }
        b.insert("actives", row("pic", "", "href", "https://m.travelapp.example/act/1", "t1", "春季特惠", "t2", "全场八折"));
        // An online tour owned by uid 9001 and priced 999 is the product the feed's guess list can
        // show.
        Map<String, Object> p = b.insert("products", row("title", "大理三日游", "online", "1", "types", "1", "uid", "9001",
                "price", "999", "pics", Arrays.asList("")));
        MainFragment home = openHome();
        home.getView().findViewById(R.id.fragment_dwmain_tv_product).performClick();
        AppTestSupport.settle();
        // After the product tab is clicked, the feed is the second child fragment, at index 1.
        final Fragment feed = home.getChildFragmentManager().getFragments().get(1);
        final TextView title = (TextView) feed.getView().findViewById(R.id.part_info_ads_tv_ad_title);
        AppTestSupport.waitUntil(() -> "春季特惠".equals(title.getText().toString()));
        final RecyclerView guess = laidOut(feed.getView(), R.id.fragment_info_list_rv_merchant);
        AppTestSupport.waitUntil(() -> guess.getAdapter().getItemCount() > 0);
        // Laid out again once rows have arrived, because the first layout ran on an empty adapter
        // and created no holders.
        laidOut(feed.getView(), R.id.fragment_info_list_rv_merchant);
        guess.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_base_tour_ll_detail).performClick();
        Intent web = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebTitleActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("connect_url").contains("apro/detail/id/"));
    }

    @Test
    public void nearbyMerchantsFollowThePostedPosition() throws Exception {
        seedNearby(AppTestSupport.backend());
        MainFragment home = openHome();
        home.getView().findViewById(R.id.fragment_dwmain_tv_merchant).performClick();
        AppTestSupport.settle();
        // The merchant list takes its position from a "longitude,latitude" string posted on the
        // event bus.
        EventBusHelper.getInstance().post("116.40,39.90");
        final Fragment merchants = home.getChildFragmentManager().getFragments().get(1);
        final RecyclerView list = (RecyclerView) merchants.getView().findViewById(R.id.fragment_surround_merchant_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        laidOut(merchants.getView(), R.id.fragment_surround_merchant_rv_content);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_info_ll_whole).performClick();
        Intent web = shadowOf(home.getActivity()).getNextStartedActivity();
        // The first row belongs to the user with uid 9001, and the opened URL carries that uid.
        assertTrue(web.getStringExtra("connect_url").contains("/uid/9001"));
    }
}
