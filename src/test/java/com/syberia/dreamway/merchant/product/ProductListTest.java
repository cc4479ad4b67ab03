package com.syberia.dreamway.merchant.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    private RecyclerView open() throws Exception {
        RepositoryActivity activity = Robolectric.setupActivity(RepositoryActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.view_state_rv_content);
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
        Merchants.product(AppTestSupport.backend().addUser("other_m", "pw"), "别家的产品", "1", "1");
        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        View goods = list.getChildAt(0), tour = list.getChildAt(1);
        assertEquals("云南普洱茶", text(goods, R.id.item_base_goods_tv_title));
        assertEquals("取消发布", text(goods, R.id.item_goods_tv_publish));
        assertEquals("丽江三日游", text(tour, R.id.item_base_tour_tv_title));
        tour.findViewById(R.id.item_product_tv_publish).performClick();
        AppTestSupport.waitUntil(() -> "成功上线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", AppTestSupport.backend().find("products", "title", "丽江三日游").get("online"));
    }

    @Test
    public void deletesOnlyOfflineProducts() throws Exception {
        Map<String, Object> me = Merchants.login("del_m");
        Merchants.product(me, "下线的产品", "1", "0");
        Merchants.product(me, "在售的产品", "1", "1");
        RecyclerView list = open();
        list.getChildAt(0).findViewById(R.id.item_product_tv_delete).performClick();
        assertEquals("上线产品不能被删除，请先下线", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.item_product_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mutiple_ensure_btn).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("products", "title", "下线的产品") == null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(AppTestSupport.backend().find("products", "title", "下线的产品"));
    }
}
