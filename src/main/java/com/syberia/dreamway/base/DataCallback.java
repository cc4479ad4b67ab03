package com.syberia.dreamway.base;

import java.util.ArrayList;

/**
 * 数据回调
 *
 */
public interface DataCallback<T> extends BaseCallback {

    /**
     * 显示数据
     * @param state 状态码
     * @param datas 内容
     */
    void onData(int state, ArrayList<T> datas);

}
