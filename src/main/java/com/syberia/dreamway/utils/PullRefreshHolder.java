/*
 * Holds one private PullToRefreshLayout field and has no methods.
 */
package com.syberia.dreamway.utils;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

public class PullRefreshHolder {
    private PullToRefreshLayout pullLayout;
}
