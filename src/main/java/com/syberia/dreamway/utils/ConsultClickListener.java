/*
 * Click handler that opens a chat screen with a given user. It first requires a login through
 * LoginUtil. If the logged-in user's uid equals the target id, it only shows a toast. Otherwise it
 * starts CommunicateActivity with the target's id, nickname and avatar URL as extras. The shorter
 * constructors leave the nickname and avatar null, so those extras are sent as null.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.commonfunction.CommunicateActivity;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

/**
 * 咨询点击监听事件
 */

public class ConsultClickListener implements View.OnClickListener {
    private final String TAG = "ConsultListenerAA";
    private String userId;
    private Context context;
    private String nickName;
    private String avatarUrl;

    public ConsultClickListener(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    public ConsultClickListener(Context context, String userId, String nickName) {
        this.context = context;
        this.userId = userId;
        this.nickName = nickName;
    }

    public ConsultClickListener(Context context, String userId, String nickName,String avatarUrl) {
        LogUtil.verbose(TAG,"ConsultListener : " + userId +";nick:" + nickName + "" + avatarUrl);
        this.context = context;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void onClick(View v) {
        // A false result ends the click here with no further action.
        if (LoginUtil.checkLoginOrRedirect(context)) {
            if (UserSession.getCurrentUserInfo().getUid().equals(userId)) {
                ToastUtil.showShort(context, "聊天对象是自己");
            } else {
                Intent intent = new Intent(context, CommunicateActivity.class);
                intent.putExtra("communicate_uid", userId);
                intent.putExtra("communicate_nike_name", nickName);
                intent.putExtra("communicate_avatar_url",avatarUrl);
                context.startActivity(intent);
            }
        }
    }
}
