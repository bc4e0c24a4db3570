/*
 * Stand-in for JSR-179's javax.microedition.location.Criteria, written for this app (for the
 * location manager it still lacks). The stand-in provider meets any criteria.
 */
package javax.microedition.location;

public class Criteria {

	private int horizontalAccuracy;

	public Criteria() {
	}

	public void setHorizontalAccuracy(int accuracy) {
		horizontalAccuracy = accuracy;
	}
}
