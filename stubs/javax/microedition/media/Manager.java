/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, replacing MicroEmulator's, written for
 * this app from its caller (FormCapture): only the camera, "capture://video".
 * The camera is a device: it is there when the JVM system property "welterix.camara" names a
 * picture file on this machine, and each snapshot gives that file's bytes as they are.
 * MicroEmulator loads javax.* classes through the system class loader, as part of the device
 * rather than the MIDlet, so the file is read with java.io.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VideoControl;

public final class Manager {

	private static final String SETTING = "welterix.camara";

	private Manager() {
	}

	/** The camera player for "capture://video"; MediaException for no camera or another locator. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		// A null locator gives MediaException here, unlike JSR-135, which throws
		// IllegalArgumentException.
		if (!"capture://video".equals(locator))
			throw new MediaException("Unsupported locator: " + locator);
		String picture = System.getProperty(SETTING);
		if (picture == null)
			throw new MediaException("No camera");
		return new Camera(picture);
	}

	// The camera's player and its video control in one object
	private static final class Camera implements Player, VideoControl {
		private final String picture;
		private int state = UNREALIZED;
		private boolean displayed;

		Camera(String picture) {
			this.picture = picture;
		}

		public void realize() {
			check(UNREALIZED);
			if (state == UNREALIZED)
				state = REALIZED;
		}

		public void prefetch() {
			realize();
			if (state == REALIZED)
				state = PREFETCHED;
		}

		public void start() {
			prefetch();
			state = STARTED;
		}

		public void stop() {
			check(UNREALIZED);
			if (state == STARTED)
				state = PREFETCHED;
		}

		public void deallocate() {
			check(UNREALIZED);
			if (state != UNREALIZED)
				state = REALIZED;
		}

		public void close() {
			state = CLOSED;
		}

		public int getState() {
			return state;
		}

		public Control getControl(String type) {
			check(REALIZED);
			return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this
					: null;
		}

		public Control[] getControls() {
			check(REALIZED);
			return new Control[] { this };
		}

		public long setMediaTime(long now) throws MediaException {
			throw new MediaException("Live capture");
		}

		public long getMediaTime() {
			return TIME_UNKNOWN;
		}

		public long getDuration() {
			return TIME_UNKNOWN;
		}

		public String getContentType() {
			return "video/x-capture";
		}

		/**
		 * count is ignored here. JSR-135 throws IllegalArgumentException for 0.
		 */
		public void setLoopCount(int count) {
		}

		/**
		 * Listeners are dropped here, so none gets the events JSR-135 sends, such as STARTED or
		 * CLOSED.
		 */
		public void addPlayerListener(PlayerListener listener) {
		}

		public void removePlayerListener(PlayerListener listener) {
		}

		// IllegalStateException when closed, or not yet as far as minState
		private void check(int minState) {
			if (state == CLOSED || state < minState)
				throw new IllegalStateException("Player state " + state);
		}

		/** Direct video on the given Canvas (nothing is drawn); a GUI primitive is not offered. */
		public Object initDisplayMode(int mode, Object arg) {
			check(UNREALIZED);
			if (displayed)
				throw new IllegalStateException("Display mode already set");
			if (mode != USE_DIRECT_VIDEO)
				throw new IllegalArgumentException("Only USE_DIRECT_VIDEO");
			displayed = true;
			return null;
		}

		public void setDisplayLocation(int x, int y) {
			checkDisplay();
		}

		public void setDisplaySize(int width, int height) {
			checkDisplay();
		}

		public void setDisplayFullScreen(boolean fullScreenMode) {
			checkDisplay();
		}

		public void setVisible(boolean visible) {
			checkDisplay();
		}

		/** The bytes of the picture file, whatever the type asked for. */
		public byte[] getSnapshot(String imageType) throws MediaException {
			checkDisplay();
			try {
				InputStream in = new FileInputStream(picture);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					return out.toByteArray();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new MediaException("Cannot read " + picture + ": " + e.getMessage());
			}
		}

		private void checkDisplay() {
			check(UNREALIZED);
			if (!displayed)
				throw new IllegalStateException("initDisplayMode not called");
		}
	}
}
