/*
 * Base presenter that holds request parameters, a model and a weak reference to its view, so it
 * does not keep the view alive. The base activity and fragment call release on destroy. release
 * clears the reference and cancels the model if one exists.
 */
package com.syberia.dreamway.base;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class Presenter<M extends ModelInterface, V extends BaseCallback> {
    protected Map<String, String> params = new HashMap<>();
    protected M model;
    protected WeakReference<V> viewRef;

    public Presenter(V mView) {
        viewRef = new WeakReference<V>(mView);
    }

    /**
     * Replaces the map reference rather than copying its entries.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void release (){
        viewRef.clear();
        if (model!=null){
            model.cancel();
        }
    }

}
