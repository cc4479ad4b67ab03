/*
 * Wraps greenrobot's default EventBus behind a lazily created shared helper, so callers register,
 * unregister and post through one object. Register and unregister exceptions are logged under the
 * "EventBus" tag instead of reaching the caller, while post passes events straight to the bus.
 */
package com.syberia.dreamway.beans;

import com.torsanor.afccutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class EventBusHelper {

    private final String tag = "EventBus";

    private static EventBusHelper instance;
    private EventBus eventBus;

    public EventBusHelper() {
        // The constructor is public, so extra helpers can be made, but each one wraps the same
        // default bus.
        eventBus = EventBus.getDefault();
    }

    public static EventBusHelper getInstance() {
        if (instance == null) {
            // Created on the first call; every later call returns this same instance.
            instance = new EventBusHelper();
        }
        return instance;
    }

    public void register(Object subscriber) {
        try {
            // EventBus throws EventBusException here, for example when the subscriber is already
            // registered; it is logged and not rethrown.
            eventBus.register(subscriber);
        } catch (EventBusException e) {
            LogUtil.error(tag, "unregister : " + e.getMessage());
        }
    }

    public void unregister(Object subscriber) {
        try {
            eventBus.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            LogUtil.error(tag, "unregister : " + e.getMessage());
        }
    }

    public void post(Object event) {
        eventBus.post(event);
    }

}
