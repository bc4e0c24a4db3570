/*
 * Supplies arctangent, exponential, natural logarithm and power with plain double arithmetic,
 * built on Math.sqrt and Math.floor. pow handles whole exponents by repeated multiplication and
 * other exponents through exp(n * ln(base)), and ln reduces its argument into (0, 1] for the
 * private lnSeries.
 */
package welterix.galmapa;

/**
 * Math for J2ME
 * 
 */
final class MathUtil {

	public static double atan(double x) {
		boolean ySwap = false;
		boolean invert = false;
		int iter = 0;

		if (x < 0.0) {
			x = -x;
			ySwap = true;
		}

		if (x > 1.0) {
			x = 1 / x;
			invert = true;
		}

		// Each pass uses atan(x) = pi/6 + atan((sqrt(3)x - 1)/(x + sqrt(3))) until x is at most
		// pi/12; iter counts the pi/6 terms added back below.
		while (x > Math.PI / 12) {
			double y = Math.sqrt(3.0D) * x;
			x = (y - 1.0D) * (1.0D / (x + Math.sqrt(3.0D)));
			iter++;
		}
		double x2 = x * x;
		double a = 0.55913709 / (x2 + 1.4087812);
		double y = (a + 0.60310579 - x2 * 0.05160454) * x;

		while (iter > 0) {
			y = y + (Math.PI / 6.0D);
			iter--;
		}
		y = (invert) ? ((Math.PI / 2.0D) - y) : y;
		y = (ySwap) ? -y : y;

		return y;

	}

	/**
	 * Exponential function e<SUP>exp</SUP>.
	 * 
	 * @return e<SUP>exp</SUP>
	 */
	public static double exp(double exp) {
		if (exp == 0) {
			return 1;
		}

		long n = 2;
		double power, loSum = 1;
		boolean negative = exp < 0;
		exp = (negative) ? -exp : exp;
		power = exp;

		// Sums the Taylor series through the x^48/48! term; for negative input the result is
		// 1/e^|x|.
		while (n < 50) {
			loSum += power;
			power *= exp;
			power /= n;
			n++;
		}

		return (negative) ? 1 / loSum : loSum;
	}

	/**
	 * Taylor series for natural log
	 */
	private static double lnSeries(double x) {
		if (x > 0) {
			int factor = 0;
			double series = 0;
			// Doubling until x exceeds 1 and then halving once leaves x in (0.5, 1], with factor
			// the number of halvings; e.g. 0.25 becomes 1.0 with factor 2.
			while ((x > 0) && (x <= 1)) {
				x *= 2D;
				factor++;
			}
			x /= 2D;
			factor--;
			double xx = (x - 1) / (x + 1);
			long n = 1;
			double power = xx, xx2 = xx * xx;
			while (n < 50) {
				series += power / n;
				power *= xx2;
				n += 2;
			}
			series *= 2D;
			while (factor > 0) {
				// Subtracts ln 2 once per halving, so 0.25 gives 0 - 2 ln 2.
				series += -0.6931471805599453D;
				factor--;
			}
			return series;
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Get the natural logarithm of <code>x</code>
	 * 
	 * @param x
	 *            to get the ln
	 * @return <code>log<sub>e</sub> x</code>
	 */
	public static double ln(double x) {
		if (x > 0) {
			if (x == 1) {
				return 0;
			} else if (x > 1) {
				// ln(x) = -ln(1/x) keeps the lnSeries argument inside (0, 1).
				x = 1D / x;
				return -lnSeries(x);
			} else {
				return lnSeries(x);
			}
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Power function, x<SUP>n</SUP>.
	 * 
	 * @return x<SUP>n</SUP>
	 */
	public static double pow(double base, double n) {
		if (n == 0) {
			return 1;
		}
		if (n == 1) {
			return base;
		}
		if (base == 0) {
			return 0;
		}
		if (base == 1) {
			return 1;
		}

		long test = (long) Math.floor(n);
		boolean isInteger = (n == test);
		if (isInteger) {
			boolean negative = false;
			if (n < 0) {
				negative = true;
			}
			double total = base;
			// For pow(2, -3), n becomes 3 and total becomes 8, so the result is 1/8.
			n = (negative) ? -test : test;

			long i = 1;
			while (i < n) {
				total *= base;
				i++;
			}
			return (negative) ? 1 / total : total;
		} else {
			if (base > 0) {
				return exp(n * ln(base));
			} else {
				return Double.NaN;
			}
		}
	}
}
