/*
 * Robolectric tests for the tourist's address book and wallet, each run as a user logged in with
 * AppTestSupport.loginAs. The map that call returns is changed in place to set a balance, and the
 * wallet then shows it, so edits to that map reach what the backend serves. The address flow goes
 * from AddressActivity to AddressDetailActivity through the started intent, saves through fill,
 * checks the backend's addresses table and then reopens the list to see the reload. Other tests
 * cover form validation, a form destroyed while offline, and a recharge without an amount.
 */
package com.syberia.dreamway.tourist.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.activities.account.AccountActivity;
import com.syberia.dreamway.tourist.mine.activities.account.CardRechargeActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressDetailActivity;
import com.syberia.dreamway.views.RequiredTitleView;
import com.syberia.dreamway.views.TitleCleanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressAccountTest {

    /**
     * Builds the detail activity from the given intent, fills in name, phone and street, and
     * submits with the header's right button. The caller decides whether to wait for the activity
     * to finish or to check a toast.
     */
    private AddressDetailActivity fill(Intent intent, String name, String phone, String street) {
        AddressDetailActivity a = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
        ((TitleCleanView) a.findViewById(R.id.activity_address_detail_tcv_name)).setText(name);
        ((TitleCleanView) a.findViewById(R.id.activity_address_detail_tcv_phone)).setText(phone);
        ((TitleCleanView) a.findViewById(R.id.activity_address_detail_tcv_detail)).setText(street);
        a.findViewById(R.id.common_main_header_tv_right).performClick();
        return a;
    }

    /**
     * Waits until the address list holds count items, then measures it with unspecified specs (0,
     * 0) and lays it out in 480 by 1600, so that view holders exist for the caller.
     */
    private RecyclerView list(AddressActivity a, int count) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.activity_address_rv_addresses);
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    @Test
    public void addressIsAddedListedAndDeleted() throws Exception {
        final Map<String, Object> user = AppTestSupport.loginAs("13900000711");
        AddressActivity manage = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("is_native_edit", true)).setup().get();
        manage.findViewById(R.id.activity_address_fl_add).performClick();
        Intent add = shadowOf(manage).getNextStartedActivity();
        AddressDetailActivity detail = fill(add, "张三", "13900000712", "人民路1号");
        AppTestSupport.waitUntil(detail::isFinishing);
        // find returns the stored address row for this user, which is checked for the name and for
        // mflag "1".
        Map<String, Object> row = AppTestSupport.backend().find("addresses", "uid", user.get("uid"));
        assertEquals("张三", row.get("cnname"));
        assertEquals("1", row.get("mflag"));
        // The row is edited in place so the reloaded list has an area to show. "|1-5-501|" renders
        // as "四川 - 成都" in the list and as "四川-成都" in the edit form.
        row.put("area", "|1-5-501|"); // as the form writes a picked 四川-成都

        // A fresh list activity loads from the backend, so it sees the edited row.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("is_native_edit", true)).setup().get();
        RecyclerView rv = list(again, 1);
        TextView name = (TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_address_tv_name);
        assertEquals("张三", name.getText().toString());
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("四川 - 成都 人民路1号", ((TextView) item.findViewById(R.id.item_address_tv_address)).getText().toString());
        item.findViewById(R.id.item_address_rl_edit).performClick();
        // Edit is started for a result, so its intent is taken from
        // getNextStartedActivityForResult.
        AddressDetailActivity edit = Robolectric.buildActivity(AddressDetailActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("四川-成都", ((RequiredTitleView) edit.findViewById(R.id.activity_address_detail_tsv_address)).getText());
        // Delete first asks in a dialog, and the dialog's right button confirms.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_address_rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_choose_right_btn).performClick();
        // Waiting for zero items shows the list reloaded after the delete, and the check below
        // shows the backend row is gone.
        list(again, 0);
        assertTrue(AppTestSupport.backend().rows("addresses").stream().noneMatch(r -> r.get("uid").equals(user.get("uid"))));
    }

    @Test
    public void addressWithoutNameIsNotSent() throws Exception {
        AppTestSupport.loginAs("13900000713");
        // Only the name is empty, so the toast names that field and the form stays open.
        AddressDetailActivity a = fill(new Intent(), "", "13900000714", "x");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void formLeftBeforeItsProvincesFailToLoadClosesQuietly() throws Exception {
        AppTestSupport.loginAs("13900000716");
        BackendServer backend = AppTestSupport.backend();
        // With the backend offline, the province request started when the form is created fails.
        backend.goOffline();
        try {
            // Destroying right after create means the failure arrives after the form is gone; the
            // test passes if handling it throws nothing.
            Robolectric.buildActivity(AddressDetailActivity.class).create().destroy();
            AppTestSupport.settle(); // the province request fails after the form has gone
        } finally {
            // In finally, so the backend comes back online even when the steps above throw.
            backend.goOnline();
        }
    }

    @Test
    public void walletShowsBalanceAndOpensRecharge() throws Exception {
        Map<String, Object> user = AppTestSupport.loginAs("13900000715");
        // The balance is set on the user row before the wallet opens, and it is shown as "¥12.50".
        user.put("balance", "12.50");
        AccountActivity a = Robolectric.setupActivity(AccountActivity.class);
        TextView balance = (TextView) a.findViewById(R.id.activity_account_tv_balance);
        AppTestSupport.waitUntil(() -> "¥12.50".equals(balance.getText().toString()));
        a.findViewById(R.id.activity_account_btn_recharge).performClick();
        assertEquals(CardRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeWithoutAmountIsRefused() throws Exception {
        AppTestSupport.loginAs("13900000716");
        CardRechargeActivity a = Robolectric.setupActivity(CardRechargeActivity.class);
        // Charging with no amount entered ends in the "缺少金额" toast. The button stays enabled and
        // the screen stays open, so another attempt is possible.
        a.findViewById(R.id.activity_card_recharge_btn_charge).performClick();
        AppTestSupport.waitUntil(() -> "缺少金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.activity_card_recharge_btn_charge).isEnabled());
        assertFalse(a.isFinishing());
    }
}
