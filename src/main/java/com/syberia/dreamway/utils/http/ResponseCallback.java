package com.syberia.dreamway.utils.http;

/**
 * <p>
 * <b>Description:</b> 用于Http请求回调的接口. <br>
 *<p>
 * @param <T> 请求结果的类型。
 */

public interface ResponseCallback<T>{
    void onResult(int what, T result);

    void onError(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
