/*
 * Play type with a name. id has no accessor and stays null when the bean is built with the name
 * constructor.
 */
package com.syberia.dreamway.tourist.stamp.beans;

/**
 * 同行玩法（others/tongxinwf）
 */
public class PlayType {

    private String id;
    private String name;

    public PlayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
