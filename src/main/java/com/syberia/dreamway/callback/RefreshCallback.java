/*
 * State callback with untyped results, plus a refresh request and a text message.
 */
package com.syberia.dreamway.callback;

public interface RefreshCallback extends StateCallback<Object>{
    void onRefresh();
    void onMessage(String message);
}
