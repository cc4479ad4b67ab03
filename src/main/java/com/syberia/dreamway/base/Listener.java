/*
 * Marker interface with no methods, extended by the result, data and list listeners.
 */
package com.syberia.dreamway.base;

public interface Listener {
}
