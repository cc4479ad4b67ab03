/*
 * Robolectric tests for followed accounts and collected products. Both are seeded as rows in the
 * backend's likes table, where tbname says what a row points at: "usersj" for a followed user and
 * "apro" for a product. shown waits until a list reaches an expected count and lays it out so that
 * its rows can be clicked.
 */
package com.syberia.dreamway.tourist.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.activities.AttentionActivity;
import com.syberia.dreamway.tourist.mine.activities.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Inserts a likes row that links uid to proid under tbname, with a fixed addtime.
     */
    private static void like(Object uid, String tbname, Object proid) {
        Map<String, Object> row = new HashMap<>();
        row.put("uid", uid);
        row.put("tbname", tbname);
        row.put("proid", proid);
        row.put("addtime", "1500000000");
        AppTestSupport.backend().insert("likes", row);
    }

    /**
     * Waits until the adapter exists and holds count items, then lays the list out in 480 by 2400
     * so view holders are available.
     */
    private static RecyclerView shown(View root, int id, int count) throws Exception {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        AppTestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2400);
        return rv;
    }

    @Test
    public void followIsListedAndCancelled() throws Exception {
        final Map<String, Object> me = AppTestSupport.loginAs("13900000721");
        BackendServer backend = AppTestSupport.backend();
        Map<String, Object> guide = backend.addUser("13900000722", "pw1234");
        // The logged-in user follows the newly added user.
        like(me.get("uid"), "usersj", guide.get("uid"));
        AttentionActivity a = Robolectric.setupActivity(AttentionActivity.class);
        RecyclerView rv = shown(a.getWindow().getDecorView(), R.id.activity_attention_rv_container, 1);
        // Tapping the attention toggle on the only row cancels the follow. The list dropping to
        // zero and no likes left for this user confirm it.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_collection_mix_tv_attention).performClick();
        shown(a.getWindow().getDecorView(), R.id.activity_attention_rv_container, 0);
        assertTrue(backend.rows("likes").stream().noneMatch(l -> me.get("uid").equals(l.get("uid"))));
    }

    @Test
    public void collectedProductIsListed() throws Exception {
        Map<String, Object> me = AppTestSupport.loginAs("13900000723");
        Map<String, Object> pro = new HashMap<>();
        pro.put("uid", "1");
        pro.put("title", "西湖一日游");
        pro.put("online", "1");
        // insert returns the stored row, whose generated id becomes the proid of the like.
        Map<String, Object> row = AppTestSupport.backend().insert("products", pro);
        like(me.get("uid"), "apro", row.get("id"));
        CollectionActivity a = Robolectric.setupActivity(CollectionActivity.class);
        RecyclerView rv = shown(a.getWindow().getDecorView(), R.id.view_state_rv_content, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
