/*
 * Binds the base data callback to UserProfile, reusing the base type's simple name.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.tourist.main.beans.UserProfile;

public interface DataCallback extends com.syberia.dreamway.base.DataCallback<UserProfile> {
}
