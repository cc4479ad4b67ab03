/*
 * Base for list-loading models. request and createCallback do nothing here, so subclasses report a
 * list or an empty result through the deliver helpers, which skip a null listener. cancel drops
 * HTTP requests tagged with this model instance.
 */
package com.syberia.dreamway.base;

import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseListModel<T> implements ListModel<T> {


    @Override
    public void request(Map<String, String> params, ListListener<T> listener) {
    }

    @Override
    public void cancel() {
        HttpHelper.getInstance().cancelByTag(this);
    }

    protected ResponseCallback<String> createCallback(final ListListener<T> listener) {
        return null;
    }

    protected void deliverEmpty(ListListener<T> listener) {
        if (listener != null)
            listener.onEmpty();
    }

    protected void deliverSuccess(ArrayList<T> data, ListListener<T> listener) {
        if (listener != null)
            listener.onSuccess(data);
    }
}
