/*
 * Stand-in for JSR-179's javax.microedition.location.LocationProvider, written for this app (for
 * the location manager it still lacks). The GPS is a device: its fixes come from the JVM system
 * property "welterix.gps" = "latitude,longitude" (read again for every fix, so it may move).
 * Without it there is no GPS and getInstance returns null, as on a phone without one.
 */
package javax.microedition.location;

public class LocationProvider {

	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private static final String SETTING = "welterix.gps";
	private static final int DEFAULT_INTERVAL = 5;

	private static volatile Location lastKnown;
	private volatile Thread updater;

	private LocationProvider() {
	}

	/** A provider when "welterix.gps" is set, null when it is not (no GPS). */
	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		// criteria is ignored here. JSR-179 returns null when no provider meets it.
		if (System.getProperty(SETTING) == null)
			return null;
		fix();
		return new LocationProvider();
	}

	/**
	 * Reports a fix to the listener every interval seconds (-1: every 5 s; 0: none) on a thread of
	 * its own; a null listener stops the updates. timeout and maxAge are not needed here.
	 */
	public void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
		final long period = 1000L * (interval == -1 ? DEFAULT_INTERVAL : interval);
		synchronized (this) {
			if (updater != null)
				updater.interrupt();
			updater = null;
			if (listener == null || interval == 0)
				return;
			updater = new Thread() {
				public void run() {
					while (updater == this) {
						try {
							Location fix = fix();
							if (updater != this)
								break;
							lastKnown = fix;
							listener.locationUpdated(LocationProvider.this, fix);
						} catch (LocationException e) {
							listener.providerStateChanged(LocationProvider.this, TEMPORARILY_UNAVAILABLE);
						} catch (RuntimeException e) { // the listener's failure does not stop the GPS
							e.printStackTrace();
						}
						try {
							Thread.sleep(period);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			updater.setDaemon(true); // a device thread: it does not keep the JVM alive
			updater.start();
		}
	}

	/** Nothing is pending in the stand-in: getLocation answers at once. */
	public void reset() {
	}

	public static Location getLastKnownLocation() {
		return lastKnown;
	}

	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		// timeout is ignored here. JSR-179 throws IllegalArgumentException for 0 or below -1.
		return lastKnown = fix();
	}

	// A valid fix at the position of the setting, 10 m accurate
	private static Location fix() throws LocationException {
		String s = System.getProperty(SETTING);
		int comma = s == null ? -1 : s.indexOf(',');
		try {
			double lat = Double.parseDouble(s.substring(0, comma).trim());
			double lon = Double.parseDouble(s.substring(comma + 1).trim());
			return new Location(new QualifiedCoordinates(lat, lon, 0, 10, 10), true);
		} catch (RuntimeException e) {
			throw new LocationException(SETTING + " is not \"latitude,longitude\": " + s);
		}
	}
}
