/*
 * Specializes the state callback so successful results arrive as an AppVersion.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.bean.AppVersion;

public interface BeanCallback extends StateCallback<AppVersion> {
}
