/*
 * Fills three independent sections of a CityListView: a paged list of user profiles for a point, a
 * list of category ads and a list of gold-flagged merchants. Each section uses its own model and
 * its own code on an empty reply: 0 for users, 1 for categories and 2 for merchants, so the view
 * can tell which section came back empty. loadAll starts all three requests without waiting, so
 * replies may arrive in any order. Replies are dropped once the view is detached.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.ContentAdsModel;
import com.syberia.dreamway.model.OrgSearchModel;
import com.syberia.dreamway.model.UserBriefModel;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.view.CityListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PointPresenter extends BasePresenter<UserBriefModel, CityListView> {

    /**
     * Serves loadGoldMerchants only.
     */
    private OrgSearchModel goldModel;
    /**
     * Serves loadTypes only.
     */
    private ContentAdsModel categoryModel;

    public PointPresenter(CityListView view) {
        super(view);
        goldModel = new OrgSearchModel();
        categoryModel = new ContentAdsModel();
    }

    /**
     * The search text is used as the point for the first user page; the other two sections ignore
     * it.
     */
    public void loadAll(String search) {
        loadPoint(search);
        loadTypes();
        loadGoldMerchants();
    }

    /**
     * Always starts from page 1; later pages go through loadPointPage directly.
     */
    public void loadPoint(String point) {
        loadPointPage(point, 1);
    }

    /**
     * Sends the point, a page size of 15 and the page number as text, so page 3 is sent as "3".
     */
    public void loadPointPage(String point, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("point", point);
        map.put("pnum", "15");
        map.put("p", "" + page);

        model.loadNearbyUsers(map, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> datas) {
                if (isViewAttached()) {
                    // Every page reports under code 0, so the view must decide itself whether to
                    // replace or append the list.
                    viewRef.get().onData(0, datas);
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
     * The same page request narrowed by usertype, plus proNum sent as ppnum. Replies use the same
     * onData(0) and onStateChanged(0) as loadPointPage, so the view cannot tell the two apart.
     */
    public void loadPointPageByType(String point, int proNum, String type, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("point", point);
        map.put("pnum", "15");
        map.put("ppnum", "" + proNum);
        map.put("usertype", type);
        map.put("p", "" + page);

        model.loadNearbyUsers(map, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> datas) {
                if (isViewAttached()) {
                    viewRef.get().onData(0, datas);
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
     * Asks the ads model for types "3"; a non-empty list goes to appendCities, an empty reply
     * reports code 1.
     */
    public void loadTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("types", "3");

        categoryModel.request(params, new ListListener<AdsBean>() {
            @Override
            public void onSuccess(ArrayList<AdsBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().appendCities(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(1);
                }
            }
        });
    }

    /**
     * Sends pnum "8" and flag_gold "1"; profiles go to showCities, an empty reply reports code 2.
     */
    public void loadGoldMerchants() {
        Map<String, String> params = new HashMap<>();
        params.put("pnum", "8");
        params.put("flag_gold", "1");

        goldModel.request(params, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> datas) {
                if (isViewAttached()) {
                    viewRef.get().showCities(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(2);
                }
            }
        });
    }

    @Override
    public void release() {
        // Base cleanup first, then the two extra models declared in this class.
        super.release();
        if (goldModel != null) {
            goldModel.cancel();
        }
        if (categoryModel != null) {
            categoryModel.cancel();
        }
    }
}
