/*
 * State callback that adds plain-text delivery and delivery of an OrderWrapper.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.bean.OrderWrapper;

public interface TextCallback extends StateCallback<Object> {
    void onText(String text);
    void onBean(OrderWrapper bean);
}
