/*
 * A selectable option made of a display name and a mutable selected flag. The one-argument
 * constructor leaves selected at false, Java's default for booleans.
 */
package com.syberia.dreamway.bean;

/**
 * 可选中的选项(城市、排序方式等)
 */
public class CityBean {

    private String name;
    private boolean selected;

    public CityBean(String name) {
        this.name = name;
    }

    public CityBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
