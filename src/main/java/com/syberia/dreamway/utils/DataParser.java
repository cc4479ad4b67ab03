/*
 * Wraps one shared Gson instance; the two reading methods rewrite empty JSON arrays to null before
 * parsing, and fromJsonType also rewrites empty strings.
 */
package com.syberia.dreamway.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;

public enum DataParser {
	INSTANCE;
	
	private final String TAG = "DataParse";
	private Gson gson = new Gson();
	
	public <T> T fromJson(String data, Class<T> clazz) {
		// The replacement is textual, and parse errors propagate from here, unlike fromJsonType,
		// which logs them and returns null.
		data = data.replaceAll("\\[\\]", "null");
		return gson.fromJson(data, clazz);
	}

	public <T> T fromJsonType(String data, Type type) {
		T obj = null;
		try {
			// [""] must be handled before "" alone, or it would become [null] instead of null.
			data = data.replaceAll("\\[\"\"\\]", "null");
			data = data.replaceAll("\\[\\]", "null");
			data = data.replaceAll("\"\"", "null");
			obj = gson.fromJson(data, type);
		} catch (RuntimeException e) {
			LogUtil.error(TAG, "parse: " + e);
		}
		return obj;
	}

	public String toJson(Object object) {
		String data = null;
		try {
			data = gson.toJson(object);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return data;
	}

	public String toJsonType(Object object, Type type) {
		String data = null;
		try {
			data = gson.toJson(object, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return data;
	}
}
