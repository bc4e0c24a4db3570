/*
 * Stand-in for the web request library's com.sun.me.web.request.Request, written for this app
 * from its callers: a synchronous multipart POST through the device's HttpConnection.
 */
package com.sun.me.web.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Request {

	private static final int BLOCK = 1024;

	/**
	 * Sends postData with the headers in httpArgs (the multipart boundary is taken from their
	 * Content-Type), reports progress to the listener (may be null) and returns once the whole reply
	 * is read. Transport failures are thrown. inputArgs (URL arguments) is never used by the app.
	 */
	public static Response post(String url, Arg[] inputArgs, Arg[] httpArgs, RequestListener listener,
			PostData postData) throws IOException {
		String boundary = postData.boundary;
		HttpConnection c = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
		try {
			c.setRequestMethod(HttpConnection.POST);
			boolean typeSet = false;
			for (int i = 0; httpArgs != null && i < httpArgs.length; i++) {
				String k = httpArgs[i].getKey(), v = httpArgs[i].getValue();
				c.setRequestProperty(k, v);
				int b = v.indexOf("boundary=");
				if (k.toLowerCase().equals("content-type") && b >= 0) {
					typeSet = true;
					boundary = v.substring(b + 9).trim();
				}
			}
			if (!typeSet)
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			byte[] body = postData.toBytes(boundary);
			OutputStream out = c.openOutputStream();
			for (int n = 0; n < body.length; n += BLOCK) {
				out.write(body, n, Math.min(BLOCK, body.length - n));
				if (listener != null)
					listener.writeProgress(null, Math.min(n + BLOCK, body.length), body.length);
			}
			out.close();

			int code = c.getResponseCode();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (code == 200) {
				int total = (int) Math.max(c.getLength(), 0);
				InputStream in = c.openInputStream();
				byte[] buf = new byte[BLOCK];
				for (int r; (r = in.read(buf)) != -1;) {
					reply.write(buf, 0, r);
					if (listener != null)
						listener.readProgress(null, reply.size(), total);
				}
				in.close();
			}
			Response response = new Response(code, c.getType(), reply.toByteArray());
			if (listener != null)
				listener.done(null, response);
			return response;
		} finally {
			c.close();
		}
	}
}
