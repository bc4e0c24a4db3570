/*
 * Stand-in for the web request library's com.sun.me.web.request.Response, written for this app
 * from its callers: the outcome of a synchronous Request.post.
 */
package com.sun.me.web.request;

import com.sun.me.web.path.Result;
import com.sun.me.web.path.ResultException;

import java.io.IOException;

public class Response {

	private final int code;
	private final String type;
	private final byte[] body;
	private Result result;
	private ResultException failure;

	Response(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	/** An IOException naming the HTTP status when it is not 200, else null. */
	public Exception getException() {
		return code == 200 ? null : new IOException("HTTP " + code);
	}

	/** The JSON object reply, parsed once; ResultException for another status or content. */
	public synchronized Result getResult() {
		if (result == null && failure == null) {
			try {
				if (code != 200)
					throw new ResultException("HTTP " + code);
				if (type != null && type.indexOf("json") < 0 && type.indexOf("text") < 0)
					throw new ResultException("Not JSON: " + type);
				result = new Result(new String(body, "UTF-8"));
			} catch (ResultException e) {
				failure = e;
			} catch (IOException e) {
				failure = new ResultException(e.getMessage());
			}
		}
		if (failure != null)
			throw failure;
		return result;
	}
}
