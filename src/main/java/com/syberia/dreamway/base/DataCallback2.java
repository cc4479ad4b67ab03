/*
 * Callback that delivers a result map, or onEmpty when there is none.
 */
package com.syberia.dreamway.base;

import java.util.Map;

/**
 * 独立接口回调
 *
 */
public interface DataCallback2<T, E> extends Listener {

    void onResult(Map<T, E> result);

    void onEmpty();
}
