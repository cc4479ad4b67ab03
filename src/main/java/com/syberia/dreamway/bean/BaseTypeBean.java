/*
 * Abstract base holding a title and extra text; subclasses supply getTypes.
 */
package com.syberia.dreamway.bean;

public abstract class BaseTypeBean {
    public String title;
    public String others;

    public abstract String getTypes();
}
