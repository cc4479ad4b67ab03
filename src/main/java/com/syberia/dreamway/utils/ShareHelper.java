package com.syberia.dreamway.utils;

import android.app.Activity;

import com.syberia.dreamway.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c;
import com.umeng.socialize.media.g;
import com.umeng.socialize.media.i;

public class ShareHelper {

    private final ShareAction shareAction;

    private ShareHelper(Activity activity,int icon,String navigationUrl,String webTitle,String description,UMShareListener callback){
        i web = new i(navigationUrl);
        if (webTitle != null){
            web.b(webTitle);
        }
        if (description != null){
            web.a(description);
        }else {
            web.a("");
        }
        web.a(new g(activity, icon));//分享图标
        shareAction = new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(c.SINA,c.QZONE,c.QQ, c.WEIXIN, c.WEIXIN_CIRCLE)
                .setCallback(callback);
    }

    private ShareHelper(Activity activity,String shareImageUrl,String navigationUrl,String webTitle,String description,UMShareListener callback){
        i web = new i(navigationUrl);
        if (webTitle != null){
            web.b(webTitle);
        }
        if (description != null){
            web.a(description);
        }else {
            web.a("");
        }
        web.a(new g(activity, shareImageUrl));//分享图标
        shareAction = new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(c.SINA,c.QZONE,c.QQ, c.WEIXIN, c.WEIXIN_CIRCLE)
                .setCallback(callback);
    }

    public void open(){
        shareAction.open();
    }

    public static ShareHelper createWithDefaultIcon(Activity activity,String navigationUrl,String webTitle,String description,UMShareListener callback){
        return create(activity, R.mipmap.ic_launcher,navigationUrl,webTitle,description,callback);
    }

    public static ShareHelper createWithIcon(Activity activity,int icon,String navigationUrl,UMShareListener callback){
        return createWithTitle(activity,icon,navigationUrl,null,callback);
    }

    public static ShareHelper createWithTitle(Activity activity,int icon,String navigationUrl,String webTitle,UMShareListener callback){
        return new ShareHelper(activity,icon,navigationUrl,webTitle,"",callback);
    }

    public static ShareHelper create(Activity activity,int icon,String navigationUrl,String webTitle,String description,UMShareListener callback){
        return new ShareHelper(activity,icon,navigationUrl,webTitle,description,callback);
    }

    public static ShareHelper createWithImage(Activity activity,String navigationUrl, String shareImageUrl,String webTitle,String description,UMShareListener callback){
        return new ShareHelper(activity,shareImageUrl,navigationUrl,webTitle,description,callback);
    }


}
