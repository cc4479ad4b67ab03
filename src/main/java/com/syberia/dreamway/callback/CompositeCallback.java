package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.KeyValueCallback;

/**
 * One listener for data, key-value and state results; its four type parameters are independent.
 */
public interface CompositeCallback<D, T, K, V> extends com.syberia.dreamway.base.DataCallback<D>, KeyValueCallback<K, V>, StateCallback<T> {
}
