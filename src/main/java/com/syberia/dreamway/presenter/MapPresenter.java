/*
 * Asks UserBriefModel for nearby users around a position and sends each page to a DataCallback
 * with state 0. Two entry points build the same request map but with different page sizes and
 * ppnum values, and their results are handled the same way. An empty result becomes
 * onStateChanged(0). Because both use state 0, the view cannot tell from the state which call a
 * result belongs to.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.UserBriefModel;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.callback.DataCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MapPresenter extends BasePresenter<UserBriefModel, DataCallback> {
    private final String tag = "MapPresenter";

    public MapPresenter(DataCallback mView) {
        super(mView);
        model = new UserBriefModel();
    }

    /**
     * 附近地点查询
     */

    public void fetchPointsByProNum(String position, int proNum, final String userType,int page) {

        // Every value is a string: the numbers are turned into text by concatenating them with "".
        HashMap<String, String> map = new HashMap<>();
        map.put("point", position);
        map.put("pnum", "15");
        map.put("ppnum", proNum + "");
        map.put("usertype", userType);
        map.put("p",page+"");
        LogUtil.debug(tag, "fetch: " + map);
        model.loadNearbyUsers(map, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> models) {
                if (isViewAttached()) {
                    viewRef.get().onData(0, models);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }

    /**
     * Builds the same request as fetchPointsByProNum, but with 30 per page and ppnum fixed at "0".
     */
    public void fetchPoints(String position, final String userType,int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("point", position);
        map.put("pnum", "30");
        map.put("ppnum", 0 + "");
        map.put("usertype", userType);
        map.put("p",page+"");
        LogUtil.debug(tag, "fetch: " + map);
        model.loadNearbyUsers(map, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> models) {
                if (isViewAttached()) {
                    viewRef.get().onData(0, models);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }


    /**
     * Delivers results the same way as the callbacks above, by null-checking the referent, but
     * takes the state from the caller instead of using 0.
     */
    protected void showPoints(int state, ArrayList<UserProfile> points) {
        DataCallback mapInfoView = viewRef.get();

        if (mapInfoView != null) {
            mapInfoView.onData(state, points);
        }
    }

    /**
     * Reports the caller's state to onStateChanged if the view is still referenced.
     */
    protected void showError(int state) {
        DataCallback mapInfoView = viewRef.get();

        if (mapInfoView != null) {
            mapInfoView.onStateChanged(state);
        }
    }
}
