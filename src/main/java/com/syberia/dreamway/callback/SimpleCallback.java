/*
 * State callback whose result payload is an untyped Object, with nothing added.
 */
package com.syberia.dreamway.callback;

public interface SimpleCallback extends StateCallback<Object> {
}
