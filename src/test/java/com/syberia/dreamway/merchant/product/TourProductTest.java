package com.syberia.dreamway.merchant.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.first.ProductTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TourProductTest {

    /** Opens the picker from the form's row, taps the given row of its list and hands the result back. */
    static void pick(Activity form, int rowViewId, Class<? extends Activity> screen, int listId, int row) throws Exception {
        form.findViewById(rowViewId).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(screen, open).setup().get();
        ListView list = (ListView) picker.findViewById(listId);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_country_select_rl_whole).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static void pickType(Activity form, int rowViewId, int row) throws Exception {
        pick(form, rowViewId, ProductTypeActivity.class, R.id.activity_product_type_flv_item, row);
    }

    @Test
    public void addsATourAndFindsItInTheList() throws Exception {
        Map<String, Object> me = Merchants.login("tour_m");
        RepositoryActivity repo = Robolectric.setupActivity(RepositoryActivity.class);
        repo.findViewById(R.id.common_main_header_tv_right).performClick();
        Intent add = shadowOf(repo).getNextStartedActivityForResult().intent;
        ProductWholeActivity whole = Robolectric.buildActivity(ProductWholeActivity.class, add).setup().get();
        pickType(whole, R.id.fragment_product_add_type, 1);
        assertEquals("自由行", ((TextView) whole.findViewById(R.id.view_title_et_content)).getText().toString());
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("大理双廊二日游");
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> saved = AppTestSupport.backend().find("products", "title", "大理双廊二日游");
        assertEquals(me.get("uid"), saved.get("uid"));
        assertEquals("2", saved.get("types"));

        whole.onBackPressed();
        assertTrue(whole.isFinishing());
        shadowOf(repo).receiveResult(add, shadowOf(whole).getResultCode(), null);
        RecyclerView list = (RecyclerView) repo.findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("大理双廊二日游", ((TextView) list.getChildAt(0).findViewById(R.id.item_base_tour_tv_title)).getText().toString());
    }
}
