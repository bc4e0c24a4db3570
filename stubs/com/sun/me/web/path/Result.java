/*
 * Stand-in for the web request library's com.sun.me.web.path.Result, written for this app from
 * its callers: a parsed JSON object reply read by top-level key.
 */
package com.sun.me.web.path;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Result {

	private final JSONObject json;

	/** Parses a JSON object text; throws ResultException when it is not one. */
	public Result(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			throw new ResultException("Not a JSON object: " + e.getMessage());
		}
	}

	/** The value of a top-level key as text (objects and arrays as JSON), "" when missing. */
	public String getAsString(String key) {
		try {
			return json.has(key) ? json.getString(key) : "";
		} catch (JSONException e) {
			throw new ResultException(e.getMessage());
		}
	}

	/** The length of a top-level array, 0 when missing or not an array. */
	public int getSizeOfArray(String key) {
		try {
			Object v = json.has(key) ? json.get(key) : null;
			return v instanceof JSONArray ? ((JSONArray) v).length() : 0;
		} catch (JSONException e) {
			throw new ResultException(e.getMessage());
		}
	}

	public String toString() {
		return json.toString();
	}
}
