/*
 * Single-method handle that lets a caller stop a request or download it started.
 */
package com.syberia.dreamway.utils.http;

public interface Cancelable {
    void cancel();
}
