/*
 * Declares a view that inherits StateCallback typed to OrderStats and adds showing a text message
 * and an OrderCounts item.
 */
package com.syberia.dreamway.merchant.view;

import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.mine.stats.OrderCounts;
import com.syberia.dreamway.merchant.mine.stats.OrderStats;

public interface MineView extends StateCallback<OrderStats> {
    void showText(String s);

    void showItem(OrderCounts orderCounts);
}
