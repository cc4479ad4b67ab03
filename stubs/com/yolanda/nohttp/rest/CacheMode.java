// Stand-in for NoHttp (com.yolanda.nohttp.rest, not served): how a request uses the response cache.
package com.yolanda.nohttp.rest;

public enum CacheMode {
    /** Network only. */
    DEFAULT,
    /** Network first; when the network fails, the last answer kept for the same request is used. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
