/*
 * Base for models that load a single object. request and createCallback do nothing here, so
 * subclasses report through deliverSuccess or deliverFailure, which skip a null listener. cancel
 * drops HTTP requests tagged with this instance.
 */
package com.syberia.dreamway.base;

import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.util.Map;

public abstract class BaseModel<T> implements DataModel<T> {


    @Override
    public void request(Map<String, String> params, DataListener<T> listener) {
    }

    @Override
    public void cancel() {
        HttpHelper.getInstance().cancelByTag(this);
    }

    protected ResponseCallback<String> createCallback(final DataListener<T> listener) {
        return null;
    }

    protected void deliverFailure(String reason, DataListener<T> listener) {
        if (listener != null)
            listener.onFailure(reason);
    }

    protected void deliverSuccess(T data, DataListener<T> listener) {
        if (listener != null)
            listener.onSuccess(data);
    }
}
