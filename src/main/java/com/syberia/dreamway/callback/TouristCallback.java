/*
 * State callback whose successful result arrives as a UserProfile.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.tourist.main.beans.UserProfile;

public interface TouristCallback extends StateCallback<UserProfile>{}
