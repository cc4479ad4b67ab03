/*
 * Loads data for the merchant's own page. Stats come through the base MerchantRatingModel, order
 * counts through OrderStatisticsModel, and the user profile through DWLogModel. Stats go to the
 * MineView's onResult and onFailed at index 0, while order counts go to showItem or showText.
 * refreshUserInfo replaces the session user and posts a TypeHolder(2) event on the default
 * EventBus when the account type changes. release calls cancel on the order-count model after the
 * base release.
 */
package com.syberia.dreamway.merchant.presenter;

import android.text.TextUtils;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.view.MineView;
import com.syberia.dreamway.merchant.mine.stats.OrderCounts;
import com.syberia.dreamway.merchant.mine.stats.OrderStats;
import com.syberia.dreamway.model.DWLogModel;
import com.syberia.dreamway.model.MerchantRatingModel;
import com.syberia.dreamway.model.OrderStatisticsModel;
import com.torsanor.afccutil.prefs.PrefsStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家Fragment加载器
 */

public class MerchantMinePresenter extends BasePresenter<MerchantRatingModel,MineView> {
    /**
     * Order-count model shared by both loadShopInfo variants.
     */
    private OrderStatisticsModel shopService;
    /**
     * Profile model used only by refreshUserInfo.
     */
    private DWLogModel userInfoService;

    public MerchantMinePresenter(MineView mView) {
        super(mView);
        model = new MerchantRatingModel();
        shopService = new OrderStatisticsModel();
        userInfoService = new DWLogModel();
    }

    public void loadMineInfo(String uid){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        // Sends the uid; the OrderStats result or the failure message arrives at index 0 with no
        // tag.
        model.request(params, new DataListener<OrderStats>() {
            @Override
            public void onSuccess(OrderStats data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,null,data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    viewRef.get().onFailed(0,null,msg);
                }
            }
        });
    }

    public void loadShopInfo(String uid){
        Map<String,String> params = new HashMap<>();
        // The uid is sent under "gysuid". loadShopInfoByUid sends the same value under "uid", and
        // both deliver the OrderCounts result to showItem.
        params.put("gysuid",uid);
        shopService.request(params, new DataListener<OrderCounts>() {
            @Override
            public void onSuccess(OrderCounts data) {
                if(isViewAttached()){
                    viewRef.get().showItem(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    // A failure is shown as text through showText instead of going through
                    // onFailed.
                    viewRef.get().showText(msg);
                }
            }
        });
    }

    public void loadShopInfoByUid(String uid) {
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        shopService.request(params, new DataListener<OrderCounts>() {
            @Override
            public void onSuccess(OrderCounts data) {
                if(isViewAttached()){
                    viewRef.get().showItem(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    viewRef.get().showText(msg);
                }
            }
        });
    }

    public void refreshUserInfo(){
        userInfoService.getUserInfo(new DataListener<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 data) {
                // The session is replaced only when the returned account type is non-null and
                // differs from the current one. An equal or missing type leaves the session
                // untouched and posts no event.
                if(data.getIsusertypes()!= null &&!data.getIsusertypes().equals(UserSession.getCurrentUserInfo().getIsusertypes())){
                    // When the server omits the password, the locally stored one under
                    // "sp_pass_word", kept encrypted, is used instead, so the new session info keeps
                    // a password. A missing preference yields the empty-string default.
                    if(TextUtils.isEmpty(data.getPasswd())){
                        String ePass = (String) PrefsStore.getObject("sp_pass_word", "");
                        data.setPasswd(ePass);
                    }
                    UserSession.setUserInfo(data);
                    // Posted after the session is updated, so subscribers that read UserSession
                    // see the new info.
                    EventBus.getDefault().post(new TypeHolder(2));
                }
            }

            // Failures are ignored, and the session keeps its current info.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void release() {
        super.release();
        if(shopService != null){
            shopService.cancel();
        }
    }
}
