package com.syberia.dreamway.utils.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Each request method returns a Cancelable that cancels that one request. When a non-null
 * cancelTag is given, the request is also registered under that tag, so cancelByTag can cancel it
 * along with every other request that shares the tag.
 */
public interface HttpEngine {



    /**
     *  get请求，可以监听缓存
     * @param url
     * @param retry
     * @param params
     * @param failedReadCache
     * @param tag 供回调时区分
     * @param listener
     * @param cancelTag 取消的标签
     * @return
     */
    Cancelable getWithCache(String url, int retry, Map<String, String> params, boolean failedReadCache, Object tag, ResponseCallback<String> listener, Object cancelTag);

    /**
     * 上传文件的post请求
     * @param url
     * @param params
     * @param key
     * @param files
     * @param listener
     * @param cancelTag 用于取消的标签
     * @return
     */
    Cancelable postFiles(String url, Map<String, String> params, String key, List<File> files, ResponseCallback<String> listener, Object cancelTag);



    /**
     * 正常的Post返回string的请求
     * @param what
     * @param url
     * @param retryCount 重试次数
     * @param param
     * @param listener
     * @param cancelTag 取消的标签
     * @return
     */
    Cancelable postWithRetry(int what, String url, int retryCount, Map<String, String> param, final ResponseCallback<String> listener, Object cancelTag);

    /**
     * 向key添加多个值
     * @param what
     * @param url
     * @param params
     * @param key
     * @param values
     * @param responseSimpleListener
     * @return
     */
    Cancelable postMultiValues(final int what, final String url, Map<String, String> params, String key, List<String> values, final ResponseCallback<String> responseSimpleListener, Object cancelTag);




    /**
     * 根据标签取消请求
     * @param tag
     */
    void cancelByTag(Object tag);

    /**
     * 取消全部请求
     */
    void cancelAll();




}
