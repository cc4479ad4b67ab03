/*
 * Pairs an int type with a string id in public fields.
 */
package com.syberia.dreamway.beans;

public class TypeIdBean {
    public int type;
    public String id;

    public TypeIdBean(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
