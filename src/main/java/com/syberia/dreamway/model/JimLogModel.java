/*
 * Signs the current user into the JMessage chat service using the app uid, and translates the
 * SDK's numeric result code into success or one of a few fixed failure texts.
 */
package com.syberia.dreamway.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserSession;
import com.torsanor.afccutil.util.LogUtil;

import java.util.Map;

//登录 JMessage 时, 用户名为原始 uid 加前缀"gwx"

public class JimLogModel extends BaseModel<Object> {
    private final String tag = "JimLogModel";
    @Override
    public void request(Map<String, String> params, final DataListener<Object> listener) {
        // With no uid there is nothing to sign in as, so the listener is told directly through
        // onFailure, not deliverFailure, and the SDK is never called.
        if(UserSession.getCurrentUserInfo().getUid() == null){
            LogUtil.verbose(tag, "getData : 没有登陆示例应用");
            listener.onFailure("登陆失败");
            return;
        }

        JMessageClient.login("gwx" + UserSession.getCurrentUserInfo().getUid(), "YOUR_JMESSAGE_PASSWORD", new BasicCallback() {
            @Override
            public void gotResult(int i, String msg) {
                LogUtil.debug(tag, "gotResult: "+i+";"+msg);
                // 0 is success; each listed code maps to the text beside it, two codes share one
                // text, and any other code gets the same generic text used in the uid check above.
                if (i == 0) {
                    deliverSuccess(null, listener);
                }else if(i == 871102){
                    deliverFailure("请求失败，请检查网络", listener);
                }else if(i == 871201){
                    deliverFailure("响应超时", listener);
                }else if(i == 871304){
                    deliverFailure("密码错误", listener);
                }else if(i == 871303){
                    deliverFailure("密码错误", listener);
                }else{
                    deliverFailure("登陆失败", listener);
                }
            }
        });
    }

    @Override
    public void cancel() {
        //不发http请求, 没什么好关闭的
    }
}
