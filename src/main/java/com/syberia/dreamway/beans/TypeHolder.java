/*
 * Wraps one int type code passed to the constructor, publicly mutable.
 */
package com.syberia.dreamway.beans;

public class TypeHolder {
    public int typeCode;

    public TypeHolder(int type) {
        this.typeCode = type;
    }
}
