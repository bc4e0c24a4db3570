/*
 * Stand-in for the web request library's com.sun.me.web.path.ResultException, written for this
 * app from its callers. Unchecked, as the callers use it.
 */
package com.sun.me.web.path;

public class ResultException extends RuntimeException {

	public ResultException(String message) {
		super(message);
	}
}
