/*
 * Generic listener: a typed payload with a type code and tag, or a failure state and message.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.BaseCallback;

public interface StateCallback<T> extends BaseCallback{
    void onResult(int type, Object tag, T t);
    void onFailed(int state, Object tag, String msg);
}
