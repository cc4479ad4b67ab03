/*
 * Listener for list requests: onSuccess with the items, or onEmpty when there are none.
 */
package com.syberia.dreamway.base;

import java.util.ArrayList;

public abstract class ListListener<E> implements Listener {
    /**
     * 有数据时
     */
    public abstract void onSuccess(ArrayList<E> data);

    /**
     * 无数据时
     */
    public abstract void onEmpty();
}
