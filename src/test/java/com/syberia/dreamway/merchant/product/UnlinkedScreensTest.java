/*
 * Drives the freight-template screens and the product-content editor in Robolectric, launching
 * each directly and checking only what it does with the views it builds. The freight test covers
 * three screens in turn: fee rows and the city-picker launch on the add screen, a template list
 * filled from a parcelable extra, and the city grid with no extras. The content test uses the tour
 * object that ProductUploadBean holds statically, so it resets that object before editing and
 * reads it back after saving.
 */
package com.syberia.dreamway.merchant.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageAddActivity;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageCityActivity;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageListActivity;
import com.syberia.dreamway.merchant.product.activities.second.ProductContentActivity;
import com.syberia.dreamway.merchant.product.beans.CarriageBean;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing opens: started with the extras they read, they do their part. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void freightScreensShowWhatTheyAreGiven() {
        CarriageAddActivity add = Robolectric.setupActivity(CarriageAddActivity.class);
        RecyclerView fees = (RecyclerView) add.findViewById(R.id.view_carriage_edit_rv_special);
        // Each click on the add row appends one special-fee entry, so two clicks give the two
        // items asserted next; the count comes from the adapter, which needs no layout.
        add.findViewById(R.id.view_carriage_edit_ll_add).performClick();
        add.findViewById(R.id.view_carriage_edit_ll_add).performClick();
        assertEquals(2, fees.getAdapter().getItemCount());
        // Adapter positions have no view holders until the RecyclerView is measured and laid out;
        // without these two calls findViewHolderForAdapterPosition returns null and the click
        // below throws.
        fees.measure(0, 0);
        fees.layout(0, 0, 480, 800);
        fees.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_carriage_tv_add_rl_destination).performClick();
        ShadowActivity.IntentForResult destination = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CarriageCityActivity.class.getName(), destination.intent.getComponent().getClassName());
        // Pins the exact request code the add screen uses when it starts the city picker from the
        // second fee row.
        assertEquals(11001, destination.requestCode);

        Intent list = new Intent().putParcelableArrayListExtra(CarriageListActivity.EXTRA_LIST,
                new ArrayList<>(Arrays.asList(new CarriageBean(), new CarriageBean())));
        CarriageListActivity templates = Robolectric.buildActivity(CarriageListActivity.class, list).setup().get();
        assertEquals(2, ((RecyclerView) templates.findViewById(R.id.activity_carriage_list_rv_content)).getAdapter().getItemCount());

        CarriageCityActivity cities = Robolectric.setupActivity(CarriageCityActivity.class);
        // With no extras the city grid starts with an empty adapter, so its count is zero.
        assertEquals(0, ((GridView) cities.findViewById(R.id.activity_carriage_city_fgv_city)).getAdapter().getCount());
    }

    @Test
    public void productContentIsWrittenIntoTheTour() {
        // The tour lives in static state shared across tests, so it is cleared first; otherwise
        // text left by another test could satisfy the final check.
        ProductUploadBean.resetTour();
        ProductContentActivity editor = Robolectric.setupActivity(ProductContentActivity.class);
        ((EditText) editor.findViewById(R.id.activity_product_content_et_content)).setText("第一天：抵达丽江古城");
        // The header's right-hand text acts as the save action: it stores the typed text in the
        // shared tour, sets RESULT_OK and finishes, and the three asserts below check each of
        // these.
        editor.findViewById(R.id.common_main_header_tv_right).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("第一天：抵达丽江古城", ProductUploadBean.getTour().getContents());
    }
}
