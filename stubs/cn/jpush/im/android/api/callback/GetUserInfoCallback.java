// Stand-in for the JMessage SDK (cn.jpush.im.android.api.callback.GetUserInfoCallback), not served
// here: the answer of JMessageClient.getUserInfo, 0 and the user, or an error code and null.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
