/*
 * Stand-in for the web request library's com.sun.me.web.request.Arg, written for this app from
 * its callers: a key/value pair (a request header or a part header).
 */
package com.sun.me.web.request;

public class Arg {

	private final String key;
	private final String value;

	public Arg(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
