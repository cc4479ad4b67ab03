/*
 * Loads either an online product list or a merchant search for a ProductListView, chosen by a
 * state code. State 0 queries the product model by title, and state 1 builds a where-clause string
 * for the search model with the current user's credentials. Both use 30 items per page and report
 * empty replies as onStateChanged with the same state, so the view can tell which mode came back
 * empty. Other state values start no request.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.model.OrgSearchModel;
import com.syberia.dreamway.model.ProductListModel;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.view.ProductListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductListPresenter extends BasePresenter<ProductListModel, ProductListView> {

    /**
     * Used only by the state 1 search; cancelled in release.
     */
    private final OrgSearchModel searchModel;

    public ProductListPresenter(ProductListView view) {
        super(view);
        searchModel = new OrgSearchModel();
    }

    /**
     * Dispatch on state: 0 lists products, 1 runs the search, and any other value is ignored
     * without notifying the view.
     */
    public void load(int state, int page, String keyword) {
        switch (state) {
            case 0:
                loadProducts(state, page, keyword);
                break;
            case 1:
                loadSearch(state, page, keyword);
                break;
            default:
                break;
        }
    }

    /**
     * Example: the keyword it's becomes it''s, and a\b becomes a\\b, before either is placed
     * inside the two like patterns.
     */
    private void loadSearch(final int state, int page, String keyword) {

        // the keyword goes into a where clause, so quotes and backslashes are escaped first
        String safeKeyword = keyword == null ? null : keyword.replace("\\", "\\\\").replace("'", "''");

        Map<String, String> params = new HashMap<>();
        // Expects getCurrentUserInfo to return a user, since uid, username and passwd are all read
        // from it.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        params.put("p", "" + page);
        params.put("pnum", "30");
        // Matches a merchant when both xuke and license approvals are '1' and zname contains the
        // keyword, or when the daren approval is '1' and nickname contains it.
        params.put("wstr", "(approve_xuke='1' and approve_license='1' and zname like '%" + safeKeyword + "%') or ( approve_daren='1' and nickname like '%" + safeKeyword + "%')");

        searchModel.request(params, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> datas) {
                if (isViewAttached()) {
                    // Search hits go to showProducts rather than onData, so the view receives them
                    // through a different call than the product list.
                    viewRef.get().showProducts(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    /**
     * The keyword is sent unescaped as the title field, together with online "1" and 30 items per
     * page.
     */
    private void loadProducts(final int state, int page, String keyword) {

        HashMap<String, String> params = new HashMap<>();
        params.put("p", "" + page);
        params.put("online", "1");
        params.put("title", keyword);
        params.put("pnum", "30");

        model.getProductList(params, new ListListener<ProductBean>() {
            @Override
            public void onSuccess(ArrayList<ProductBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().onData(state, datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    @Override
    public void release() {
        // Base cleanup first, then the search model created in the constructor.
        super.release();
        if (searchModel != null) {
            searchModel.cancel();
        }
    }
}
