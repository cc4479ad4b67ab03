/*
 * Mutable holder for a single boolean, set on construction.
 */
package com.syberia.dreamway.beans;

public class BooleanFlag {
    public boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
