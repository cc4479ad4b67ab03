/*
 * Drives a StampCallback view with three kinds of data: paged companion entries through the
 * inherited model, a list of play topics, and area lists for a picker. Each request reports
 * through its own view method, and every report is skipped when the view reference has been
 * cleared. Area lists for area ids "36" and "1" are kept in fields after their first successful
 * load, so later calls for those ids answer without a request.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.callback.StampCallback;
import com.syberia.dreamway.model.CityModel;
import com.syberia.dreamway.model.StampModel;
import com.syberia.dreamway.model.StampModel2;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;

import java.util.ArrayList;

public class StampPresenter extends BasePresenter<StampModel2, StampCallback> {

    private CityModel cityModel;
    private StampModel topicModel;

    /**
     * Cached area lists, filled by loadCities and never cleared; the same list objects are handed
     * to the view.
     */
    private ArrayList<Cities> worldCities;
    private ArrayList<Cities> chinaCities;

    public StampPresenter(StampCallback view) {
        super(view);
        // Assigns the inherited model field directly with the companion model used by onLoad.
        model = new StampModel2();
        cityModel = new CityModel();
        topicModel = new StampModel();
    }

    /**
     * Sends the inherited params map; results and empty replies both carry the caller's state.
     */
    @Override
    public void onLoad(final int state) {

        model.request(params, new ListListener<CompanionBean>() {
            @Override
            public void onSuccess(ArrayList<CompanionBean> datas) {
                showStamps(state, datas);
            }

            @Override
            public void onEmpty() {
                showStampsError(state);
            }
        });
    }

    /**
     * Takes no parameters; a failure resets the view through onReset rather than reporting a
     * state.
     */
    public void loadTopics() {
        topicModel.fetchStamps(new ListListener<PlayType>() {
            @Override
            public void onSuccess(ArrayList<PlayType> data) {
                showTopics(data);
            }

            @Override
            public void onEmpty() {
                onTopicsFailed();
            }
        });
    }

    private void showTopics(ArrayList<PlayType> data) {
        StampCallback stampView = viewRef.get();
        if (stampView != null) {
            stampView.onStampsLoaded(data);
        }
    }

    private void onTopicsFailed() {
        StampCallback stampView = viewRef.get();
        if (stampView != null) {
            stampView.onReset();
        }
    }

    private void showStamps(int state, ArrayList<CompanionBean> datas) {
        StampCallback stampView = viewRef.get();
        if (stampView != null) {
            stampView.onData(state, datas);
        }
    }

    private void showStampsError(int state) {
        StampCallback stampView = viewRef.get();
        if (stampView != null) {
            stampView.onStateChanged(state);
        }
    }

    /**
     * type is passed through to the view so it knows which picker the list belongs to; defaultName
     * is passed along unchanged.
     */
    public void loadCities(final int type, final String areaPid, final String defaultName) {
        // the lists for area "36" and area "1" are cached after the first load
        if ("36".equals(areaPid) && worldCities != null) {
            showCities(type, worldCities, defaultName);
        } else if ("1".equals(areaPid) && chinaCities != null) {
            showCities(type, chinaCities, defaultName);
        } else {
            cityModel.loadAreas(areaPid, new ListListener<Cities>() {
                @Override
                public void onSuccess(ArrayList<Cities> data) {

                    // Only ids "36" and "1" are cached; lists for any other id are shown and then
                    // forgotten.
                    if (null != data && "36".equals(areaPid)) {
                        // Two entries are put in front of the loaded list: after both inserts the
                        // name-only entry is first and the entry with id "1" second. Its id "1" is
                        // the same areaPid whose list is cached in chinaCities.
                        data.add(0, new Cities("中国", "1", 1));
                        data.add(0, new Cities("不限"));
                        worldCities = data;
                    } else if (null != data && "1".equals(areaPid)) {
                        chinaCities = data;
                    }

                    // Runs for every reply, including a null list, which reaches the view as null.
                    showCities(type, data, defaultName);
                }

                @Override
                public void onEmpty() {
                    // Nothing is cached on an empty reply, so the next call for the same id
                    // requests again.
                    StampCallback stampView = viewRef.get();
                    if (stampView != null) {
                        stampView.onSelect(type);
                    }
                }
            });
        }
    }

    private void showCities(int type, ArrayList<Cities> data, String defaultName) {
        StampCallback stampView = viewRef.get();
        if (stampView != null) {
            stampView.onCitiesLoaded(type, data, defaultName);
        }
    }

    @Override
    public void release() {
        // Base cleanup first, then the two extra models declared here.
        super.release();
        if (cityModel != null) {
            cityModel.cancel();
        }
        if (topicModel != null) {
            topicModel.cancel();
        }
    }
}
