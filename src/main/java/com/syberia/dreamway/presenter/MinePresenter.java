/*
 * Loads the collection overview through CollectionListModel and splits it into three lists for a
 * MineView: users, products and companions. Any part may be missing, and a missing part reaches
 * the view as null, not as an empty list. A null response sends all three as null. A request
 * failure becomes onStateChanged with the same state.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.model.CollectionListModel;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.MineView;
import com.syberia.dreamway.tourist.mine.beans.CollectionBean;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;

import java.util.List;

public class MinePresenter extends BasePresenter<CollectionListModel, MineView> {

    public MinePresenter(MineView mView) {
        super(mView);
        model = new CollectionListModel();
    }


    @Override
    public void onLoad(final int state) {

        // params is inherited state and is not set in this class.
        model.request(params, new DataListener<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean collectionBean) {
                // A null bean is still treated as a success: the view gets showMineData with three
                // nulls instead of an error state.
                if (collectionBean != null) {
                    DataListResponse<ProductBean> product = collectionBean.getProduct();
                    DataListResponse<CompanionBean> tongxin = collectionBean.getTongxin();
                    DataListResponse<UserProfile> usersj = collectionBean.getUsersj();

                    // Each list stays null unless its wrapper is present. Otherwise it takes
                    // whatever getRs returns.
                    List<ProductBean> pros = null;
                    List<CompanionBean> coms = null;
                    List<UserProfile> orgs = null;
                    if (product != null) {
                        pros = product.getRs();
                    }

                    if (tongxin != null) {
                        coms = tongxin.getRs();
                    }


                    if (usersj != null) {
                        orgs = usersj.getRs();
                    }


                    // The argument order differs from the fetch order above: users come first,
                    // then products, then companions.
                    showMineData(state, orgs, pros, coms);
                } else {
                    showMineData(state, null, null, null);

                }
            }

            @Override
            public void onFailure(String s) {
                if (isViewAttached()) {
                    showError(state);
                }
            }
        });
    }

    /**
     * Drops the data if the view is no longer attached. The type passed here is the state given to
     * onLoad.
     */
    protected void showMineData(int type, List<UserProfile> orgs, List<ProductBean> pros, List<CompanionBean> companions) {

        if (isViewAttached()) {
            viewRef.get().showMineData(type, orgs, pros, companions);
        }
    }

    protected void showError(int type) {
        if (isViewAttached()) {
            viewRef.get().onStateChanged(type);
        }
    }
}
