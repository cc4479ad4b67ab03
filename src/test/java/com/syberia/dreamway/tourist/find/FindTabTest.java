/*
 * Drives the find tab of the tourist main screen in Robolectric against a seeded backend. sale
 * writes a product row plus a sales row that points at it. list creates the main activity on first
 * use, switches to the find tab (and to the goods sub-tab for index 1) and returns the
 * RecyclerView of the child fragment that is not hidden. title lays that list out and reads one
 * row's title, using the view type to choose the tour or goods layout. The tests cover which
 * products land in each sub-tab and in what order, sorting through the popup, opening an item,
 * paging, reloading on a city change and the offline state.
 */
package com.syberia.dreamway.tourist.find;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.beans.CityName;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab: tours and goods from yingxiao/lists, sorting, opening an item, empty and offline states. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    private BackendServer backend;
    /**
     * Created on the first list call and reused afterwards, so switching sub-tabs within one test
     * acts on the same screen.
     */
    private TouristMainActivity main;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null in a test that
     * never calls list.
     */
    private ActivityController<TouristMainActivity> mainScreen;

    @After
    public void tearDown() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    private void sale(String title, String mode, String price) {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("mode", mode);
        // Mode 3 rows get no types value and other modes get 1; for example sale(x, "3", "35")
        // stores types null and lands in the goods sub-tab, while modes 1 and 2 show up as tours.
        p.put("types", "3".equals(mode) ? null : "1");
        // insert returns the stored row, whose generated id links the sales row below to this
        // product.
        String id = (String) backend.insert("products", p).get("id");
        Map<String, Object> s = new HashMap<>();
        s.put("proid", id);
        s.put("price", price);
        s.put("prodanwei", "元/人");
        backend.insert("sales", s);
    }

    private RecyclerView list(int tab) {
        if (main == null) {
            mainScreen = Robolectric.buildActivity(TouristMainActivity.class).setup();
            main = mainScreen.get();
        }
        main.findViewById(R.id.activity_tourist_main_rb_find).performClick();
        if (tab == 1) {
            main.findViewById(R.id.fragment_dwfind_rb_goods).performClick();
        }
        // Runs the queued tab and sub-tab fragment transactions so the hidden flags are current
        // before the search below.
        ShadowLooper.idleMainLooper();
        View shown = null;
        // Ends with the last child fragment that is not hidden; its view holds the state layout
        // that contains the list.
        for (android.support.v4.app.Fragment f : ((DWFindFragment) main.getSupportFragmentManager()
                .findFragmentByTag("tab_find")).getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) shown = f.getView();
        }
        return (RecyclerView) shown.findViewById(R.id.view_state_rv_content);
    }

    private String title(RecyclerView rv, int i) {
        // A 4000-pixel layout height lets many rows get child views; if row i has none, an empty
        // string is returned so the waits can keep polling without throwing.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        if (rv.getChildCount() <= i) return "";
        // View type 0 is a tour row and any other type a goods row, and each layout has its own
        // title id.
        return ((TextView) rv.getChildAt(i).findViewById(
                rv.getAdapter().getItemViewType(i) == 0 ? R.id.item_base_tour_tv_title : R.id.item_base_goods_tv_title)).getText().toString();
    }

    @Test
    public void showsToursAndGoodsSortsAndOpens() throws Exception {
        sale("洱海骑行", "1", "900001");
        sale("玉龙雪山一日游", "2", "900002");
        sale("鲜花饼", "3", "35");
        final RecyclerView tours = list(0);
        AppTestSupport.waitUntil(() -> tours.getAdapter().getItemCount() >= 2);
        // In the default order the tour inserted later comes first.
        assertEquals("玉龙雪山一日游", title(tours, 0));
        assertEquals("洱海骑行", title(tours, 1));

        // sort: price from low to high ... then from high to low
        main.findViewById(R.id.fragment_dwfind_iv_rank).performClick();
        // The sort choices live in the latest popup window the application showed;
        // performItemClick passes only a position and an id, with no row view.
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_select_list_content);
        sorts.performItemClick(null, 2, 2);
        AppTestSupport.settle();
        assertEquals("玉龙雪山一日游", title(tours, 0));
        assertEquals("洱海骑行", title(tours, 1));
        main.findViewById(R.id.fragment_dwfind_iv_rank).performClick();
        sorts.performItemClick(null, 1, 1);
        // Choosing the other sort must change the first row, so the test polls until it differs.
        AppTestSupport.waitUntil(() -> !"玉龙雪山一日游".equals(title(tours, 0)));

        final RecyclerView goods = list(1);
        AppTestSupport.waitUntil(() -> goods.getAdapter().getItemCount() >= 1);
        assertEquals("鲜花饼", title(goods, 0));

        // Clicking a goods row opens the web screen with a product-detail URL in connect_url.
        goods.getChildAt(0).findViewById(R.id.item_base_goods_ll_detail).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebTitleActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("connect_url").startsWith("https://m.travelapp.example/apro/detail/id/"));
    }

    @Test
    public void reloadsWhenTheCityChanges() throws Exception {
        sale("双廊一日游", "1", "20");
        // Eleven tours in all: the ten inserted last fill the first page, so the one inserted
        // first falls onto page two.
        for (int i = 0; i < 10; i++) sale("环湖骑行" + i, "1", "20");
        final RecyclerView tours = list(0);
        AppTestSupport.waitUntil(() -> "环湖骑行9".equals(title(tours, 0)));
        // Pulling up loads the next page and appends it, giving 11 rows with the oldest tour at
        // index 10.
        AppTestSupport.pullUp(tours);
        AppTestSupport.waitUntil(() -> tours.getAdapter().getItemCount() == 11); // the next page follows the first
        assertEquals("双廊一日游", title(tours, 10));
        sale("苍山徒步", "1", "10");
        // Posting a CityName event reloads the tab from page one: the newly added tour comes first
        // and the count drops back to a single page of 10.
        EventBusHelper.getInstance().post(new CityName("大理"));
        AppTestSupport.waitUntil(() -> "苍山徒步".equals(title(tours, 0)));
        assertEquals(10, tours.getAdapter().getItemCount()); // from the first page again
    }

    @Test
    public void offlineShowsNoNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView tours = list(0);
        // The list sits two levels below the state layout that holds both the no-network part and
        // the refresh wrapper.
        View state = (View) tours.getParent().getParent();
        assertEquals(View.VISIBLE, state.findViewById(R.id.part_no_net_ll_root).getVisibility());
        // The network is off before list builds the activity, so the first load already shows the
        // no-network part and hides the refresh area.
        assertEquals(View.GONE, state.findViewById(R.id.view_state_prl_refresh).getVisibility());
    }
}
