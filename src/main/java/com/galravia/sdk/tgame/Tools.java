/*
 * Small helpers shared by both variants: the log line and JSON through Gson.
 */
package com.galravia.sdk.tgame;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Tools {
	private static final Gson gson = new Gson();

	public static void printLog(String msg) {
		Log.i("Unity", msg);
	}

	public static String parseObjToJson(Object obj) {
		return gson.toJson(obj);
	}

	/** Returns null when the text is not JSON of that shape. */
	public static <T> T parseJsonToObj(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			Log.i("Unity", "bad json: " + e.getMessage());
			return null;
		}
	}
}
