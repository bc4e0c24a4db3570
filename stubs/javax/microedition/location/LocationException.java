/*
 * Stand-in for JSR-179's javax.microedition.location.LocationException, written for this app from
 * its callers.
 */
package javax.microedition.location;

public class LocationException extends Exception {

	public LocationException() {
	}

	public LocationException(String message) {
		super(message);
	}
}
