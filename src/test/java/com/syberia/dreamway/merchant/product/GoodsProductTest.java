/*
 * Robolectric tests for adding goods products and for the intro editor, ContentActivity. The goods
 * tests log in through Merchants, open ProductWholeActivity's goods form, and fill it with
 * TourProductTest's pick helpers. Screens opened for a result are built from the started intent,
 * and their result is handed back with receiveResult. Saves are checked by waiting for the form to
 * finish and then reading the products, proprices and yunfei rows from the server. The editor
 * tests write small PNG files to the cache directory and check how img tags in the text turn into
 * pictures.
 */
package com.syberia.dreamway.merchant.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageActivity;
import com.syberia.dreamway.merchant.product.activities.first.CountrySelectActivity;
import com.syberia.dreamway.merchant.product.activities.second.ContentActivity;
import com.syberia.dreamway.views.RequiredEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsProductTest {

    /**
     * The idle runs any work the goods tap posted to the main looper, so the goods form's views
     * exist before the test looks them up.
     */
    private ProductWholeActivity goodsForm() {
        ProductWholeActivity whole = Robolectric.setupActivity(ProductWholeActivity.class);
        whole.findViewById(R.id.activity_product_whole_fl_goods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return whole;
    }

    @Test
    public void savesGoodsWithPriceAndDeliveryFee() throws Exception {
        Merchants.login("goods_m");
        ProductWholeActivity whole = goodsForm();
        TourProductTest.pickType(whole, R.id.activity_product_normal_rtv_type, 0);
        ((RequiredEditView) whole.findViewById(R.id.activity_product_normal_rtv_title)).setText("普洱茶饼");
        // Row 3 of the picker is the unit the test later expects stored as danwei /件.
        TourProductTest.pick(whole, R.id.activity_product_normal_rtv_unit, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 3);
        TourProductTest.pick(whole, R.id.activity_product_normal_rtv_currency, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        whole.findViewById(R.id.activity_product_normal_rtv_intro).performClick();
        // Robolectric does not pass results between activities it builds on their own, so the
        // editor is built from the started intent and its result code and intent are replayed into
        // the form.
        Intent intro = shadowOf(whole).getNextStartedActivityForResult().intent;
        ContentActivity editor = Robolectric.buildActivity(ContentActivity.class, intro).setup().get();
        ((EditText) editor.findViewById(R.id.activity_product_content_et_content)).setText("古树春茶，357克一饼");
        editor.findViewById(R.id.common_main_header_tv_right).performClick();
        shadowOf(whole).receiveResult(intro, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ((EditText) whole.findViewById(R.id.activity_product_normal_et_price)).setText("128");
        ((RequiredEditView) whole.findViewById(R.id.fragment_product_normal_ev_kc)).setText("50");

        whole.findViewById(R.id.activity_product_normal_tsv_carriage).performClick();
        Intent open = shadowOf(whole).getNextStartedActivityForResult().intent;
        CarriageActivity carriage = Robolectric.buildActivity(CarriageActivity.class, open).setup().get();
        // Tapping this frame switches to a paid delivery fee, which the saved isfree of 0
        // reflects.
        carriage.findViewById(R.id.activity_carriage_fl_fee).performClick();
        ((EditText) carriage.findViewById(R.id.activity_carriage_et_same_free_num)).setText("3");
        ((EditText) carriage.findViewById(R.id.activity_carriage_et_same_price)).setText("5");
        ((EditText) carriage.findViewById(R.id.activity_carriage_et_diff_free_num)).setText("5");
        ((EditText) carriage.findViewById(R.id.activity_carriage_et_diff_price)).setText("12");
        carriage.findViewById(R.id.common_main_header_tv_right).performClick();
        // As with the intro, the carriage result is handed back to the form by hand.
        shadowOf(whole).receiveResult(open, shadowOf(carriage).getResultCode(), shadowOf(carriage).getResultIntent());

        whole.findViewById(R.id.fragment_product_normal_btn_save).performClick();
        // The form finishes only after the save, so its finishing marks the save as done.
        AppTestSupport.waitUntil(whole::isFinishing);
        Map<String, Object> goods = AppTestSupport.backend().find("products", "title", "普洱茶饼");
        // Type index 0 in the picker is expected to be saved as types 11.
        assertEquals("11", goods.get("types"));
        assertEquals("古树春茶，357克一饼", goods.get("contents"));
        Map<String, Object> price = AppTestSupport.backend().find("proprices", "proid", goods.get("id"));
        assertEquals("128", price.get("adult"));
        assertEquals("/件", price.get("danwei"));
        Map<String, Object> fee = AppTestSupport.backend().find("yunfei", "proid", goods.get("id"));
        assertEquals("0", fee.get("isfree"));
        // The two sets of fields map crosswise: the diff price of 12 is stored as
        // tongsheng.everyfei, and the same free number of 3 as tongcheng.havenumfree.
        assertEquals("12", ((Map<?, ?>) fee.get("tongsheng")).get("everyfei"));
        assertEquals("3", ((Map<?, ?>) fee.get("tongcheng")).get("havenumfree"));
    }

    @Test
    public void goodsWithoutTitleIsRefused() throws Exception {
        Map<String, Object> me = Merchants.login("goods_m2");
        ProductWholeActivity whole = goodsForm();
        // Title is left empty, so the save is refused with a toast.
        TourProductTest.pickType(whole, R.id.activity_product_normal_rtv_type, 1);
        whole.findViewById(R.id.fragment_product_normal_btn_save).performClick();
        assertEquals("请输入商品标题", ShadowToast.getTextOfLatestToast());
        // The carriage screen is refused too, with a toast, and nothing is started for a result.
        whole.findViewById(R.id.activity_product_normal_tsv_carriage).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(whole).getNextStartedActivityForResult());
        // Nothing is stored for this merchant.
        assertNull(AppTestSupport.backend().find("products", "uid", me.get("uid")));
    }

    @Test
    public void confirmedSaveWithoutPriceSendsNoUnit() throws Exception {
        Merchants.login("goods_m4");
        ProductWholeActivity whole = goodsForm();
        TourProductTest.pickType(whole, R.id.activity_product_normal_rtv_type, 0);
        ((RequiredEditView) whole.findViewById(R.id.activity_product_normal_rtv_title)).setText("手工皂");
        TourProductTest.pick(whole, R.id.activity_product_normal_rtv_unit, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 3);
        TourProductTest.pick(whole, R.id.activity_product_normal_rtv_currency, CountrySelectActivity.class, R.id.activity_country_select_rv_country, 0);
        // With no price entered, saving first asks in a dialog. Its right button confirms, the
        // product is saved, and no proprices row is written.
        whole.findViewById(R.id.fragment_product_normal_btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_right_btn).performClick();
        AppTestSupport.waitUntil(whole::isFinishing);
        Map<String, Object> goods = AppTestSupport.backend().find("products", "title", "手工皂");
        assertNull(AppTestSupport.backend().find("proprices", "proid", goods.get("id")));
    }

    @Test
    public void pictureReturnedBeforeTheWindowHasFocusIsInserted() throws Exception {
        // No windowFocusChanged call is made, so the picked picture arrives while the editor's
        // window has not yet gained focus. The file path is still expected in the text.
        ContentActivity editor = Robolectric.buildActivity(ContentActivity.class).create().start().resume().get();
        editor.findViewById(R.id.activity_product_content_iv_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File png = png("tea.png");
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String text = ((EditText) editor.findViewById(R.id.activity_product_content_et_content)).getText().toString();
        assertTrue(text, text.contains(png.getAbsolutePath()));
    }

    /**
     * Writes an 8 by 8 PNG into the cache directory. PNG is lossless, so the quality of 100 has no
     * effect.
     */
    private static File png(String name) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    @Test
    public void picturesLoadOverTheirTagsWhileTheIntroIsEdited() throws Exception {
        String tag = "<img src=\"" + png("leaf.png") + "\">";
        // The first tag quotes its src and the second does not, so both forms must load.
        String intro = "古树春茶" + tag + "<img src=" + png("cup.png") + ">";
        ContentActivity editor = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra(ContentActivity.EXTRA_CONTENT, intro)).setup().windowFocusChanged(true).get();
        final EditText text = (EditText) editor.findViewById(R.id.activity_product_content_et_content);
        // Text typed before the pictures load shifts every tag by one character, and the spans
        // must still land on the tags.
        text.getText().insert(0, "新"); // typed while the pictures load
        AppTestSupport.waitUntil(() -> text.getText().getSpans(0, text.length(), ImageSpan.class).length == 2);
        // The text string is unchanged apart from the typed prefix, so the ImageSpans cover the
        // tags rather than replace them.
        assertEquals("新" + intro, text.getText().toString());

        int close = 1 + 4 + tag.length() - 1; // the first tag's '>'
        text.getText().insert(close, "a"); // typed there, it goes after the tag, and the caret after it
        // Inserting at close would put the a before the '>', inside the tag. The editor is
        // expected to place it at close + 1 instead, with the caret at close + 2.
        assertEquals(close + 2, text.getSelectionStart());
        text.getText().replace(close + 1, close + 2, "ab"); // an input method's update of that word
        assertTrue(text.getText().toString().startsWith("新古树春茶" + tag + "ab<img"));
    }

    @Test
    public void introWithAPictureItCannotLoadStaysInTheEditor() throws Exception {
        String intro = "古树春茶<img src=\"/sdcard/tea.webp\">"; // a kind of picture the editor does not load
        Intent open = new Intent().putExtra(ContentActivity.EXTRA_CONTENT, intro);
        ContentActivity editor = Robolectric.buildActivity(ContentActivity.class, open).setup().windowFocusChanged(true).get();
        // settle lets the editor's attempt to load the picture run out before the text is checked.
        AppTestSupport.settle();
        assertEquals(intro, ((EditText) editor.findViewById(R.id.activity_product_content_et_content)).getText().toString());
    }
}
