/*
 * Loads a user's deliveries and profile by uid through two separate models, and splits a
 * URL-encoded share link into its title, image, description and url values. Each result reaches
 * the DeliveryCallback view only while isViewAttached reports it attached. The two requests are
 * independent, so their replies may arrive in either order.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.DeliverModel;
import com.syberia.dreamway.model.UserBriefModel;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.callback.DeliveryCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliveryPresenter extends BasePresenter<DeliverModel, DeliveryCallback> {

    /**
     * Second model, used only by loadTouristInfo; the inherited model field serves loadDeliveries.
     */
    private UserBriefModel touristModel;

    public DeliveryPresenter(DeliveryCallback mView) {
        super(mView);
        model = new DeliverModel();
        touristModel = new UserBriefModel();
    }

    public void loadDeliveries(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        model.request(map, new ListListener<DeliveryBean>() {
            @Override
            public void onSuccess(ArrayList<DeliveryBean> beans) {
                if (isViewAttached()) {
                    viewRef.get().onDeliveries(beans);
                }
            }

            @Override
            public void onEmpty() {
                // An empty delivery list is reported as onCheck(null), not as onDeliveries with an
                // empty list.
                if (isViewAttached()) {
                    viewRef.get().onCheck(null);
                }
            }
        });
    }

    public void loadTouristInfo(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        touristModel.request(map, new DataListener<UserProfile>() {
            @Override
            public void onSuccess(UserProfile profile) {
                if (isViewAttached()) {
                    viewRef.get().onTourist(profile);
                }
            }

            @Override
            public void onFailure(String error) {
                if (isViewAttached()) {
                    viewRef.get().onDelete(error);
                }
            }
        });
    }

    public void parseShareLink(String shareUrl) {
        String decode;
        try {
            // The whole link is decoded once before matching, so encoded separators become plain
            // ones, e.g. title%3DA%26img%3DB decodes to title=A&img=B.
            decode = URLDecoder.decode(shareUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // Each value runs from after its key up to the next & or the end; for title=A&img=B, title
        // is A, imgUrl B, and a missing key such as describe gives null.
        String title = extractParam("title=([^&]+)", decode);
        String imgUrl = extractParam("img=([^&]+)", decode);
        String desc = extractParam("describe=([^&]+)", decode);
        String url = extractParam("url=([^&]+)", decode);
        if (isViewAttached()) {
            viewRef.get().onAddressSaved(title, imgUrl, desc, url);
        }
    }

    /**
     * Compiles the pattern on every call and returns group 1 of the first match, or null when
     * nothing matches.
     */
    private String extractParam(String regx, String content) {
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
