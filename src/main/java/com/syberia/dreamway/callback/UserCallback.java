/*
 * State callback whose successful result is delivered as a UserInfo2.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.bean.UserInfo2;

public interface UserCallback extends StateCallback<UserInfo2> {
}
