/*
 * Holds the app's custom JPush message permission name as a constant for code that has to refer to
 * it.
 */
package com.syberia.dreamway;

public final class Permissions {
  public static final class Permission {
    public static final String jpushMessage = "com.syberia.dreamway.permission.JPUSH_MESSAGE";
  }
}
