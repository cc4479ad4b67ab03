// Stand-in for NoHttp (com.yolanda.nohttp, not served): the response headers handed to download
// listeners; it wraps okhttp's headers.
package com.yolanda.nohttp;

public class Headers {

    private final okhttp3.Headers headers;

    public Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
