/*
 * Robolectric tests for the merchant's product list, RepositoryActivity. Each test logs in a
 * merchant through Merchants and seeds products. open() then waits for the first rows and lays the
 * list out so that getChildAt finds bound rows. Tests cover listing and publishing, paging through
 * a network loss, deleting, reopening saved products in ProductWholeActivity, and the online-state
 * and type filter popups. The backend and toasts are read to confirm the effects.
 */
package com.syberia.dreamway.merchant.product;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Set by open(), so tests can reach the screen's other views, its started intents and its
     * ConnectivityManager.
     */
    private RepositoryActivity repo;

    /**
     * Waits until at least one row has loaded, so every test must seed a product first. It then
     * measures at exactly 480 wide and lays out 2000 tall, so the rows are bound as children.
     */
    private RecyclerView open() throws Exception {
        repo = Robolectric.setupActivity(RepositoryActivity.class);
        RecyclerView list = (RecyclerView) repo.findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOwnToursAndGoodsAndPublishes() throws Exception {
        Map<String, Object> me = Merchants.login("list_m");
        Merchants.product(me, "丽江三日游", "1", "0");
        Merchants.product(me, "云南普洱茶", "11", "1");
        // A product of another user must not appear, so the count is 2.
        Merchants.product(AppTestSupport.backend().addUser("other_m", "pw"), "别家的产品", "1", "1");
        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        // Goods, inserted second, is expected as child 0, ahead of the tour.
        View goods = list.getChildAt(0), tour = list.getChildAt(1);
        assertEquals("云南普洱茶", text(goods, R.id.item_base_goods_tv_title));
        // The goods product is online, so its button offers to cancel publishing.
        assertEquals("取消发布", text(goods, R.id.item_goods_tv_publish));
        assertEquals("丽江三日游", text(tour, R.id.item_base_tour_tv_title));
        // Publishing the offline tour shows a toast and sets its online to "1" on the server.
        tour.findViewById(R.id.item_product_tv_publish).performClick();
        AppTestSupport.waitUntil(() -> "成功上线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", AppTestSupport.backend().find("products", "title", "丽江三日游").get("online"));
    }

    @Test
    public void pullUpAddsTheNextPageAlsoAfterAnOfflineTry() throws Exception {
        Map<String, Object> me = Merchants.login("page_m");
        for (int i = 0; i < 22; i++) Merchants.product(me, "线路" + i, "1", "1");
        final RecyclerView list = open();
        // The first page holds 20 of the 22 products.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        final View pull = repo.findViewById(R.id.view_state_prl_refresh);
        ConnectivityManager cm = (ConnectivityManager) repo.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network the app takes itself to be offline, so the pull-up shows the
        // no-network page and hides the pull layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTestSupport.pullUp(list); // offline: the no-network page, with its retry
        assertEquals(View.GONE, pull.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the no-network page's retry reloads only the first page, 20 rows.
        // A further pull-up then adds the last 2, for 22.
        repo.findViewById(R.id.part_no_net_ll_root).performClick();
        AppTestSupport.waitUntil(() -> pull.getVisibility() == View.VISIBLE);
        assertEquals(20, list.getAdapter().getItemCount()); // the first page again

        AppTestSupport.pullUp(list);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void deletesOnlyOfflineProducts() throws Exception {
        Map<String, Object> me = Merchants.login("del_m");
        Merchants.product(me, "下线的产品", "1", "0");
        Merchants.product(me, "在售的产品", "1", "1");
        RecyclerView list = open();
        // Child 0 is the online product, so deleting it is refused with a toast. Child 1 is
        // offline, and after the confirm dialog it is removed from the server and the list.
        list.getChildAt(0).findViewById(R.id.item_product_tv_delete).performClick();
        assertEquals("上线产品不能被删除，请先下线", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.item_product_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mutiple_ensure_btn).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("products", "title", "下线的产品") == null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(AppTestSupport.backend().find("products", "title", "下线的产品"));
    }

    @Test
    public void reopensSavedProductsWithTheirFields() throws Exception {
        Map<String, Object> me = Merchants.login("edit_m");
        Map<String, Object> tour = Merchants.product(me, "成都美食之旅", "2", "0");
        // The test expects this startline to be shown later as the departure text, and types 2 as
        // the product type.
        tour.put("startline", "|1-5-501|");
        Map<String, Object> goods = Merchants.product(me, "户外帐篷", "13", "0");
        goods.put("brand", "山野");
        Map<String, Object> row = new HashMap<>();
        row.put("proid", goods.get("id"));
        row.put("adult", "399");
        row.put("unit", "￥");
        row.put("danwei", "顶");
        AppTestSupport.backend().insert("proprices", row);
        RecyclerView list = open();

        // Child 1 is the tour. Its edit button starts ProductWholeActivity for a result, with the
        // product id under productId.
        list.getChildAt(1).findViewById(R.id.item_product_tv_edit).performClick();
        Intent edit = shadowOf(repo).getNextStartedActivityForResult().intent;
        assertEquals(tour.get("id"), edit.getStringExtra("productId"));
        ProductWholeActivity whole = Robolectric.buildActivity(ProductWholeActivity.class, edit).setup().get();
        EditText title = (EditText) whole.findViewById(R.id.fragment_product_add_et_title);
        // The saved fields load asynchronously, so the title and then the departure are waited
        // for.
        AppTestSupport.waitUntil(() -> "成都美食之旅".equals(title.getText().toString()));
        assertEquals("旅游产品", ((TextView) whole.findViewById(R.id.activity_product_whole_tv_title)).getText().toString());
        AppTestSupport.waitUntil(() -> "中国-四川-成都".equals(content(whole, R.id.fragment_product_add_tv_departure)));
        assertEquals("自由行", content(whole, R.id.fragment_product_add_type));
        // Finishes the tour form before the goods form is opened from the same list.
        whole.finish();

        list.getChildAt(0).findViewById(R.id.item_goods_tv_edit).performClick();
        edit = shadowOf(repo).getNextStartedActivityForResult().intent;
        ProductWholeActivity goodsForm = Robolectric.buildActivity(ProductWholeActivity.class, edit).setup().get();
        EditText price = (EditText) goodsForm.findViewById(R.id.activity_product_normal_et_price);
        // The price comes from the proprices row; once it shows, title, brand and unit are read.
        // The currency fills in later, so it is waited for.
        AppTestSupport.waitUntil(() -> "399".equals(price.getText().toString()));
        assertEquals("户外帐篷", ((RequiredEditView) goodsForm.findViewById(R.id.activity_product_normal_rtv_title)).getText());
        assertEquals("山野", ((RequiredEditView) goodsForm.findViewById(R.id.activity_product_normal_rtv_brand)).getText());
        assertEquals("顶", content(goodsForm, R.id.activity_product_normal_rtv_unit));
        AppTestSupport.waitUntil(() -> "人民币".equals(content(goodsForm, R.id.activity_product_normal_rtv_currency)));
    }

    @Test
    public void filtersByOnlineStateAndTypeWithCounts() throws Exception {
        Map<String, Object> me = Merchants.login("filter_m");
        Merchants.product(me, "未上线的跟团游", "1", "0");
        Merchants.product(me, "在售的自由行", "2", "1");
        Merchants.product(me, "在售的特产", "11", "1");
        RecyclerView list = open();
        // The three products are of types 1, 2 and 11, the first offline.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // The online filter popup is the latest PopupWindow the application has shown.
        repo.findViewById(R.id.fragment_product_ll_filtrate).performClick();
        PopupWindow online = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView states = (ListView) online.getContentView().findViewById(R.id.pop_select_list_content);
        states.performItemClick(null, 1, 1); // 销售中的
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        repo.findViewById(R.id.fragment_product_ll_type).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The type popup counts all three products (2 tours, 1 goods) even while the list is
        // filtered to online ones.
        AppTestSupport.waitUntil(() -> "3".equals(((TextView) types.findViewById(R.id.pop_goods_tv_whole_total)).getText().toString()));
        assertEquals("2", ((TextView) types.findViewById(R.id.pop_goods_tv_tour_total)).getText().toString());
        assertEquals("1", ((TextView) types.findViewById(R.id.pop_goods_tv_goods_total)).getText().toString());
        types.findViewById(R.id.pop_goods_rl_goods).performClick();
        ListView goodsTypes = (ListView) types.findViewById(R.id.pop_goods_lv_goods);
        // getView(1, …) builds the row for goods type 1 directly, so the test can check its name
        // and tap it.
        View special = goodsTypes.getAdapter().getView(1, null, goodsTypes);
        assertEquals("特产", text(special, R.id.item_goods_list_tv_name));
        special.performClick();
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // After the pick, the type label shows the chosen type and the list is laid out again,
        // since its data changed.
        assertEquals("特产", ((TextView) repo.findViewById(R.id.fragment_product_tv_type)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("在售的特产", text(list.getChildAt(0), R.id.item_base_goods_tv_title));
    }

    @Test
    public void typePickKeepsTheOnlineFilter() throws Exception {
        // Two of the three goods are 特产, one offline. After the online filter, picking 特产 must
        // leave one row, not both 特产 products.
        Map<String, Object> me = Merchants.login("keep_m");
        Merchants.product(me, "在售的特产", "11", "1");
        Merchants.product(me, "未上线的特产", "11", "0");
        Merchants.product(me, "在售的纪念品", "12", "1");
        RecyclerView list = open();
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        repo.findViewById(R.id.fragment_product_ll_filtrate).performClick();
        PopupWindow online = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) online.getContentView().findViewById(R.id.pop_select_list_content)).performItemClick(null, 1, 1); // 销售中的
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        repo.findViewById(R.id.fragment_product_ll_type).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.findViewById(R.id.pop_goods_rl_goods).performClick();
        ListView goodsTypes = (ListView) types.findViewById(R.id.pop_goods_lv_goods);
        // The goods type list loads asynchronously and is expected to hold 3 entries.
        AppTestSupport.waitUntil(() -> goodsTypes.getAdapter().getCount() == 3);
        View special = goodsTypes.getAdapter().getView(1, null, goodsTypes);
        assertEquals("特产", text(special, R.id.item_goods_list_tv_name));
        special.performClick();
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Reads the text of a RequiredTitleView field on either form.
     */
    private static String content(android.app.Activity a, int id) {
        return ((RequiredTitleView) a.findViewById(id)).getText();
    }
}
