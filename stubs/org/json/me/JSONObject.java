/*
 * Stand-in for json.me's org.json.me.JSONObject, written for this app from its callers.
 * Hands on to org.json. Values that are not JSON types are stored as the string of their
 * toString() (a Historial, a Vector's model objects): the double encoding the platform expects.
 */
package org.json.me;

import java.util.Vector;

public class JSONObject {

	public static final Boolean TRUE = Boolean.TRUE;
	public static final Boolean FALSE = Boolean.FALSE;

	final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			o = new org.json.JSONObject(source);
		} catch (RuntimeException e) {
			throw fail(e);
		}
	}

	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	/** A null value removes the key. */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			if (value == null)
				o.remove(key);
			else
				o.put(key, unwrap(value));
		} catch (RuntimeException e) {
			throw fail(e);
		}
		return this;
	}

	/** The Vector becomes an array (null gives []). */
	public JSONObject put(String key, Vector value) throws JSONException {
		return put(key, new JSONArray(value));
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, new Integer(value));
	}

	public JSONObject put(String key, long value) throws JSONException {
		return put(key, new Long(value));
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, value ? TRUE : FALSE);
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(o.get(key));
		} catch (RuntimeException e) {
			throw fail(e);
		}
	}

	/** Any value as text: objects and arrays as their JSON text, numbers as text. */
	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public int getInt(String key) throws JSONException {
		try {
			return o.getInt(key);
		} catch (RuntimeException e) {
			throw fail(e);
		}
	}

	public long getLong(String key) throws JSONException {
		try {
			return o.getLong(key);
		} catch (RuntimeException e) {
			throw fail(e);
		}
	}

	public boolean getBoolean(String key) throws JSONException {
		try {
			return o.getBoolean(key);
		} catch (RuntimeException e) {
			throw fail(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object v = get(key);
		if (v instanceof JSONArray)
			return (JSONArray) v;
		throw new JSONException("JSONObject[" + key + "] is not a JSONArray");
	}

	public boolean has(String key) {
		return o.has(key);
	}

	public String toString() {
		return o.toString();
	}

	// org.json value for a value given by the app
	static Object unwrap(Object v) {
		if (v == null)
			return org.json.JSONObject.NULL;
		if (v instanceof JSONObject)
			return ((JSONObject) v).o;
		if (v instanceof JSONArray)
			return ((JSONArray) v).a;
		if (v instanceof Vector)
			return new JSONArray((Vector) v).a;
		if (v instanceof String || v instanceof Boolean || v instanceof Integer || v instanceof Long
				|| v instanceof Double || v instanceof Float || v == org.json.JSONObject.NULL)
			return v;
		return v.toString();
	}

	// value handed back to the app for an org.json value
	static Object wrap(Object v) {
		if (v instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) v);
		if (v instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) v);
		return v;
	}

	static JSONException fail(RuntimeException e) {
		return new JSONException(e.getMessage());
	}
}
