/*
 * Loads a tourist's UserProfile through a UserBriefModel and returns it to a TouristCallback view,
 * together with a state and a payload supplied by the caller. onLoad and loadTouristInfo query
 * with the inherited params, while loadTouristInfoByUid builds its own uid map and always reports
 * state 0. A successful reply with a null profile is reported as an error with a null message.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.UserBriefModel;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.callback.TouristCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TouristDetailPresenter extends BasePresenter<UserBriefModel, TouristCallback> {

    public TouristDetailPresenter(TouristCallback mView) {
        super(mView);
        model = new UserBriefModel();
    }

    @Override
    public void onLoad(int state) {
        // A load started through onLoad carries no payload.
        loadTouristInfo(state, null);
    }

    public void loadTouristInfo(final int state, final Object payload) {
        model.request(params, new DataListener<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                if (result == null) {
                    notifyError(state, payload, null);
                } else {
                    notifyTouristInfo(state, payload, result);
                }
            }

            @Override
            public void onFailure(String error) {
                notifyError(state, payload, error);
            }
        });
    }

    public void loadTouristInfoByUid(String uid, final Object payload) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Only the success path reads the payload through this weak reference, so there it may
        // arrive as null if the payload was collected before the reply came back.
        final WeakReference<Object> reference = new WeakReference<>(payload);
        model.request(params, new DataListener<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                if (result == null) {
                    notifyError(0, reference.get(), null);
                } else {
                    notifyTouristInfo(0, reference.get(), result);
                }
            }

            @Override
            public void onFailure(String error) {
                notifyError(0, payload, error);
            }
        });
    }

    /**
     * Both notify helpers read viewRef.get() once and skip the call when it is null.
     */
    protected void notifyError(int state, Object payload, String error) {
        TouristCallback touristView = viewRef.get();
        if (touristView != null) {
            touristView.onFailed(state, payload, error);
        }
    }

    protected void notifyTouristInfo(int state, Object payload, UserProfile data) {
        TouristCallback touristView = viewRef.get();
        if (touristView != null) {
            touristView.onResult(state, payload, data);
        }
    }
}
