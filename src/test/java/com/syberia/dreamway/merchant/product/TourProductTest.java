/*
 * These tests drive the merchant product-editing screens end to end under Robolectric and then
 * check the rows the shared test backend holds. Child screens are never launched for real. Each
 * test reads the intent the form asked to start for a result, builds that activity from the
 * intent, acts on it, and hands its result code and intent back with receiveResult. The static
 * helpers pick, pickType, pickDate, write and swipeUp wrap the repeated gestures. Saves finish
 * asynchronously, so each step after a save waits with AppTestSupport.waitUntil for a toast, a
 * backend row or a list count before it asserts.
 */
package com.syberia.dreamway.merchant.product;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.activities.SelectPictureActivity;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.first.CountrySelectActivity;
import com.syberia.dreamway.merchant.product.activities.first.DepartureDetailActivity;
import com.syberia.dreamway.merchant.product.activities.first.DestinationDetailActivity;
import com.syberia.dreamway.merchant.product.activities.first.ProductTypeActivity;
import com.syberia.dreamway.merchant.product.activities.second.ProductFeatureActivity;
import com.syberia.dreamway.merchant.product.activities.third.PriceDecisionActivity;
import com.syberia.dreamway.merchant.product.activities.third.PriceDetailActivity;
import com.syberia.dreamway.merchant.product.activities.third.SelectDateActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner runs each activity in-process on a simulated main looper, so clicks and
 * lifecycle calls happen synchronously on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TourProductTest {

    /** Opens the picker from the form's row, taps the given row of its list and hands the result back. */
    static void pick(Activity form, int rowViewId, Class<? extends Activity> screen, int listId, int row) throws Exception {
        // Clicking the row should make the form call startActivityForResult; the shadow records
        // that request instead of launching anything.
        form.findViewById(rowViewId).performClick();
        // The same intent object is passed back at the end of this method, because receiveResult
        // matches it to the request code the form used.
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(screen, open).setup().get();
        ListView list = (ListView) picker.findViewById(listId);
        // The list is filled asynchronously, so this waits until the requested row exists; for
        // example, row 4 needs a count of at least 5.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // Passing null as convertView makes the adapter inflate and bind a fresh row; the row is
        // never attached to the list, and clicking its inner layout fires the selection listener.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_country_select_rl_whole).performClick();
        // A selection has to finish the picker, or no result reaches the form.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static void pickType(Activity form, int rowViewId, int row) throws Exception {
        pick(form, rowViewId, ProductTypeActivity.class, R.id.activity_product_type_flv_item, row);
    }

    @Test
    public void addsATourAndFindsItInTheList() throws Exception {
        // The returned map carries the merchant's "uid", which is matched against the saved
        // product below.
        Map<String, Object> me = Merchants.login("tour_m");
        RepositoryActivity repo = Robolectric.setupActivity(RepositoryActivity.class);
        // The right header button on the repository screen opens the product form for a result.
        repo.findViewById(R.id.common_main_header_tv_right).performClick();
        Intent add = shadowOf(repo).getNextStartedActivityForResult().intent;
        ProductWholeActivity whole = Robolectric.buildActivity(ProductWholeActivity.class, add).setup().get();
        pickType(whole, R.id.fragment_product_add_type, 0);
        assertEquals("跟团游", ((TextView) whole.findViewById(R.id.view_title_et_content)).getText().toString());
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("大理双廊二日游");
        // On the first page, "next" saves the product, and success shows the toast that the next
        // line waits for.
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The product is looked up by its unique title, so rows left by other tests can't match.
        Map<String, Object> saved = AppTestSupport.backend().find("products", "title", "大理双廊二日游");
        assertEquals(me.get("uid"), saved.get("uid"));
        // The type is stored as the string "1", not as the label that is shown.
        assertEquals("1", saved.get("types"));

        // Backing out finishes the form; only its result code is forwarded, with no data, and the
        // repository then reloads its list.
        whole.onBackPressed();
        assertTrue(whole.isFinishing());
        shadowOf(repo).receiveResult(add, shadowOf(whole).getResultCode(), null);
        RecyclerView list = (RecyclerView) repo.findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates child views only after measure and layout; without these two
        // calls getChildAt(0) would return null.
        list.measure(0, 0);
        // 480 by 2000 pixels leaves enough room for the first row to be laid out.
        list.layout(0, 0, 480, 2000);
        assertEquals("大理双廊二日游", ((TextView) list.getChildAt(0).findViewById(R.id.item_base_tour_tv_title)).getText().toString());
    }

    /** Sets the date of the DatePickerDialog the form opens from the given row. */
    private static void pickDate(Activity form, int rowViewId, int day) {
        form.findViewById(rowViewId).performClick();
        // The cast only holds if the row's click opened a DatePickerDialog and no later dialog has
        // appeared.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May; days 1 and 20 give the range "2030/05/01 -
        // 2030/05/20" that is asserted at the end of the price test.
        dialog.updateDate(2030, 4, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the date listener posted before the next row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsAGroupTourPriceWithDatesAndAges() throws Exception {
        Map<String, Object> me = Merchants.login("price_m");
        // The controller is kept so the form can later be paused, stopped and restarted around
        // each child screen's result.
        ActivityController<ProductWholeActivity> screen = Robolectric.buildActivity(ProductWholeActivity.class).setup();
        ProductWholeActivity whole = screen.get();
        pickType(whole, R.id.fragment_product_add_type, 0);
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("玉龙雪山跟团五日游");
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The add button on the price page opens PriceDetailActivity for a result.
        whole.findViewById(R.id.fragment_product_price_ll_add).performClick();
        Intent add = shadowOf(whole).getNextStartedActivityForResult().intent;
        PriceDetailActivity form = Robolectric.buildActivity(PriceDetailActivity.class, add).setup().get();
        ((RequiredEditView) form.findViewById(R.id.activity_price_detail_ev_price_name)).setText("标准团");
        // The product unit and the price unit both come from row 0 of CountrySelectActivity's
        // list; the price unit is later saved as "￥".
        pick(form, R.id.activity_price_detail_tv_product_unit, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        pick(form, R.id.activity_price_detail_tv_unit, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        pickDate(form, R.id.activity_price_detail_tv_start_time, 1);
        pickDate(form, R.id.activity_price_detail_tv_limit_time, 20);
        // Mode row 4 is the choice that is later saved as fatuantype "任意".
        pick(form, R.id.activity_price_detail_tv_mode, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 4);

        form.findViewById(R.id.activity_price_detail_tv_select_date).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectDateActivity dates = Robolectric.buildActivity(SelectDateActivity.class, open).setup().get();
        // The date screen is left with back and no day is picked; its result intent is still
        // forwarded with RESULT_OK.
        dates.onBackPressed();
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(dates).getResultIntent());

        form.findViewById(R.id.activity_price_detail_tv_adult).performClick();
        open = shadowOf(form).getNextStartedActivityForResult().intent;
        // The adult band opens PriceDecisionActivity, where age bounds, price and peer price are
        // typed in.
        PriceDecisionActivity adult = Robolectric.buildActivity(PriceDecisionActivity.class, open).setup().get();
        ((EditText) adult.findViewById(R.id.activity_price_decision_et_start_age)).setText("12");
        ((EditText) adult.findViewById(R.id.activity_price_decision_et_abort_age)).setText("70");
        ((EditText) adult.findViewById(R.id.activity_price_decision_et_price)).setText("2680");
        ((EditText) adult.findViewById(R.id.activity_price_decision_et_peer_price)).setText("2380");
        // The right header button confirms; both the result code and the intent go back to the
        // price form.
        adult.findViewById(R.id.common_main_header_tv_right).performClick();
        shadowOf(form).receiveResult(open, shadowOf(adult).getResultCode(), shadowOf(adult).getResultIntent());
        // The label joins price and peer price: 2680 and 2380 give "￥2680（￥2380)", with a
        // full-width opening bracket and an ASCII closing one.
        assertEquals("￥2680（￥2380)", ((RequiredTitleView) form.findViewById(R.id.activity_price_detail_tv_adult)).getText());
        ((RequiredEditView) form.findViewById(R.id.activity_price_detail_ev_repertory)).setText("30");

        // Confirming the price detail finishes that screen with its result.
        form.findViewById(R.id.common_main_header_tv_right).performClick();
        screen.pause().stop().restart().start(); // back from the price screen: the pages start again
        // The result is delivered after start and before resume, the same order Android uses when
        // a child returns.
        shadowOf(whole).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        screen.resume();
        // "next" on the price page writes the price row for this product.
        whole.findViewById(R.id.fragment_product_price_btn_next).performClick();
        // Each test logs in under its own name, so searching by uid finds only this test's
        // product.
        Map<String, Object> tour = AppTestSupport.backend().find("products", "uid", me.get("uid"));
        // The price row appears only after the asynchronous save, and it points back to the
        // product through proid.
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("proprices", "proid", tour.get("id")) != null);
        Map<String, Object> price = AppTestSupport.backend().find("proprices", "proid", tour.get("id"));
        assertEquals("标准团", price.get("pricename"));
        assertEquals("2680", price.get("adult"));
        assertEquals("12", price.get("agecrstart"));
        assertEquals("￥", price.get("unit"));
        assertEquals("任意", price.get("fatuantype"));

        // Opening the form with productId and online "0" loads the saved product for editing.
        Intent edit = new Intent().putExtra("productId", (String) tour.get("id")).putExtra("online", "0");
        ProductWholeActivity again = Robolectric.buildActivity(ProductWholeActivity.class, edit).setup().get();
        ListView prices = (ListView) again.findViewById(R.id.fragment_product_add_price_rv_added_prices);
        AppTestSupport.waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 1);
        // The row is inflated directly from the adapter, as in pick, because the ListView has not
        // been laid out.
        View row = prices.getAdapter().getView(0, null, prices);
        assertEquals("2030/05/01 - 2030/05/20", ((TextView) row.findViewById(R.id.item_price_tv_time)).getText().toString());
    }

    /** Types the text into ProductFeatureActivity, opened from the form's row, and confirms it. */
    private static void write(ActivityController<ProductWholeActivity> screen, int rowViewId, String text) {
        // The activity is taken from the controller because the controller's lifecycle calls below
        // must act on that same form.
        Activity form = screen.get();
        form.findViewById(rowViewId).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        ProductFeatureActivity editor = Robolectric.buildActivity(ProductFeatureActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.activity_product_feature_et_content)).setText(text);
        editor.findViewById(R.id.common_main_header_tv_right).performClick();
        // These calls mirror what the form goes through when a child screen closes, so the result
        // lands before onResume, as it does on a device.
        screen.pause().stop().restart().start();
        shadowOf(form).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.resume();
    }

    @Test
    public void savesFeatureAndRulesThenCloses() throws Exception {
        Map<String, Object> me = Merchants.login("rule_m");
        ActivityController<ProductWholeActivity> screen = Robolectric.buildActivity(ProductWholeActivity.class).setup();
        ProductWholeActivity whole = screen.get();
        // Row 1 chooses a different product type from the other tests.
        pickType(whole, R.id.fragment_product_add_type, 1);
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("九寨沟自由行");
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast makes the next wait look for a new "保存成功" instead of matching the one
        // just shown.
        ShadowToast.reset();

        write(screen, R.id.fragment_product_description_tsv_feature, "五彩池与诺日朗瀑布");
        // "next" on the description page saves the feature text before the rule page is filled in.
        whole.findViewById(R.id.fragment_product_description_btn_next).performClick();
        AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        write(screen, R.id.fragment_price_rule_tv_include, "门票、观光车");
        write(screen, R.id.fragment_price_rule_tv_conclude, "午餐");
        write(screen, R.id.fragment_price_rule_tv_explain, "出发前三天可全额退款");
        // Saving the rule page stores the three rule texts and finishes the form, which the next
        // two lines check.
        whole.findViewById(R.id.fragment_product_price_rule_btn_save).performClick();
        AppTestSupport.waitUntil(whole::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(whole).getResultCode());
        Map<String, Object> tour = AppTestSupport.backend().find("products", "uid", me.get("uid"));
        // Each text written through ProductFeatureActivity is saved under the backend column tied
        // to its row.
        assertEquals("五彩池与诺日朗瀑布", tour.get("feature"));
        assertEquals("门票、观光车", tour.get("costinclude"));
        assertEquals("午餐", tour.get("costnoinclude"));
        assertEquals("出发前三天可全额退款", tour.get("quxiaoydxz"));
    }

    /** Drags the wheel up by one row, as a finger does, and lets it settle. */
    private static void swipeUp(View wheel) {
        // All three events share the same down time t; their event times follow at t+50 and t+100.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=100, moves to y=70 and lifts there, a 30-pixel upward drag
        // with x held at 10.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 70, 0));
        // Lifting at the last move position adds no further movement.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 70, 0));
    }

    @Test
    public void departureAndDestinationArePickedAndSaved() throws Exception {
        Map<String, Object> me = Merchants.login("from_m");
        // Started without an intent, the form creates a new product.
        ProductWholeActivity whole = Robolectric.setupActivity(ProductWholeActivity.class);
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("成都出发川西环线");
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        assertEquals("请选择产品类型", ShadowToast.getTextOfLatestToast()); // refused: no type yet
        pickType(whole, R.id.fragment_product_add_type, 0);
        // The departure row opens DepartureDetailActivity for a result.
        whole.findViewById(R.id.fragment_product_add_tv_departure).performClick();
        Intent open = shadowOf(whole).getNextStartedActivityForResult().intent;
        DepartureDetailActivity from = Robolectric.buildActivity(DepartureDetailActivity.class, open).setup().get();
        // Country row 0 gives the "中国" prefix that the form shows after the pick.
        pick(from, R.id.activity_destination_tv_country, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        RequiredTitleView city = (RequiredTitleView) from.findViewById(R.id.activity_destination_tv_city);
        // Tapping the city row shows the province and city wheels, and settle lets them finish
        // setting up before any swipe.
        city.performClick();
        AppTestSupport.settle();
        // Each swipe moves the province wheel one step, and the text is checked after every step;
        // the fifth step lands on 四川.
        for (String province : new String[]{"北京", "上海", "广东", "浙江", "四川"}) {
            swipeUp(from.findViewById(R.id.activity_destination_pv_province));
            AppTestSupport.waitUntil(() -> province.equals(city.getText()));
        }
        AppTestSupport.settle();
        // One step on the city wheel gives "四川-成都".
        swipeUp(from.findViewById(R.id.activity_destination_pv_city));
        AppTestSupport.waitUntil(() -> "四川-成都".equals(city.getText()));
        // "complete" closes the wheels; the right header button then confirms the place.
        from.findViewById(R.id.activity_destination_tv_complete).performClick();
        from.findViewById(R.id.common_main_header_tv_right).performClick();
        assertTrue(from.isFinishing());
        // Only the result code is forwarded, yet the label below is expected to show the full
        // place.
        shadowOf(whole).receiveResult(open, shadowOf(from).getResultCode(), null);
        assertEquals("中国-四川-成都", ((RequiredTitleView) whole.findViewById(R.id.fragment_product_add_tv_departure)).getText());

        whole.findViewById(R.id.fragment_product_add_tv_destination).performClick();
        open = shadowOf(whole).getNextStartedActivityForResult().intent;
        DestinationDetailActivity to = Robolectric.buildActivity(DestinationDetailActivity.class, open).setup().get();
        pick(to, R.id.activity_destination_tv_country, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        RequiredTitleView place = (RequiredTitleView) to.findViewById(R.id.activity_destination_tv_city);
        place.performClick();
        AppTestSupport.settle();
        // The same steps run on the destination screen, this time with six province steps, ending
        // on 云南.
        for (String province : new String[]{"北京", "上海", "广东", "浙江", "四川", "云南"}) {
            swipeUp(to.findViewById(R.id.activity_destination_pv_province));
            AppTestSupport.waitUntil(() -> province.equals(place.getText()));
        }
        AppTestSupport.settle();
        swipeUp(to.findViewById(R.id.activity_destination_pv_city));
        AppTestSupport.waitUntil(() -> "云南-昆明".equals(place.getText()));
        to.findViewById(R.id.activity_destination_tv_complete).performClick();
        to.findViewById(R.id.common_main_header_tv_right).performClick();
        shadowOf(whole).receiveResult(open, shadowOf(to).getResultCode(), null);
        assertEquals("中国-云南-昆明", ((RequiredTitleView) whole.findViewById(R.id.fragment_product_add_tv_destination)).getText());

        // With a type, a departure and a destination set, "next" now saves the product.
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("products", "uid", me.get("uid")) != null);
        // The departure is saved as startline and the destination as endline, each as a
        // dash-joined string between bars.
        assertEquals("|1-5-501|", AppTestSupport.backend().find("products", "uid", me.get("uid")).get("startline"));
        assertEquals("|1-6-601|", AppTestSupport.backend().find("products", "uid", me.get("uid")).get("endline"));
    }

    @Test
    public void picturesArePickedUploadedAndSaved() throws Exception {
        Map<String, Object> me = Merchants.login("pic_m");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures are compressed onto the SD card
        ProductWholeActivity whole = Robolectric.setupActivity(ProductWholeActivity.class);
        // The type is picked so this save isn't refused the way it was at the start of the
        // previous test.
        pickType(whole, R.id.fragment_product_add_type, 0);
        ((EditText) whole.findViewById(R.id.fragment_product_add_et_title)).setText("青城山一日游");
        whole.findViewById(R.id.fragment_product_add_tv_pictures).performClick();
        Intent open = shadowOf(whole).getNextStartedActivityForResult().intent;
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, open).setup().get();
        ((GridView) pictures.findViewById(R.id.activity_pictures_add_gv_pictures)).performItemClick(null, 0, 0);
        Intent picker = shadowOf(pictures).getNextStartedActivityForResult().intent;
        // A real 8x8 PNG is written to the cache so the screen has a readable image file to
        // compress.
        File png = new File(pictures.getCacheDir(), "mountain.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(png.getAbsolutePath()));
        // The picker's answer is a string list of absolute paths under SELECTED_PHOTOS.
        shadowOf(pictures).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        pictures.findViewById(R.id.activity_pictures_add_tv_complete).performClick();
        shadowOf(whole).receiveResult(open, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        // The row's label counts the chosen pictures.
        assertEquals("已选择1张图片", ((RequiredTitleView) whole.findViewById(R.id.fragment_product_add_tv_pictures)).getText());

        // "next" uploads the picture and then saves the product, so the wait is for the product
        // row.
        whole.findViewById(R.id.fragment_product_add_btn_next).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("products", "uid", me.get("uid")) != null);
        List<?> pics = (List<?>) AppTestSupport.backend().find("products", "uid", me.get("uid")).get("pics");
        assertEquals(1, pics.size());
        // The stored entry is the uploaded file's URL, not the local path.
        assertTrue(pics.get(0).toString().startsWith("http://api.photo-service.example/files/"));
    }

    @Test
    public void savedPriceIsListedAndDeleted() throws Exception {
        Map<String, Object> me = Merchants.login("pricedel_m");
        // The product is seeded directly in the backend rather than through the form.
        Map<String, Object> tour = Merchants.product(me, "泸沽湖环湖游", "1", "0");
        Map<String, Object> row = new java.util.HashMap<>();
        row.put("proid", tour.get("id"));
        row.put("pricename", "淡季团");
        row.put("adult", "1580");
        row.put("unit", "￥");
        // insert returns the stored row with its "id", which is used later to confirm the delete.
        Map<String, Object> price = AppTestSupport.backend().insert("proprices", row);
        Intent edit = new Intent().putExtra("productId", (String) tour.get("id")).putExtra("online", "0");
        ProductWholeActivity whole = Robolectric.buildActivity(ProductWholeActivity.class, edit).setup().get();
        ListView prices = (ListView) whole.findViewById(R.id.fragment_product_add_price_rv_added_prices);
        AppTestSupport.waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 1);
        View first = prices.getAdapter().getView(0, null, prices);
        assertEquals("淡季团", ((TextView) first.findViewById(R.id.item_price_tv_name)).getText().toString());
        first.findViewById(R.id.item_price_btn_delete).performClick();
        // Delete asks for confirmation, and the dialog's right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_right_btn).performClick();
        // The backend row has to disappear first; the list then refreshes to zero rows.
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("proprices", "id", price.get("id")) == null);
        AppTestSupport.waitUntil(() -> prices.getAdapter().getCount() == 0);
    }

    @Test
    public void cancelledDeleteKeepsThePictures() {
        // The picture screen opens with two preselected paths.
        Intent open = new Intent().putStringArrayListExtra(SelectPictureActivity.EXTRA_PIC_SELECT,
                new ArrayList<>(Arrays.asList("/sdcard/lake.png", "/sdcard/hill.png")));
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, open).setup().get();
        // The function button is tapped first; then cell 0 and delete bring up the confirm dialog.
        pictures.findViewById(R.id.activity_pictures_add_tv_function).performClick();
        GridView grid = (GridView) pictures.findViewById(R.id.activity_pictures_add_gv_pictures);
        grid.performItemClick(null, 0, 0);
        pictures.findViewById(R.id.activity_pictures_add_btn_delete).performClick();
        // The left button cancels, so both pictures stay in the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_left_btn).performClick();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void priceScreenOpensForAUnitWithoutSlash() {
        // The unit has a name and a symbol with no slash in it, and "套" is passed as the product
        // unit.
        PriceBean yuan = new PriceBean();
        yuan.setName("人民币");
        yuan.setSymbol("￥");
        Intent open = new Intent().putExtra(PriceDecisionActivity.EXTRA_TYPE, 1)
                .putExtra(PriceDecisionActivity.EXTRA_PRICE_UNIT, yuan)
                .putExtra(PriceDecisionActivity.EXTRA_PRODUCT_UNIT, "套");
        PriceDecisionActivity page = Robolectric.buildActivity(PriceDecisionActivity.class, open).setup().get();
        // The unit field shows the unit's name.
        assertEquals("人民币", ((TextView) page.findViewById(R.id.activity_price_decision_tv_unit)).getText().toString());
    }

    @Test
    public void singlePriceSavesAgainAfterItsSurplusPriceIsDeleted() throws Exception {
        Map<String, Object> me = Merchants.login("single_m");
        Map<String, Object> tour = Merchants.product(me, "成都自由行", "2", "0");
        // Two price rows are seeded for one product: adult 100 and adult 90, both ￥ with danwei
        // "/件".
        for (String adult : new String[]{"100", "90"}) {
            Map<String, Object> row = new java.util.HashMap<>();
            row.put("proid", tour.get("id"));
            row.put("adult", adult);
            row.put("unit", "￥");
            row.put("danwei", "/件");
            AppTestSupport.backend().insert("proprices", row);
        }
        Intent edit = new Intent().putExtra("productId", (String) tour.get("id")).putExtra("online", "0");
        ProductWholeActivity whole = Robolectric.buildActivity(ProductWholeActivity.class, edit).setup().get();
        RequiredEditView price = (RequiredEditView) whole.findViewById(R.id.part_price_detail_ev_normal);
        // The single price field loads 100, the value of the seeded row with adult 100.
        AppTestSupport.waitUntil(() -> "100".equals(price.getText()));
        price.setText("120");
        // Saving keeps one price: the row with 90 is deleted and the edited row becomes 120.
        whole.findViewById(R.id.fragment_product_price_btn_next).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("proprices", "adult", "90") == null);
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("proprices", "adult", "120") != null);
        AppTestSupport.settle();
        // The toast is cleared so the check at the end covers only the second save.
        ShadowToast.reset();
        price.setText("130");
        // The second save, made after the extra row is gone, must write 130 without a failure
        // toast.
        whole.findViewById(R.id.fragment_product_price_btn_next).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("proprices", "adult", "130") != null);
        AppTestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast()); // no "保存失败"
    }
}
