/*
 * Exercises the city search screen in Robolectric, with a backend set up through AppTestSupport
 * before each test. search builds a fresh screen, types the query, fires the keyboard's search
 * action and lets pending work settle. One test picks a found city, checks the result extras, then
 * checks the history list a new screen shows. The other checks the toasts for an empty query and
 * for a name with no match, and that the screen stays open.
 */
package com.syberia.dreamway.tourist.main;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.main.activities.SearchCityActivity;
import com.syberia.dreamway.tourist.main.beans.Cities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a city by name (others/addresssearch), picking it, and the empty/no-result paths. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    private SearchCityActivity search(String text) throws Exception {
        SearchCityActivity activity = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.activity_search_et_city);
        input.setText(text);
        // The search runs from the keyboard's search action, not from a button, so the editor
        // action is invoked directly.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.settle();
        return activity;
    }

    @Test
    public void foundCityIsListedPickedAndKeptInHistory() throws Exception {
        final SearchCityActivity activity = search("大理");
        final ListView list = (ListView) activity.findViewById(R.id.activity_search_city_lv_option);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("大理", ((Cities) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // set_city carries the short city name and whole_city_name the longer full name.
        assertEquals("大理", shadowOf(activity).getResultIntent().getStringExtra("set_city"));
        assertEquals("云南大理", shadowOf(activity).getResultIntent().getStringExtra("whole_city_name"));

        // A new screen opens on the history kept from the pick: one city row plus a final clear
        // row, hence the count of 2.
        SearchCityActivity again = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.activity_search_city_lv_option);
        // the found city plus the "clear" row
        assertEquals(2, history.getAdapter().getCount());
        // Position 1 is the clear row; clicking it empties the history and the count drops to
        // zero.
        history.performItemClick(null, 1, 0);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void emptyQueryAndUnknownCityOnlyTell() throws Exception {
        // The empty-query toast is read right after settle, with no wait.
        search("");
        assertEquals("请输入城市名称", ShadowToast.getTextOfLatestToast());
        SearchCityActivity activity = search("亚特兰蒂斯");
        // The no-result toast follows the backend reply, so it is polled; the screen stays open
        // after it.
        AppTestSupport.waitUntil(() -> "没有搜索到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }
}
