/*
 * Immutable event that carries only an int type; whoever posts it decides what the type means.
 */
package com.syberia.dreamway.event;

/**
 * 刷新事件
 */
public class RefreshEvent {

    public final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
