/*
 * Stand-in for JSR-179's javax.microedition.location.LocationListener, written for this app (for
 * the location manager it still lacks).
 */
package javax.microedition.location;

public interface LocationListener {

	void locationUpdated(LocationProvider provider, Location location);

	void providerStateChanged(LocationProvider provider, int newState);
}
