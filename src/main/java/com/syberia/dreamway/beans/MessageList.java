/*
 * Holds a list of UserProfile entries; the constructor keeps the reference passed in and does not
 * copy it.
 */
package com.syberia.dreamway.beans;

import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.List;

public class MessageList {
    public List<UserProfile> messages;

    public MessageList(List<UserProfile> messages) {
        this.messages = messages;
    }
}
