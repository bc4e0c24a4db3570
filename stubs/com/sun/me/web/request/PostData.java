/*
 * Stand-in for the web request library's com.sun.me.web.request.PostData, written for this app
 * from its callers: the parts of a multipart/form-data body.
 */
package com.sun.me.web.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PostData {

	final Part[] parts;
	final String boundary;

	public PostData(Part[] parts, String boundary) {
		this.parts = parts;
		this.boundary = boundary;
	}

	// The body: "--B" CRLF, the part headers, CRLF, the data, CRLF for each part, then "--B--" CRLF
	byte[] toBytes(String b) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++) {
			StringBuffer head = new StringBuffer("--").append(b).append("\r\n");
			Arg[] h = parts[i].headers;
			for (int j = 0; h != null && j < h.length; j++)
				head.append(h[j].getKey()).append(": ").append(h[j].getValue()).append("\r\n");
			out.write(head.append("\r\n").toString().getBytes("UTF-8"));
			if (parts[i].data != null)
				out.write(parts[i].data);
			out.write(CRLF);
		}
		out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static final byte[] CRLF = { '\r', '\n' };
}
