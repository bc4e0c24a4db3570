/*
 * Stand-in for JSR-179's javax.microedition.location.Coordinates, written for this app from its
 * callers. distance() follows the WGS84 ellipsoid (Vincenty's inverse formula); CLDC 1.1 has no
 * atan/atan2, so a small arctangent is written here.
 */
package javax.microedition.location;

public class Coordinates {

	private final double latitude;
	private final double longitude;
	private final float altitude;

	public Coordinates(double latitude, double longitude, float altitude) {
		// Values are kept unchecked, unlike JSR-179, which throws IllegalArgumentException for a
		// latitude outside -90..90 or a longitude outside [-180, 180).
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Metres along the WGS84 ellipsoid to the other point (altitudes ignored). */
	public float distance(Coordinates to) {
		final double a = 6378137.0, f = 1 / 298.257223563, b = a * (1 - f);
		double p1 = Math.toRadians(latitude), p2 = Math.toRadians(to.latitude);
		double lon = Math.toRadians(to.longitude - longitude);
		double u1 = atan2((1 - f) * Math.sin(p1), Math.cos(p1)), u2 = atan2((1 - f) * Math.sin(p2), Math.cos(p2));
		double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
		double lambda = lon, sinS, cosS, sigma, cos2A, cos2Sm;
		int left = 100;
		while (true) {
			double sinL = Math.sin(lambda), cosL = Math.cos(lambda);
			double x = cosU2 * sinL, y = cosU1 * sinU2 - sinU1 * cosU2 * cosL;
			sinS = Math.sqrt(x * x + y * y);
			if (sinS == 0)
				return 0;
			cosS = sinU1 * sinU2 + cosU1 * cosU2 * cosL;
			sigma = atan2(sinS, cosS);
			double sinA = cosU1 * cosU2 * sinL / sinS;
			cos2A = 1 - sinA * sinA;
			cos2Sm = cos2A != 0 ? cosS - 2 * sinU1 * sinU2 / cos2A : 0;
			double c = f / 16 * cos2A * (4 + f * (4 - 3 * cos2A));
			double last = lambda;
			lambda = lon + (1 - c) * f * sinA * (sigma + c * sinS * (cos2Sm + c * cosS * (2 * cos2Sm * cos2Sm - 1)));
			if (Math.abs(lambda - last) < 1e-12)
				break;
			if (--left == 0) // nearly antipodal points: fall back to the sphere
				return (float) (6371008.8 * sigma);
		}
		double u = cos2A * (a * a - b * b) / (b * b);
		double aa = 1 + u / 16384 * (4096 + u * (-768 + u * (320 - 175 * u)));
		double bb = u / 1024 * (256 + u * (-128 + u * (74 - 47 * u)));
		double ds = bb * sinS * (cos2Sm + bb / 4 * (cosS * (2 * cos2Sm * cos2Sm - 1)
				- bb / 6 * cos2Sm * (4 * sinS * sinS - 3) * (4 * cos2Sm * cos2Sm - 3)));
		return (float) (b * aa * (sigma - ds));
	}

	static double atan2(double y, double x) {
		if (x > 0)
			return atan(y / x);
		if (x < 0)
			return y >= 0 ? atan(y / x) + Math.PI : atan(y / x) - Math.PI;
		return y > 0 ? Math.PI / 2 : y < 0 ? -Math.PI / 2 : 0;
	}

	// Halves the angle until the argument is small, then sums the series x - x^3/3 + x^5/5 - ...
	static double atan(double x) {
		if (x < 0)
			return -atan(-x);
		if (x > 1)
			return Math.PI / 2 - atan(1 / x);
		int halvings = 0;
		while (x > 0.1) {
			x = x / (1 + Math.sqrt(1 + x * x));
			halvings++;
		}
		double sum = 0, term = x, x2 = x * x;
		for (int n = 1; Math.abs(term) > 1e-18; n += 2) {
			sum += term / n;
			term *= -x2;
		}
		return sum * (1 << halvings);
	}
}
