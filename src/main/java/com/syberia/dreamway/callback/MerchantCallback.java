/*
 * Listener for merchant loading: it receives merchants keyed by string, an error message, or a
 * signal to clear.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.BaseCallback;
import com.syberia.dreamway.merchant.main.upload.MerchantInfo;

import java.util.Map;

public interface MerchantCallback extends BaseCallback {
    void onClear();
    void onMerchantsLoaded(Map<String, MerchantInfo> merchants);
    void onError(String error);
}
