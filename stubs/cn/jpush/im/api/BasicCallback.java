// Stand-in for the JMessage SDK (cn.jpush.im.api.BasicCallback), not served here: the answer of
// an asynchronous call, 0 = success, otherwise an error code and its description. The stand-in
// calls it on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
