/*
 * Stand-in for JSR-179's javax.microedition.location.QualifiedCoordinates, written for this app
 * from its callers: coordinates with their accuracy in metres (NaN when unknown).
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {

	private final float horizontalAccuracy;
	private final float verticalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy,
			float verticalAccuracy) {
		super(latitude, longitude, altitude);
		// Kept unchecked here. JSR-179 rejects a negative accuracy.
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}
}
