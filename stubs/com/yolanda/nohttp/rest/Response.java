// Stand-in for NoHttp (com.yolanda.nohttp.rest, not served): the outcome of a request: the parsed
// body, or the exception that ended it, and the time the network took.
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final Request<T> request;
    private final T result;
    private final Exception exception;
    private final long networkMillis;

    Response(Request<T> request, T result, Exception exception, long networkMillis) {
        this.request = request;
        this.result = result;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Object getTag() {
        return request.getTag();
    }

    public Exception getException() {
        return exception;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }
}
