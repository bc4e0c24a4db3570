/*
 * Stand-in for json.me's org.json.me.JSONArray, written for this app from its callers.
 * Hands on to org.json; elements that are not JSON types are stored as their toString().
 */
package org.json.me;

import java.util.Vector;

public class JSONArray {

	final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		try {
			a = new org.json.JSONArray(source);
		} catch (RuntimeException e) {
			throw JSONObject.fail(e);
		}
	}

	/** Model objects in the Vector become the strings of their toString(); null gives []. */
	public JSONArray(Vector v) {
		a = new org.json.JSONArray();
		for (int i = 0; v != null && i < v.size(); i++)
			put(v.elementAt(i));
	}

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public JSONArray put(int value) {
		return put(new Integer(value));
	}

	public JSONArray put(Object value) {
		a.put(JSONObject.unwrap(value));
		return this;
	}

	public int length() {
		return a.length();
	}

	/** Any element as text: objects and arrays as their JSON text. */
	public String getString(int index) throws JSONException {
		try {
			return a.get(index).toString();
		} catch (RuntimeException e) {
			throw JSONObject.fail(e);
		}
	}

	public String toString() {
		return a.toString();
	}
}
