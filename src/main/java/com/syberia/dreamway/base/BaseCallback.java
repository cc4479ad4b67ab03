/*
 * Callback a presenter's view implements to be told of a state change, given as an int code.
 */
package com.syberia.dreamway.base;

/**
 * 通用回调
 *
 */
public interface BaseCallback {
    void onStateChanged(int state);
}
