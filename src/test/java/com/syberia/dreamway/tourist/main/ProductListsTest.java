/*
 * Robolectric tests that drive the tourist home screen and its product screens against a backend
 * that is seeded through AppTestSupport. Each step of a navigation is followed by taking the next
 * started intent from the launching activity's shadow and passing it to Robolectric.buildActivity,
 * so every click must have started the screen the next step builds. Because loading is
 * asynchronous, each test waits with waitUntil until an adapter reaches the expected count before
 * it clicks or asserts. Some tests set static fields, MapFragment.city and
 * MainFragment.currentCityName, which the screens read while they load.
 */
package com.syberia.dreamway.tourist.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.main.activities.AllTypeProductActivity;
import com.syberia.dreamway.tourist.main.activities.ChangePositionActivity;
import com.syberia.dreamway.tourist.main.activities.ProductSearchActivity;
import com.syberia.dreamway.tourist.main.activities.SurroundMerchantActivity;
import com.syberia.dreamway.tourist.main.beans.LatLngOption;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.utils.UserSpUtil;
import com.syberia.dreamway.utils.location.LocationHelper;
import com.syberia.dreamway.views.StateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

import static com.syberia.dreamway.tourist.main.HomeTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** All product types to a product list, nearby experts, and a position picked from history. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {

    /**
     * Builds and sets up the tourist main activity and lets pending work settle. It then returns
     * the fragment registered under the "tab_main" tag, and the cast expects that tag to hold a
     * MainFragment.
     */
    private static MainFragment home() throws Exception {
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        AppTestSupport.settle();
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_main");
    }

    /**
     * Robolectric does not lay out views by itself. The list is therefore measured at an exact
     * width of 480 with an unspecified height (spec 0) and laid out in a 480 by 2000 box, so that
     * findViewHolderForAdapterPosition and getChildAt have rows to return. The same list is
     * returned for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aTypeOpensItsProductList() throws Exception {
        BackendServer b = AppTestSupport.backend();
        // One online product of type 2 with a single empty picture entry, so the product list
        // opened from a type has something to show.
        b.insert("products", row("title", "丽江自由行", "online", "1", "types", "2", "price", "300", "pics", Arrays.asList("")));
        MainFragment home = home();
        home.getView().findViewById(R.id.fragment_dwmain_tv_product).performClick();
        AppTestSupport.settle();
        // Child fragment 1 of the home tab holds the "all types" entry; the index depends on the
        // order in which the children were added.
        home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.part_main_ads_ll_all).performClick();
        Intent all = shadowOf(home.getActivity()).getNextStartedActivity();
        AllTypeProductActivity types = Robolectric.buildActivity(AllTypeProductActivity.class, all).setup().get();
        final RecyclerView list = (RecyclerView) types.findViewById(R.id.activity_all_type_product_rv_fgt);
        // The test waits for at least four types before layout, because view holders exist only
        // for items that are present when layout runs.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 4);
        laidOut(list);
        // Position 0 must be the type whose name is passed on as "titleName", and the assertion
        // below pins that name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(types).getNextStartedActivity();
        assertEquals("自由行", open.getStringExtra("titleName"));
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class, open).setup().get();
        final StateView state = (StateView) products.findViewById(R.id.activity_product_search_sv_content);
        // Passes once the StateView's list shows at least one product, the row inserted above.
        AppTestSupport.waitUntil(() -> ((RecyclerView) state.findViewById(R.id.view_state_rv_content)).getAdapter().getItemCount() >= 1);
    }

    @Test
    public void currentCityFilterListsTheOnlineProductsLeavingFromThere() throws Exception {
        BackendServer b = AppTestSupport.backend();
        // Of the three rows, only this one is both online and leaving from "|1-6-602|". The filter
        // below is expected to match that value for 大理市, so this row is the one that must survive.
        b.insert("products", row("title", "大理出发环洱海", "online", "1", "types", "1", "startline", "|1-6-602|", "pics", Arrays.asList("")));
        b.insert("products", row("title", "大理出发已下线", "online", "0", "types", "1", "startline", "|1-6-602|", "pics", Arrays.asList("")));
        b.insert("products", row("title", "成都出发九寨沟", "online", "1", "types", "1", "startline", "|1-5-501|", "pics", Arrays.asList("")));
        // The city is set before the activity is built so that setup reads it. It is cleared right
        // afterwards so later tests do not inherit it.
        MapFragment.city = "大理市";
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra(ProductSearchActivity.MODE_KEY, "1")).setup().get();
        MapFragment.city = null;
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.activity_product_search_sv_content)
                .findViewById(R.id.view_state_rv_content);
        // Before filtering, two items appear: the two online rows. The offline row is left out
        // whatever the departure, and the 成都 row shows that this first list is not yet filtered by
        // city.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Picking the current city only marks it; the filter is applied when "done" is clicked
        // below.
        products.findViewById(R.id.part_product_filter_tv_current_city).performClick();
        AppTestSupport.settle();
        products.findViewById(R.id.part_product_filter_tv_done).performClick();
        // The count dropping from 2 to 1 shows that the filter was applied.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("大理出发环洱海", ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.item_base_tour_tv_title)).getText().toString());
    }

    @Test
    public void expertsButtonListsNearbyExperts() throws Exception {
        // An expert (isdr 1, issj 0) placed at 120.10,30.20, the same coordinate string that is
        // set as the current city name below, so the nearby query can find them.
        AppTestSupport.backend().insert("users", row("uid", "9101", "id", "9101", "nickname", "摄影达人", "sex", "女",
                "amapx", "120.10", "amapy", "30.20", "isusertypes", row("issj", 0, "isdr", 1)));
        MainFragment home = home();
        // Set after home() but before the click, so the expert entry reads this coordinate string
        // when it starts the next screen.
        MainFragment.currentCityName = "120.10,30.20";
        home.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_map_ll_expert).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        SurroundMerchantActivity around = Robolectric.buildActivity(SurroundMerchantActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) around.findViewById(R.id.activity_surround_merchant_vp_container);
        // The expert entry opens the merchant screen on page 1 rather than page 0.
        assertEquals(1, pager.getCurrentItem());
        // Fragment 1 of the activity backs the page that is shown, and its StateView holds the
        // expert list.
        final StateView experts = (StateView) around.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.common_state_page_sv_content);
        AppTestSupport.waitUntil(() -> ((RecyclerView) experts.findViewById(R.id.view_state_rv_content)).getAdapter().getItemCount() >= 1);
    }

    @Test
    public void savedPositionIsPickedFromHistory() throws Exception {
        MainFragment home = home();
        // LatLonPoint takes latitude first, so 30.25 is the latitude and 120.15 the longitude.
        LatLngOption saved = new LatLngOption("西湖", new LatLonPoint(30.25, 120.15));
        // The history is stored as a Gson JSON array under "sp_search_position" before the
        // position screen opens, so that the screen finds it when it is created.
        UserSpUtil.putUserSpValue(home.getActivity(), "sp_search_position", new Gson().toJson(Collections.singletonList(saved)));
        home.getView().findViewById(R.id.fragment_dwmain_rl_current).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        ChangePositionActivity position = Robolectric.buildActivity(ChangePositionActivity.class, open).setup().get();
        ListView list = (ListView) position.findViewById(R.id.activity_change_position_lv_cities);
        // the saved place plus the "clear" row
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 0 picks the saved place; a null view and an id of 0 are enough for the
        // item listener.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
        LatLonPoint p = shadowOf(position).getResultIntent().getParcelableExtra("position");
        assertNotNull(p);
        // Longitude 120.15 shows that the returned point is the saved one and that latitude and
        // longitude were not swapped.
        assertEquals(120.15, p.getLongitude(), 1e-6);
    }

    @Test
    public void tenProductsAreAllListed() throws Exception {
        BackendServer b = AppTestSupport.backend();
        // Ten online type-1 products, titled 线路1 to 线路10.
        for (int i = 1; i <= 10; i++) {
            b.insert("products", row("title", "线路" + i, "online", "1", "types", "1", "pics", Arrays.asList("")));
        }
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra(ProductSearchActivity.MODE_KEY, "1")).setup().get();
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.activity_product_search_sv_content)
                .findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        // Height 20000 instead of 2000 so that all ten rows are laid out as children; a shorter
        // box would hold only the rows that fit.
        list.layout(0, 0, 480, 20000);
        // The titles go into a set, so a size of 10 means ten distinct titles, one per product.
        // Children without a title view are skipped.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_base_tour_tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        assertEquals(10, titles.size());
    }

    @Test
    public void locationThatFailsOnTheNetworkIsReported() throws Exception {
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra(ProductSearchActivity.MODE_KEY, "1")).setup().get();
        // The locate click comes before the field is read, so the helper the activity uses for
        // this request is the one that receives the failure.
        products.findViewById(R.id.part_product_filter_ll_locate).performClick();
        // mLocationHelper is private, so it is read through reflection, and setAccessible lifts
        // the access check.
        Field helper = ProductSearchActivity.class.getDeclaredField("mLocationHelper");
        helper.setAccessible(true);
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION); // AMap's answer without a network
        ((LocationHelper) helper.get(products)).onLocationChanged(failed);
        // The connection failure must show up as the "定位失败" toast.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }
}
