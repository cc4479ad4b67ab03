package com.syberia.dreamway.merchant.product.editor;

import com.syberia.dreamway.callback.StateCallback;

/**
 * 产品数据回调
 *
 */

public interface ProductCallback extends StateCallback<Object>{}
