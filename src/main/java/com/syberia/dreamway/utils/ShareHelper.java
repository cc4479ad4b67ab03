/*
 * Wraps a UMeng ShareAction that shares one web link, with an optional title, a description and a
 * thumbnail, through a panel listing Sina Weibo, QZone, QQ, WeChat and WeChat Moments. The static
 * factories fill in defaults and call one of two private constructors. Those constructors differ
 * only in whether the thumbnail comes from a drawable resource id or an image URL string. The
 * ShareAction is built once at construction, and open() shows its panel, reporting results to the
 * given listener.
 */
package com.syberia.dreamway.utils;

import android.app.Activity;

import com.syberia.dreamway.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * Built fully in the constructor and reused by every open() call.
     */
    private final ShareAction shareAction;

    private ShareHelper(Activity activity,int icon,String navigationUrl,String webTitle,String description,UMShareListener callback){
        UMWeb web = new UMWeb(navigationUrl);
        if (webTitle != null){
            web.setTitle(webTitle);
        }
        if (description != null){
            web.setDescription(description);
        }else {
            // A null description becomes an empty string, while a null title is simply left unset.
            web.setDescription("");
        }
        web.setThumb(new UMImage(activity, icon));//分享图标
        shareAction = new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback);
    }

    /**
     * Same as the resource-id constructor, except that the UMImage thumbnail is built from the
     * shareImageUrl string.
     */
    private ShareHelper(Activity activity,String shareImageUrl,String navigationUrl,String webTitle,String description,UMShareListener callback){
        UMWeb web = new UMWeb(navigationUrl);
        if (webTitle != null){
            web.setTitle(webTitle);
        }
        if (description != null){
            web.setDescription(description);
        }else {
            web.setDescription("");
        }
        web.setThumb(new UMImage(activity, shareImageUrl));//分享图标
        shareAction = new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback);
    }

    public void open(){
        shareAction.open();
    }

    /**
     * Uses the app's launcher mipmap as the thumbnail.
     */
    public static ShareHelper createWithDefaultIcon(Activity activity,String navigationUrl,String webTitle,String description,UMShareListener callback){
        return create(activity, R.mipmap.ic_launcher,navigationUrl,webTitle,description,callback);
    }

    /**
     * Passes a null title, so the link gets no title, and through createWithTitle it also gets an
     * empty description.
     */
    public static ShareHelper createWithIcon(Activity activity,int icon,String navigationUrl,UMShareListener callback){
        return createWithTitle(activity,icon,navigationUrl,null,callback);
    }

    public static ShareHelper createWithTitle(Activity activity,int icon,String navigationUrl,String webTitle,UMShareListener callback){
        return new ShareHelper(activity,icon,navigationUrl,webTitle,"",callback);
    }

    public static ShareHelper create(Activity activity,int icon,String navigationUrl,String webTitle,String description,UMShareListener callback){
        return new ShareHelper(activity,icon,navigationUrl,webTitle,description,callback);
    }

    /**
     * Here navigationUrl comes before shareImageUrl, but the constructor takes them the other way
     * round, so this call swaps them back.
     */
    public static ShareHelper createWithImage(Activity activity,String navigationUrl, String shareImageUrl,String webTitle,String description,UMShareListener callback){
        return new ShareHelper(activity,shareImageUrl,navigationUrl,webTitle,description,callback);
    }


}
