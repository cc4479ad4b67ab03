/*
 * Loads a page of companion posts and marks the ones named in the reply's likes value. request
 * sends params tagged with this model. The callback parses an ApiResponse wrapping a
 * DataListResponse and takes its rs items. If likes is present, it scans likes for ids before
 * delivering the list. Empty or failed replies give success with null, and transport errors give
 * deliverEmpty.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StampModel2 extends BaseListModel<CompanionBean> {
    private final String tag = "StampModel";

    @Override
    public void request(Map<String, String> params, ListListener<CompanionBean> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/tongxing/lists", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<CompanionBean> listener) {
        return new ResponseCallback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(int what, String responseBody) {
                Type type = new TypeToken<ApiResponse<DataListResponse<CompanionBean>>>() {
                }.getType();
                ApiResponse<DataListResponse<CompanionBean>> res = DataParser.INSTANCE.fromJsonType(responseBody, type);
                if (res == null || !"1".equals(res.getStatus()) || res.getData() == null || res.getData().getRs() == null || res.getData().getRs().size() == 0) {
                    deliverSuccess((ArrayList<CompanionBean>) null, listener);
                } else {
                    DataListResponse<CompanionBean> data = res.getData();
                    ArrayList<CompanionBean> rs = data.getRs();
                    if (data.getLikes() != null) {
                        LogUtil.verbose(tag, "like:" + data.getLikes().toString());
                        // Mark every item whose id appears among the liked ids
                        Pattern p = Pattern.compile("\\d+");
                        // Ids are pulled from the text form of likes, one maximal digit run each,
                        // so only that string matters, not the type of likes. For example, a text
                        // form of [5, 12] yields 5 and then 12, and an item whose getId() equals
                        // "12" is marked.
                        Matcher matcher = p.matcher(data.getLikes().toString());
                        while (matcher.find()) {
                            String id = matcher.group();
                            LogUtil.verbose(tag, "id:" + id);
                            // Every item is checked against every id with no early exit, so items
                            // sharing an id are all marked. Items that match nothing keep whatever
                            // collected flag they were parsed with.
                            for (int i = 0; i < rs.size(); i++) {
                                if (id.equals(rs.get(i).getId())) {
                                    rs.get(i).setIsCollected(true);
                                }
                            }
                        }
                    }
                    deliverSuccess(rs, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                deliverEmpty(listener);
            }
        };
    }
}
