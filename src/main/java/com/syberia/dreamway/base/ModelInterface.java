/*
 * Model contract with a single cancel method, which Presenter.release calls.
 */
package com.syberia.dreamway.base;

public interface ModelInterface{
    void cancel();
}
