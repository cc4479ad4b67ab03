/*
 * Sends follow, unfollow and favorite-removal requests for one item and reports each outcome to an
 * IndexedCallback view. Every request carries the caller's state, list position and item object
 * through its listener unchanged, so the view can match an asynchronous reply to the row that
 * started it. Success goes to onIndexedResult with the server data, failure to onIndexedTextResult
 * with the message, and both are skipped once the view is detached.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.callback.IndexedCallback;
import com.syberia.dreamway.model.CollectModel;
import com.syberia.dreamway.model.CompanionDeleteModel;

import java.util.HashMap;
import java.util.Map;

public class FollowPresenter extends BasePresenter<CollectModel, IndexedCallback<Object>> {

    /**
     * Second model, used only by cancelFavorite; release cancels it after the base cleanup.
     */
    private CompanionDeleteModel favoriteModel;

    public FollowPresenter(IndexedCallback<Object> view) {
        super(view);
        favoriteModel = new CompanionDeleteModel();
    }

    /**
     * Uses the inherited model's request call; state, position and info are final so the anonymous
     * listener can hand them back unchanged.
     */
    public void follow(final int state, String userId, String proId, final int position, final Object info) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("proid", proId);
        params.put("tbname", "tongxin");

        model.request(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedResult(state, position, info, data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedTextResult(state, position, info, message);
                }
            }
        });
    }

    /**
     * Builds the same uid, proid and tbname map as follow but sends it through cancelCollect, so
     * the two methods differ only in the model call.
     */
    public void unfollow(final int state, String userId, String proId, final int position, final Object info) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("proid", proId);
        params.put("tbname", "tongxin");

        model.cancelCollect(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedResult(state, position, info, data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedTextResult(state, position, info, message);
                }
            }
        });
    }

    /**
     * Unlike follow and unfollow, the item id goes under the key "id" and no tbname is sent, since
     * this request goes to the separate model's delete call.
     */
    public void cancelFavorite(final int state, String userId, String proId, final int position, final Object info) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("id", proId);

        favoriteModel.deleteCompanion(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedResult(state, position, info, data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewAttached()) {
                    viewRef.get().onIndexedTextResult(state, position, info, message);
                }
            }
        });
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the extra model is cancelled as well.
        super.release();
        if (favoriteModel != null) {
            favoriteModel.cancel();
        }
    }
}
