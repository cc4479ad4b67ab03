/*
 * Listener for delivery-address screens: it receives the address list, the four fields of a saved
 * address, the tourist profile, and the id chosen for checking or deletion.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.BaseCallback;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;

import java.util.ArrayList;

public interface DeliveryCallback extends BaseCallback {
    void onDeliveries(ArrayList<DeliveryBean> list);

    void onAddressSaved(String name, String phone, String address, String postCode);

    void onTourist(UserProfile info);

    void onCheck(String id);

    void onDelete(String id);
}
