/*
 * Groups one-off lookups for address search, departure and destination places, areas, price units,
 * product types and product units. Each lookup sends a request through HttpHelper and passes the
 * response body to a handler built here. Every handler parses the body with DataParser and treats
 * status "1" with non-empty data as success. Requests are tagged with this model so cancel() stops
 * them together; loadPriceConfig given its own tag is the exception. Name search, destinations,
 * departures and areas share one handler, so they all deliver Category lists under the same rules.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.base.ModelInterface;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductItem;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestModel implements ModelInterface {
    private final String tag = "RestModel";

    public void searchAddress(String query, ListListener<Cities> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", query);
        // This uses requestCached, unlike searchChufadiByName, which goes through
        // requestStringTagged; both are tagged with this model for cancel().
        HttpHelper.getInstance().requestCached("http://api.travelhub.example/others/addresssearch", params, true, addressSearchHandler(listener),this);
    }

    public void searchChufadiByName(String key, ListListener<Category> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", key);
        // This shares destinationHandler with loadDestinations, loadChufadi and loadAreas, so a
        // name search reports results in the same Category list shape and under the same empty and
        // null rules.
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/pub/getchufadi_byname", params, destinationHandler(listener),this);
    }


    /**
     * A null tag falls back to the one-argument overload, which tags the request with this model.
     * Any other tag means cancel() on this model will not stop the request, and the caller must
     * cancel by that tag itself.
     */
    public void loadPriceConfig(DataCallback2<String, UserMapResponse.NamedEntry> listener,Object tag) {
        if(tag==null)
            loadPriceConfig(listener);
        else
           HttpHelper.getInstance().requestCached("http://api.travelhub.example/others/configprice", null, true, priceUnitHandler(listener),tag);
    }
    public void loadPriceConfig(DataCallback2<String, UserMapResponse.NamedEntry> listener) {
            // No parameters are sent (a null map), and priceUnitHandler parses the reply into a
            // map of NamedEntry values keyed by string.
            HttpHelper.getInstance().requestCached("http://api.travelhub.example/others/configprice", null, true, priceUnitHandler(listener),this);
    }


    public void loadProductTypes(ListListener<ProductTypeBean> listener) {
        // requestCachedDefault takes no params map. The same productTypeHandler also serves
        // loadShopProductTypes, so both endpoints must return a list of ProductTypeBean.
        HttpHelper.getInstance().requestCachedDefault("http://api.travelhub.example/others/protype", true, productTypeHandler(listener),this);
    }

    public void loadMudidiByIds(String ids, DataCallback2<String, String> listener) {
        HashMap<String, String> params = new HashMap<>();
        // ids is sent verbatim under wstr, and its format is not checked here.
        params.put("wstr", ids);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/pub/getchufamudidiarr", params, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                Type type = new TypeToken<ApiResponse<Map<String, String>>>() {}.getType();
                ApiResponse<Map<String, String>> response = DataParser.INSTANCE.fromJsonType(responseBody,type);
                // A parse failure, a status other than "1" and missing data all map to onEmpty,
                // the same signal as a transport error. An empty but non-null map still counts as
                // a result and goes to onResult.
                if (response == null || !"1".equals(response.getStatus()) || response.getData() == null) {
                    if (listener != null) listener.onEmpty();
                } else {
                    if (listener != null) listener.onResult(response.getData());
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                if (listener != null) listener.onEmpty();
            }
        },this);
    }

    public void loadProductUnits(ListListener<ProductItem> listener) {
        HttpHelper.getInstance().requestCachedDefault("http://api.travelhub.example/others/prodanwei", true, productUnitHandler(listener),this);
    }

    public void loadShopProductTypes(ListListener<ProductTypeBean> listener) {
        HttpHelper.getInstance().requestCachedDefault("http://api.travelhub.example/others/shoppro", true, productTypeHandler(listener),this);
    }

    public void loadDestinations(Map<String,String> params,ListListener<Category> listener) {
        // Destinations, departures (loadChufadi) and areas differ only by endpoint, and params are
        // passed through unchanged.
        HttpHelper.getInstance().requestCached("http://api.travelhub.example/pub/getmudidi",params, true, destinationHandler(listener),this);
    }

    public void loadChufadi(Map<String,String> params, ListListener<Category> listener) {
        HttpHelper.getInstance().requestCached("http://api.travelhub.example/pub/getchufadi", params, true, destinationHandler(listener),this);
    }

    public void loadAreas(Map<String,String> params, ListListener<Category> listener) {
        HttpHelper.getInstance().requestCached("http://api.travelhub.example/others/area", params, true, destinationHandler(listener),this);
    }


    private ResponseCallback<String> addressSearchHandler(ListListener<Cities> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String res) {
                LogUtil.verbose(tag, "onSucceed : " + res);
                Type type = new TypeToken<ApiResponse<List<Cities>>>() {}.getType();
                ApiResponse<List<Cities>> response = DataParser.INSTANCE.fromJsonType(res,type);
                // An unparsed body, a status other than "1", null data or an empty list all become
                // onSuccess(null) rather than onEmpty. onEmpty is kept for transport errors, so
                // listeners must null-check the success argument.
                if (response == null || !"1".equals(response.getStatus()) || response.getData() == null || response.getData().size() == 0) {
                    notifySuccess((ArrayList<Cities>) null, listener);
                } else {
                    // The items are copied into a new ArrayList because notifySuccess takes an
                    // ArrayList and the parsed data is only typed as List.
                    notifySuccess(new ArrayList<>(response.getData()), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                notifyFailed(listener);
            }
        };
    }


    //配置价格单位
    private ResponseCallback<String> priceUnitHandler(final DataCallback2<String, UserMapResponse.NamedEntry> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.verbose(tag, "priceUnitHandler:" + responseBody);
                // The body is parsed straight into UserMapResponse rather than an ApiResponse
                // wrapper, so that class must supply its own status and data, as the checks below
                // read them from it.
                Type type = new TypeToken<UserMapResponse>() {
                }.getType();
                UserMapResponse response = DataParser.INSTANCE.fromJsonType(responseBody, type);
                // As in loadMudidiByIds, every non-success case becomes onEmpty, so a parse
                // failure and a network error look the same to the listener.
                if (response == null || !"1".equals(response.getStatus()) || response.getData() == null) {
                    if (listener != null) listener.onEmpty();
                } else {
                    if (listener != null) listener.onResult(response.getData());
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                if (listener != null) listener.onEmpty();
            }
        };
    }

    private ResponseCallback<String> productTypeHandler(ListListener<ProductTypeBean> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.debug(tag, "onSucceed: " + responseBody);
                Type t = new TypeToken<ApiResponse<ArrayList<ProductTypeBean>>>() {
                }.getType();
                ApiResponse<ArrayList<ProductTypeBean>> o = DataParser.INSTANCE.fromJsonType(responseBody, t);
                // Unlike the other list handlers, this calls the listener directly and passes the
                // same parsed ArrayList object. An empty or failed reply gives onSuccess(null),
                // and a transport error gives onEmpty.
                if (o == null || !"1".equals(o.getStatus()) || o.getData() == null || o.getData().size() == 0) {
                    if (listener != null) listener.onSuccess(null);
                } else {
                    if (listener != null) listener.onSuccess(o.getData());
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                if (listener != null) listener.onEmpty();
            }
        };
    }

    private ResponseCallback<String> productUnitHandler(final ListListener<ProductItem> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String res) {
                LogUtil.verbose(tag, "onSucceed : " + res);
                Type type = new TypeToken<ApiResponse<List<ProductItem>>>() {}.getType();
                ApiResponse<List<ProductItem>> response = DataParser.INSTANCE.fromJsonType(res,type);
                if (response == null || !"1".equals(response.getStatus()) || response.getData() == null || response.getData().size() == 0) {
                    notifySuccess((ArrayList<ProductItem>) null, listener);
                } else {
                    notifySuccess(new ArrayList<>(response.getData()), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                notifyFailed(listener);
            }
        };
    }

    //目的地
    private ResponseCallback<String> destinationHandler(final ListListener<Category> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String res) {
                LogUtil.verbose(tag, "onSucceed : " + res);
                Type type = new TypeToken<ApiResponse<List<Category>>>() {}.getType();
                ApiResponse<List<Category>> response = DataParser.INSTANCE.fromJsonType(res,type);
                if (response == null || !"1".equals(response.getStatus()) || response.getData() == null || response.getData().size() == 0) {
                    notifySuccess((ArrayList<Category>) null, listener);
                } else {
                    notifySuccess(new ArrayList<>(response.getData()), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                // The onError parameter named tag shadows the field, so the log tag is reached
                // through RestModel.this.
                LogUtil.verbose(RestModel.this.tag, "onFailed: " + error);
                notifyFailed(listener);
            }
        };
    }

    @Override
    public void cancel() {
        // This cancels every request this model tagged with itself; a loadPriceConfig call given
        // its own tag is not included.
        HttpHelper.getInstance().cancelByTag(this);
    }

    /**
     * This is a null-safe bridge to the listener, and a null data list passes through unchanged to
     * mean no results.
     */
    private <N> void notifySuccess(ArrayList<N> data, ListListener<N> listener) {
        if (listener != null) listener.onSuccess(data);
    }

    /**
     * This is used only for transport errors in the list handlers, which keeps onEmpty distinct
     * from an empty-result success.
     */
    private <O> void notifyFailed(ListListener<O> listener) {
        if (listener != null) listener.onEmpty();
    }
}
