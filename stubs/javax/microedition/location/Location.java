/*
 * Stand-in for JSR-179's javax.microedition.location.Location, written for this app from its
 * callers: one fix given by the LocationProvider stand-in.
 */
package javax.microedition.location;

public class Location {

	private final QualifiedCoordinates coordinates;
	private final boolean valid;

	Location(QualifiedCoordinates coordinates, boolean valid) {
		this.coordinates = coordinates;
		this.valid = valid;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public boolean isValid() {
		return valid;
	}
}
