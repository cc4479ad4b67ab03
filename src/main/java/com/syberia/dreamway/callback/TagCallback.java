/*
 * State callback with an untyped Object result and no extra methods.
 */
package com.syberia.dreamway.callback;

public interface TagCallback extends StateCallback<Object>{

}
