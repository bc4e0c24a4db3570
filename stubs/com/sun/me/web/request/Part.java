/*
 * Stand-in for the web request library's com.sun.me.web.request.Part, written for this app from
 * its callers: one part of a multipart body, its headers written in array order.
 */
package com.sun.me.web.request;

public class Part {

	final byte[] data;
	final Arg[] headers;

	public Part(byte[] data, Arg[] headers) {
		this.data = data;
		this.headers = headers;
	}
}
