/*
 * Stand-in for json.me's org.json.me.JSONException, written for this app from its callers.
 * Unchecked: the app lets it pass through methods that do not declare it.
 */
package org.json.me;

public class JSONException extends RuntimeException {

	public JSONException(String message) {
		super(message);
	}
}
