/*
 * Both public methods end in clearUserSession, which removes the stored token, password and user
 * info, saves the current uid under two apply_ keys, resets the session and logs out of
 * JMessageClient. Type 0 then opens TouristMainActivity, and both types post a TypeHolder carrying
 * the type on the event bus.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.torsanor.afccutil.prefs.PrefsStore;

/**
 * 一般用于，用户注销，返回未登录状态，跳到{@linkplain TouristMainActivity}.
 * 
 */
public class SessionUtils {
	
	/**
	 * 注销当前用户，清空与用户相关信息，返回未登陆状态。
	 */
	public static void logout(Context context){
		clearUserSession(context, 1);
	}
	
	/**
	 * 返回未登录状态，游客模式
	 */
	public static void logoutToTourist(Context context){
		clearUserSession(context, 0);
	}
	
	private static void clearUserSession(Context context,  int logoutType){
		PrefsStore.remove(context, "sp_user_token");
		// The uid is read before resetUser runs, so it is the outgoing user's.
		PrefsStore.putObject(context, "apply_expert_save", UserSession.getCurrentUserInfo().getUid());
		PrefsStore.putObject(context, "apply_org_save", UserSession.getCurrentUserInfo().getUid());
		UserSession.resetUser();
		JMessageClient.logout();
		PrefsStore.remove(context, "sp_pass_word");
		PrefsStore.remove(context, "sp_user_info");

		if (logoutType == 0){
			Intent intent = new Intent(context, TouristMainActivity.class);
			context.startActivity(intent);
		}
				

		EventBusHelper.getInstance().post(new TypeHolder(logoutType));
	}
}
