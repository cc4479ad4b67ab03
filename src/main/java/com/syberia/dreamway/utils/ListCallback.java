/*
 * Callback contract with two hooks, each handed a list of strings.
 */
package com.syberia.dreamway.utils;

import java.util.ArrayList;

/**
 * 回调数据
 */
public interface ListCallback {
	public void onResult(int len, String doc, ArrayList<String> texts);
	public void onLoaded(ArrayList<String> texts);
}
