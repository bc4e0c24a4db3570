/*
 * Stand-in for the web request library's com.sun.me.web.request.RequestListener, written for this
 * app from its callers (implemented by welterix.gui.ProgressIndicator).
 */
package com.sun.me.web.request;

public interface RequestListener {

	void done(Object context, Response response);

	void readProgress(Object context, int bytesRead, int totalBytes);

	void writeProgress(Object context, int bytesWritten, int totalBytes);
}
