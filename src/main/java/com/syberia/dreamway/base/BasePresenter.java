/*
 * Presenter that builds its model by reflection from its first generic type argument, and starts
 * loading through onLoad with state 0.
 */
package com.syberia.dreamway.base;

import java.lang.reflect.ParameterizedType;

public abstract class BasePresenter<M extends ModelInterface, V extends BaseCallback> extends Presenter<M, V> {

    public BasePresenter(V mView) {
        super(mView);
        try {
            // Reads the type arguments of the direct superclass, so the concrete presenter must
            // extend BasePresenter directly and name a model class with a no-argument constructor.
            // If instantiation fails, the error is printed and model stays null.
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Class<?> clz = (Class) pt.getActualTypeArguments()[0];
            model = (M) clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void load() {
        onLoad(0);
    }

    public void onLoad(int state) {
    }


    /**
     * False once release has cleared the reference or the view has been garbage-collected.
     */
    protected boolean isViewAttached() {
        V view = viewRef.get();
        return view != null;
    }
}
