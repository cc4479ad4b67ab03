/*
 * Combines both base data callbacks with a state callback, each with its own type parameters.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.DataCallback2;

public interface CompositeCallback<D, T, K, V> extends com.syberia.dreamway.base.DataCallback<D>, DataCallback2<K, V>, StateCallback<T> {
}
