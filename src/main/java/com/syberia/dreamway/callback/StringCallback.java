/*
 * State callback whose successful result is delivered as a String.
 */
package com.syberia.dreamway.callback;

public interface StringCallback extends StateCallback<String> {}
