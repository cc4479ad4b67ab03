/*
 * Loads three home-screen lists (ads, active items and guess-you-like products), each from its own
 * endpoint under this model's tag. Every callback treats a parsed response with status "1" and a
 * non-empty list as success. Any other parsed outcome is reported as onSuccess(null), and only a
 * network error reaches onEmpty. Ads and active items arrive as a bare JSON array in data, while
 * products sit one level deeper, in the rs list of a DataListResponse. Only the ads path uses the
 * inherited createCallback and deliverEmpty; the other two call the ListListener directly and
 * guard against a null listener.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.ActiveBean;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ContentAdsModel extends BaseListModel<AdsBean> {
    private final String tag = "ContentAdsModel";

    @Override
    public void request(Map<String, String> params, final ListListener<AdsBean> listener) {
        // Forces isshow=1 on every ads request, replacing any caller value. params must be
        // non-null here, because put on a null map throws NullPointerException.
        params.put("isshow", "1");
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/ads/getlist", params, createCallback(listener), this);
    }

    public void getActiveAds(Map<String, String> params, final ListListener<ActiveBean> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/aproyy/grsy_m_date", params, buildActiveListener(listener), this);
    }

    public void getGuessLikes(Map<String, String> params, final ListListener<ProductBean> listener) {
        // Results go through buildGuessLikeListener, which unwraps the nested rs list.
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/aproyy/gusslike", params, buildGuessLikeListener(listener), this);
    }

    private ResponseCallback<String> buildActiveListener(final ListListener<ActiveBean> listener) {
        return new ResponseCallback<String>() {

            @Override
            public void onResult(int w, String r) {
                LogUtil.debug(tag, "onSucceed: Active:" + r);
                Type type = new TypeToken<ApiResponse<ArrayList<ActiveBean>>>() {
                }.getType();
                ApiResponse<ArrayList<ActiveBean>> activeBeanBaseResponse = DataParser.INSTANCE.fromJsonType(r, type);
                // Example: {"status":"1","data":[]} yields onSuccess(null), not onEmpty, because
                // the size check fails. The listener sees null for empty, missing and failed
                // replies alike.
                if (activeBeanBaseResponse != null && "1".equals(activeBeanBaseResponse.getStatus()) && activeBeanBaseResponse.getData() != null
                        && activeBeanBaseResponse.getData().size() != 0) {
                    if (listener != null)
                        listener.onSuccess(activeBeanBaseResponse.getData());
                } else {
                    if (listener != null)
                        listener.onSuccess(null);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                // A transport error is the only case that calls onEmpty.
                LogUtil.debug(tag, "onFailed: getActiveListener");
                if (listener != null)
                    listener.onEmpty();
            }
        };
    }

    private ResponseCallback<String> buildGuessLikeListener(final ListListener<ProductBean> listener) {
        return new ResponseCallback<String>() {

            @Override
            public void onResult(int w, String r) {
                LogUtil.debug(tag, "onSucceed: GussLike:" + r);
                Type type = new TypeToken<ApiResponse<DataListResponse<ProductBean>>>() {
                }.getType();
                ApiResponse<DataListResponse<ProductBean>> guess = DataParser.INSTANCE.fromJsonType(r, type);
                // The four checks guard the nested path in order: the response, its status, the
                // data wrapper, and its rs list, which must hold at least one product.
                if (guess != null && "1".equals(guess.getStatus()) && guess.getData() != null
                        && guess.getData().getRs() != null && guess.getData().getRs().size() != 0) {
                    if (listener != null) {
                        listener.onSuccess(guess.getData().getRs());

                    }
                } else {
                    // Same convention as the other two paths: null for any parsed reply that
                    // cannot be used.
                    if (listener != null)
                        listener.onSuccess(null);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                LogUtil.debug(tag, "onFailed: getGussListener");
                if (listener != null)
                    listener.onEmpty();
            }
        };
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<AdsBean> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.debug(tag, "onSucceed: AdsBean:" + r);
                Type type = new TypeToken<ApiResponse<ArrayList<AdsBean>>>() {
                }.getType();
                ApiResponse<ArrayList<AdsBean>> adsBean = DataParser.INSTANCE.fromJsonType(r, type);
                if (adsBean != null && "1".equals(adsBean.getStatus()) && adsBean.getData() != null
                        && adsBean.getData().size() != 0) {
                    if (listener != null)
                        listener.onSuccess(adsBean.getData());
                } else {
                    if (listener != null)
                        listener.onSuccess(null);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                LogUtil.debug(tag, "onFailed: AdsBean");
                // Routes the empty signal through the inherited helper, whereas the other two
                // callbacks call onEmpty themselves.
                deliverEmpty(listener);
            }
        };
    }
}
