/*
 * Adds a toast message and a refresh request to a String state callback.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.callback.StateCallback;

/**
 *  消息页面状态回调
 */
public interface MessageView extends StateCallback<String> {

    void showToast(String msg);

    void refresh();
}
