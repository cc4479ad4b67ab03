/*
 * Listener for single-object results: success with the data, or failure with a message.
 */
package com.syberia.dreamway.base;

public interface DataListener<T> extends Listener {

    void onSuccess(T t);

    void onFailure(String error);
}
