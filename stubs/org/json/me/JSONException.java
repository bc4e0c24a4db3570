/*
 * Stand-in for json.me's org.json.me.JSONException, written for this app from its callers.
 * Checked, as json.me's is: the app declares or catches it.
 */
package org.json.me;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
