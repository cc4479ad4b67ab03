/*
 * Drives address choice from a web order page. A user is added to the backend, optionally with one
 * address, and logged in. With an address, a link in the page must start the address list, and the
 * chosen address's id must come back in a new start of the page with the id appended to the order
 * URL. Without addresses, a different link must lead straight to the address detail screen.
 */
package com.syberia.dreamway.commonfunction;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressChooseTest {

    private static Intent next(final Activity a) throws Exception {
        final Intent[] out = {null};
        // Polls because the start follows an HTTP reply; the array carries the intent out of the
        // lambda.
        AppTestSupport.waitUntil(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    private static String loginWithAddresses(String name, boolean withAddress) throws Exception {
        BackendServer b = AppTestSupport.backend();
        // The new user's uid is also stored in the address row, so the address belongs to this
        // user.
        String uid = b.addUser(name, "pw1234").get("uid").toString();
        if (withAddress) {
            Map<String, Object> addr = new HashMap<>();
            addr.put("uid", uid);
            addr.put("cnname", "李四");
            addr.put("phone", "13700000000");
            addr.put("street", "人民路8号");
            addr.put("area", "|1-101-|");
            addr.put("mflag", "1");
            b.insert("addresses", addr);
        }
        assertTrue(AppTestSupport.login(name, "pw1234"));
        return uid;
    }

    @Test
    public void chosenAddressIsAppendedToTheOrderPage() throws Exception {
        String uid = loginWithAddresses("13900000099", true);
        // The page URL carries the user's uid as its session id.
        String order = "https://m.travelapp.example/order/addones/id/3/session_id/" + uid;
        WebTitleActivity page = WebTitleTest.open(order, null);
        WebTitleTest.click(page, "https://m.travelapp.example/url_appdo_chooseuseraddress");
        Intent choose = next(page);
        assertEquals(AddressActivity.class.getName(), choose.getComponent().getClassName());
        final AddressActivity list = Robolectric.buildActivity(AddressActivity.class, choose).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.activity_address_rv_addresses);
        // Addresses load over HTTP; waiting for one item shows the inserted row has arrived.
        AppTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isFinishing());
        // The list's result is handed to the page here, because the test must deliver it itself.
        shadowOf(page).receiveResult(choose, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        String id = shadowOf(list).getResultIntent().getStringExtra("addressId");
        // The page must start again with the order URL followed by "/huoid/" and the chosen
        // address id.
        assertEquals(order + "/huoid/" + id, next(page).getStringExtra("connect_url"));
    }

    @Test
    public void withoutAddressesANewOneIsAsked() throws Exception {
        String uid = loginWithAddresses("13900000100", false);
        WebTitleActivity page = WebTitleTest.open("https://m.travelapp.example/order/addones/id/4/session_id/" + uid, null);
        WebTitleTest.click(page, "https://m.travelapp.example/url_appdo_toaddlianxiren");
        assertEquals(AddressDetailActivity.class.getName(), next(page).getComponent().getClassName());
    }
}
