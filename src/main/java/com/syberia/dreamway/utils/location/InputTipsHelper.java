/*
 * Runs an asynchronous AMap input-tips query for a name within a city code, and turns each
 * returned tip into a LatLngOption built from its name and point. The SDK calls onGetInputtips
 * when the query completes, and the listener is told of the options or of a fixed not-found
 * message.
 */
package com.syberia.dreamway.utils.location;

import android.content.Context;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.syberia.dreamway.tourist.main.beans.LatLngOption;

import java.util.ArrayList;
import java.util.List;

public class InputTipsHelper {

    public interface TipsCallback {
        void onTipsFound(List<LatLngOption> options);
        void onError(String message);
    }

    public static void searchTips(Context context, final String name, final String cityCode, final TipsCallback listener) {
        InputtipsQuery inputquery = new InputtipsQuery(name, cityCode);
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // A null or empty list counts as failure, so onTipsFound never receives an empty
                // list.
                if (rCode == 1000 && tipList != null && tipList.size() != 0) {// 正确返回
                    List<LatLngOption> list = new ArrayList<LatLngOption>();
                    for (int i = 0; i < tipList.size(); i++) {
                        Tip tip = tipList.get(i);
                        list.add(new LatLngOption(tip.getName(), tip.getPoint()));
                    }
                    if (listener != null) {
                        listener.onTipsFound(list);
                    }
                } else {// 异常情况处理
                    if (listener != null) {
                        listener.onError("没有搜索到位置信息");
                    }
                }
            }
        });
        // Returns at once; results arrive only through the listener set above, which is why that
        // listener is set before this call.
        inputTips.requestInputtipsAsyn();
    }

}
