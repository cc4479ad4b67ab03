/*
 * Robolectric tests for the search screen and the city picker, both reached from the home header.
 * fromHome builds the tourist main activity, clicks a header view and returns the intent that
 * click started. search passes that intent to SearchActivity, types a keyword and fires the IME
 * search action, and shown picks the visible fragment, which is how the tests tell the history
 * page from the results. Backend rows are inserted before any screen opens, and waitUntil polls
 * until adapters or toasts reflect the backend's answer.
 */
package com.syberia.dreamway.tourist.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.main.activities.CityActivity;
import com.syberia.dreamway.tourist.main.activities.CityDetailActivity;
import com.syberia.dreamway.tourist.main.activities.SearchActivity;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.main.fragments.HistoryFragment;
import com.syberia.dreamway.tourist.main.fragments.SearchResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static com.syberia.dreamway.tourist.main.HomeTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home header (products, empty and unknown keywords) and choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCityTest {

    /**
     * Builds and settles the main activity, then clicks the view with the given id inside the
     * "tab_main" fragment. It returns the intent that click started, or null if the click started
     * nothing.
     */
    private static Intent fromHome(int id) throws Exception {
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        AppTestSupport.settle();
        main.getSupportFragmentManager().findFragmentByTag("tab_main").getView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static SearchActivity search(String keyword) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, fromHome(R.id.fragment_dwmain_iv_search)).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.activity_search_et_input);
        input.setText(keyword);
        // IME_ACTION_SEARCH runs the same path as the keyboard's search key. settle lets the
        // fragment switch happen before the caller looks.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Returns the first fragment of the search activity that is not hidden, or null if all are
     * hidden; the tests rely on only one of them being visible.
     */
    private static Fragment shown(SearchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    @Test
    public void keywordListsMatchingProducts() throws Exception {
        BackendServer b = AppTestSupport.backend();
        b.insert("products", row("title", "洱海骑行一日", "online", "1", "types", "3", "price", "199", "pics", Arrays.asList("")));
        SearchActivity activity = search("洱海骑行");
        assertTrue(shown(activity) instanceof SearchResultFragment);
        final RecyclerView list = (RecyclerView) shown(activity).getView().findViewById(R.id.fragment_result_content_rv_content);
        // The adapter can still be null before the results arrive, so it is checked for null
        // before its count is read.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signedInUserFindsMerchantsOnTheSecondTab() throws Exception {
        BackendServer b = AppTestSupport.backend();
        // Adds the account to log in with. The two merchant rows below both contain the keyword
        // 苍山户外.
        b.addUser("searcher", "pass1");
        // This merchant has both approve_xuke and approve_license, while the next one has only
        // approve_xuke. The merchant tab is expected to list exactly one of them.
        b.insert("users", row("uid", "9201", "id", "9201", "nickname", "苍山户外俱乐部", "zname", "苍山户外俱乐部",
                "approve_xuke", "1", "approve_license", "1"));
        b.insert("users", row("uid", "9202", "id", "9202", "nickname", "苍山户外新店", "zname", "苍山户外新店", "approve_xuke", "1"));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_et_name)).setText("searcher");
        ((EditText) login.findViewById(R.id.activity_login_et_pass)).setText("pass1");
        login.findViewById(R.id.activity_login_btn_login).performClick();
        // Login finishes its activity on success, so this waits for the session to exist before
        // searching.
        AppTestSupport.waitUntil(login::isFinishing);
        SearchActivity activity = search("苍山户外");
        ViewPager pager = (ViewPager) shown(activity).getView().findViewById(R.id.fragment_search_result_vp_content);
        // Page 1 of the result pager is the merchant tab, and settle lets its fragment be created.
        pager.setCurrentItem(1);
        AppTestSupport.settle();
        // Child fragment 1 of the result fragment backs page 1.
        final RecyclerView list = (RecyclerView) shown(activity).getChildFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.fragment_result_content_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyKeywordStaysOnHistoryAndUnknownOneSaysNoResult() throws Exception {
        // An empty keyword leaves the history fragment visible instead of switching to the
        // results.
        assertTrue(shown(search("")) instanceof HistoryFragment);
        search("不存在的产品名");
        // A keyword that matches no product produces the "没有搜索到结果" toast. The test polls because
        // the answer arrives asynchronously.
        AppTestSupport.waitUntil(() -> "没有搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cityIsChosenThroughItsDistricts() throws Exception {
        BackendServer b = AppTestSupport.backend();
        // A city under upid 1, and below it a district whose upid is the city's id 1901. The
        // district's fname holds both names separated by a space.
        b.insert("areas", row("id", "1901", "aname", "测试城", "upid", "1", "fname", "测试城"));
        b.insert("areas", row("id", "190101", "aname", "测试区", "upid", "1901", "fname", "测试城 测试区"));
        Intent open = fromHome(R.id.fragment_dwmain_rl_city);
        CityActivity city = Robolectric.buildActivity(CityActivity.class, open).setup().get();
        AppTestSupport.settle();
        final ListView inland = (ListView) city.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_inland_lv_cities);
        AppTestSupport.waitUntil(() -> inland.getAdapter().getCount() > 0);
        // Scans the inland adapter for the row whose body text is 测试城. getView builds a fresh row
        // view at each step.
        int at = 0;
        while (!"测试城".equals(((android.widget.TextView) inland.getAdapter().getView(at, null, inland)
                .findViewById(R.id.item_city_tv_body)).getText().toString())) at++;
        // Clicking the built row runs the listener the adapter attached. The wait that follows
        // allows the district screen to be started after an asynchronous load.
        inland.getAdapter().getView(at, null, inland).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(city).peekNextStartedActivity() != null);
        Intent detail = shadowOf(city).getNextStartedActivity();
        CityDetailActivity districts = Robolectric.buildActivity(CityDetailActivity.class, detail).setup().get();
        ListView list = (ListView) districts.findViewById(R.id.activity_city_detail_lv_list);
        // Row 0 is the single district that was inserted.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(districts).getResultCode());
        // SET_CITY_KEY carries the district name alone.
        assertEquals("测试区", shadowOf(districts).getResultIntent().getStringExtra(MainFragment.SET_CITY_KEY));
        // WHOLE_CITY_NAME_KEY carries the fname with the space removed: "测试城 测试区" becomes
        // "测试城测试区".
        assertEquals("测试城测试区", shadowOf(districts).getResultIntent().getStringExtra(MainFragment.WHOLE_CITY_NAME_KEY));
    }

    @Test
    public void overseasCityIsReturnedAsOverseas() throws Exception {
        // As CityListAdapter opens the districts of a country on the overseas page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CityDetailActivity.class)
                .putExtra(MainFragment.IS_IN_CHINA_KEY, false).putExtra("current", "日本")
                .putParcelableArrayListExtra("cities", new ArrayList<Cities>());
        // The intent above gives IS_IN_CHINA_KEY false, current "日本" and an empty cities list.
        CityDetailActivity detail = Robolectric.buildActivity(CityDetailActivity.class, open).setup().get();
        // With no districts to pick, the header's right button returns the country itself.
        detail.findViewById(R.id.common_main_header_tv_right).performClick();
        assertEquals("日本", shadowOf(detail).getResultIntent().getStringExtra(MainFragment.SET_CITY_KEY));
        // The read defaults to true, so the assertion fails if the extra is missing as well as if
        // it is true.
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra(MainFragment.IS_IN_CHINA_KEY, true));
    }
}
