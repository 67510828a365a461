/**
 * Scalar math for the calculator, mostly computed by series rather than java.lang.Math.
 * Transcendental functions first reduce the argument (angles modulo 2π, atan by halving, exp by
 * whole steps, ln by powers of two), then evaluate a truncated series in nested form; inverse trig
 * builds on atan, hyperbolic functions on exp and ln, and pow on powLong, exp and ln.
 */
public final class MathFunctions
{

	public MathFunctions()
	{
	}

	private static double absolute(double d)
	{
		return Math.abs(d);
	}

	public static double sqrt(double x)
	{
		return Math.sqrt(x);
	}

	/**
	 * Sets the sign aside, scales the magnitude, finds the root by Newton's method and restores
	 * the sign; 0 and ±1 return at once.
	 */
	public static double cbrt(double d) {
		double scale = 1.0D;
		boolean negative = false;
		if (d == 0.0D)
			return 0.0D;
		double scaled;
		double root;
		if (d == 1.0D)
			return 1.0D;
		if (d == -1.0D)
			return -1.0D;
		if (d < 0.0D) {
			negative = true;
			d = -d;
		}
		scaled = d;
		// scale into (1, 1010) so the Newton iteration converges from a fixed start
		while (!(scaled > 1.0D) || !(scaled < 1010D))
			if (scaled > 1000D) {
				// Each factor of 1000 taken out of the argument is a factor of 10 in the root: 8e6
				// becomes 8 with scale 100, giving 2·100 = 200.
				scaled /= 1000D;
				scale *= 10D;
			} else {
				scaled *= 1000D;
				scale /= 10D;
			}
		root = 10.5D;
		for (int i = 0; i < 12; i++) {
			// Newton step for r³ = scaled, run a fixed 12 times from 10.5, which lies above the
			// cube root of any scaled value.
			root = (root + root + scaled / root / root) / 3D;
		}

		root = scale * root;
		if (negative) root = -root;
		return root;
	}

	/**
	 * Removes whole turns from the magnitude and restores the sign: 7 becomes 7 − 2π ≈ 0.717 and
	 * −7 becomes −0.717.
	 */
	private static double normalizeAngle(double d)
	{
		boolean negative = false;
		if (d < 0.0D)
		{
			negative = true;
			d = -d;
		}
		if (d >= 6.283185307179587E10D)
			d -= (long) (d / 6.283185307179587E10D) * 6.283185307179587E10D;
		if (d >= 6.2831853071795862D)
			d -= (long) (d / 6.2831853071795862D) * 6.2831853071795862D;
		if (negative)
			d = -d;
		return d;
	}

	/**
	 * Taylor series x·(1 − x²/(2·3)·(1 − x²/(4·5)·(…))) built from the inside as i runs 28 down to
	 * 2; only sin calls it, on [0, π/2], while cosSeries nests 1 − x²/(1·2)·(…) the same way.
	 */
	private static double sinSeries(double d) {
		double sum = 1.0D;
		double square = 0.0D;
		sum = d;
		square = sum * sum;
		sum = 1.0D;
		for (int i = 28; i > 0;) {
			sum = 1.0D - (sum * square) / i / (i + 1);
			i -= 2;
		}

		return d * sum;
	}

	private static double cosSeries(double d) {
		double sum = 1.0D;
		double square = 0.0D;
		sum = d;
		square = sum * sum;
		sum = 1.0D;
		for (int i = 28; i > 0;) {
			sum = 1.0D - (sum * square) / i / (i - 1);
			i -= 2;
		}

		return sum;
	}

	public static double sin(double d) {
		double halfPi = 1.5707963267948966D;
		double angle = 0.0D;
		int reflections = 0;
		angle = normalizeAngle(d);
		// sin is odd and sin x = −sin(x − π), so each fold counts one sign flip: sin(−4) folds to
		// 4, then 0.858, two flips, giving +0.757.
		if (angle < 0.0D) {
			angle = -angle;
			reflections++;
		}
		if (angle > Math.PI) {
			angle -= Math.PI;
			reflections++;
		}
		// Exact values at 0 and π/2; past π/2 the angle is mirrored to π − x so the series stays
		// on [0, π/2].
		if (angle == 0.0D)
			d = 0.0D;
		else
		if (angle == halfPi)
			d = 1.0D;
		else {
			if (angle < halfPi)
				d = angle;
			else
				d = Math.PI - angle;
			d = sinSeries(d);
		}
		if (reflections % 2 == 1)
			d = -d;
		if (d > 0.0D && d < 9.9000000000000008E-016D || d < 0.0D && d > -9.9000000000000008E-016D)
			d = 0.0D;
		return d;
	}

	public static double cos(double d) {
		double quarterPi = 0.7853981633974483D;
		double halfPi = 1.5707963267948966D;
		double angle = 0.0D;
		int negate = 0;
		angle = normalizeAngle(d);
		if (angle < 0.0D)
			angle = -angle;
		// cos x = −cos(x − π)
		if (angle > Math.PI) {
			angle -= Math.PI;
			negate = 1;
		}
		// angle now receives the result: exact at 0, π/2 and π, −sin(x − π/2) above π/2, sin(π/2 −
		// x) from π/4, and the series only below π/4; cos 2 gives −sin 0.429 ≈ −0.416.
		if (angle == 0.0D)
			angle = 1.0D;
		else
		if (angle == halfPi)
			angle = 0.0D;
		else
		if (angle == Math.PI)
			angle = -1D;
		else
		if (angle > halfPi)
			angle = -sin(angle - halfPi);
		else
		if (angle >= quarterPi) {
			angle = sin(halfPi - angle);
		} else {
			angle = cosSeries(angle);
		}
		if (negate != 0)
			angle = -angle;
		if (angle > 0.0D && angle < 9.9000000000000008E-016D || angle < 0.0D && angle > -9.9000000000000008E-016D)
			angle = 0.0D;
		return angle;
	}

	// Double.MAX_VALUE stands for an undefined result
	public static double tan(double d) {
		d = normalizeAngle(d);
		// At π/2 cos returns exactly 0, so the quotient is infinite and the range check below
		// turns it into Double.MAX_VALUE.
		d = sin(d) / cos(d);
		// == treats −0.0 and 0.0 as equal, so either zero leaves as +0.0.
		if (d == -0D)
			d = 0.0D;
		if (d > 10000000000000000D || d < -10000000000000000D)
			d = Double.MAX_VALUE;
		return d;
	}

	public static double asin(double d) {
		if (d < -1D || d > 1.0D)
			return Double.NaN;
		if (d == -1D)
			return -1.5707963267948966D;
		if (d == 1.0D)
			return 1.5707963267948966D;
		else
			return atan(d / Math.sqrt(1.0D - d * d));
	}

	public static double acos(double d) {
		if (d < -1D || d > 1.0D)
			return Double.NaN;
		// Otherwise acos x = π/2 − atan(x/√(1 − x²)), so acos 0 = π/2.
		if (d == -1D)
			return Math.PI;
		if (d == 1.0D)
			return 0.0D;
		else
			return atan((-d) / sqrt(1.0D - d * d)) + 1.5707963267948966D;
	}

	public static double atan(double d)
	{
		double halfPi = 1.5707963267948966D;
		double limit = 0.26179938779914941D;
		double lastDenominator = 25D;
		boolean negative = false;
		boolean inverted = false;
		int multiplier = 1;
		double denominator = 23D;
		if (d < 0.0D) {
			d = -d;
			negative = true;
		}
		// For x > 1, atan x = π/2 − atan(1/x), applied after the series: atan 4 = π/2 − atan 0.25.
		if (d > 1.0D) {
			d = 1.0D / d;
			inverted = true;
		}
		double sum;
		// halve the angle until it is below pi/12
		for (; d > limit; d /= 1.0D + sqrt(1.0D + d * d))
			multiplier *= 2;

		// Each halving doubles the multiplier: 1 goes to 0.414 then 0.199, so atan 1 = 4·atan(0.199).
		limit = d * d;
		// limit now holds d²; the loop builds 1 − d²/3 + d⁴/5 − … back from 1/25, and
		// multiplier·sum·d undoes the halvings.
		sum = 1.0D / lastDenominator;
		for (int y = 12; y > 0; y--) {
			sum = 1.0D / denominator - limit * sum;
			denominator -= 2D;
		}

		sum = multiplier * sum * d;
		if (inverted)
			sum = halfPi - sum;
		if (negative)
			sum = -sum;
		return sum;
	}

	/**
	 * Taylor series 1 + x(1 + x/2(1 + x/3(…))) through x²³/23!, evaluated from the inside; exp
	 * passes only [0, 1).
	 */
	private static double expSeries(double d) {
		if (d == 0.0D)
			return 1.0D;
		double sum = 1.0D;
		for (int y = 23; y > 0; y--)
			sum = 1.0D + (sum * d) / y;

		return sum;
	}

	public static double exp(double d) {
		boolean negative = false;
		double result = 1.0D;
		if (d == 0.0D)
			return 1.0D;
		if (d > 690D)
			return Double.MAX_VALUE;
		if (d < -690D)
			return 0.0D;
		if (d < 0.0D) {
			negative = true;
			d = -d;
		}
		// Whole units leave in steps of 10, 2 and 1, each multiplying by e to that step: e^13.5
		// takes one of each, then the series for e^0.5; a negative input is inverted at the end.
		for (; d >= 10D; d -= 10D)
			result *= 22026.465794806718D;

		for (; d >= 2.0D; d -= 2.0D)
			result *= 7.3890560989306504D;

		for (; d >= 1.0D; d -= 1.0D)
			result *= Math.E;

		result *= expSeries(d);
		if (negative)
			result = 1.0D / result;
		return result;
	}

	// ln(d) as 2 * atanh((d - 1) / (d + 1))
	private static double atanhSeries(double d) {
		double square = 0.0D;
		// Builds 1 + z²/3 + z⁴/5 + … back from 1/37, then multiplies by 2z; ln passes only (1, 2],
		// so z stays within 1/3.
		double sum = 1.0D / 37D;
		double denominator = 37D;
		d = (d - 1.0D) / (d + 1.0D);
		square = d * d;
		for (int i = 18; i > 0; i--) {
			denominator -= 2D;
			sum = 1.0D / denominator + square * sum;
		}

		sum = 2D * d * sum;
		return sum;
	}

	public static double ln(double d) {
		boolean inverted = false;
		int powersOfTwo = 0;
		double power = 2D;
		// Negative input is NaN; 10 returns the same constant log10 divides by, and values below 1
		// use ln x = −ln(1/x).
		if (d < 0.0D)
			return Double.NaN;
		if (d == 1.0D)
			return 0.0D;
		if (d == 10D)
			return 2.3025850929940459D;
		if (d < 1.0D) {
			inverted = true;
			d = 1.0D / d;
		}
		// power ends as the smallest 2^k ≥ d with k ≥ 1 and powersOfTwo = k − 1, putting 2d/power
		// in (1, 2]: ln 5 uses power 8, d = 1.25, giving ln 1.25 + 2·ln 2 ≈ 1.609.
		for (; d > power; power *= 2D)
			powersOfTwo++;

		d = 2D * d / power;
		d = atanhSeries(d) + powersOfTwo * 0.69314718055994529D;
		if (inverted)
			d = -d;
		return d;
	}

	public static double log10(double d) {
		double ten = 10D;
		int powersOfTen = 0;
		// 1000 becomes 10 with powersOfTen = 2, giving 1 + 2 = 3.
		for (; d > ten; powersOfTen++)
			d /= 10D;

		return ln(d) / 2.3025850929940459D + powersOfTen;
	}

	/**
	 * Raises d to a whole power l ≥ 1 by repeated squaring; pow passes 1 ≤ l ≤ 1000.
	 */
	private static double powLong(double d, long l)
	{
		double result = d;
		double base;
		// square away the factors of two first
		for (;;) {
			base = result;
			if (l % 2L != 0L)
				break;
			l /= 2L;
			result = base * base;
		}

		// l is now odd and base holds a squared power of d; result collects the odd factors. d^12:
		// base = d⁴, l = 3, then result = d⁴, base = d⁸, l = 1, returning d¹².
		result = 1.0D;
		while (l > 1L) {
			if (l % 2L != 0L) {
				result *= base;
				l--;
			}
			do {
				if (l <= 0L || l % 2L != 0L)
					break;
				l /= 2L;
				base *= base;
			} while (true);
		}

		return base * result;
	}

	public static double pow(double x, double y)
	{
		// 0^0 is NaN and 0 to any other power is 0; base 1 and exponents 0, 1, ½ and the double
		// nearest ⅓ are settled before the general paths.
		if (x == 0.0D)
			if (y != 0.0D)
				return 0.0D;
			else
				return Double.NaN;
		if (x == 1.0D)
			return 1.0D;
		if (y == 0.0D)
			return 1.0D;
		if (y == 1.0D)
			return x;
		if (y == 0.5D)
			return sqrt(x);
		if (y == 0.33333333333333331D)
			return cbrt(x);
		// floor and comparison detect a whole exponent; within ±1000 it goes to powLong, inverted
		// if negative: pow(2, −3) = 1/8.
		long exponent = (long) Math.floor(y);
		boolean whole = y == exponent;
		if (whole && exponent <= 1000L && exponent >= -1000L) {
			boolean negative = false;
			if (exponent < 0L) {
				negative = true;
				exponent = -exponent;
			}
			double result = powLong(x, exponent);
			if (negative)
				result = 1.0D / result;
			return result;
		}
		// Other exponents use e^(y·ln x), so a negative base here yields NaN.
		if (x > 0.0D)
			return exp(y * ln(x));
		else
			return Double.NaN;
	}

	public static double sinh(double d) {
		// half = e^x/2 and 0.25/half = e^−x/2, so one exp call yields both terms.
		double half = exp(d) / 2D;
		d = half - 0.25D / half;
		return d;
	}

	public static double cosh(double d) {
		double half = exp(d) / 2D;
		d = half + 0.25D / half;
		return d;
	}

	public static double tanh(double d)
	{
		// e^(2x) stays finite up to x = 354
		double limit = 354D;
		double e = 0.0D;
		if (d > limit)
			return 1.0D;
		if (d < -limit)
			return -1D;
		else
			e = exp(d);
		d= (e * e - 1.0D) / (e * e + 1.0D);
		return d;
	}

	public static double asinh(double d)
	{
		double abs = 0.0D;
		boolean negative = false;
		double limit = 1E010D;
		double ln2 = 0.69314718055994529D;
		if (d == 0.0D)
			return 0.0D;
		if (d < 0.0D)
			negative = true;
		// Above 10¹⁰, ln(2|x|) stands in; below, √(1 + a²) is rewritten as 1 + a²/(1 + √(1 + a²))
		// inside ln(a + √(1 + a²)), and the sign is restored since asinh is odd.
		if ((abs = absolute(d)) > limit)
			d = ln2 + ln(abs);
		else
			d = ln((1.0D + abs) + (abs * abs) / (1.0D + sqrt(1.0D + abs * abs)));
		if (negative)
			d = -d;
		return d;
	}

	public static double acosh(double d) {
		double limit = 1E010D;
		double ln2 = 0.69314718055994529D;
		// Inputs at or below 1 return 0; above 10¹⁰, ln(2d) replaces ln(d + √(d² − 1)).
		if (d <= 1.0D)
			return 0.0D;
		if (d > limit)
			return ln2 + ln(d);
		else
			return ln(d + sqrt((d - 1.0D) * (d + 1.0D)));
	}

	public static double atanh(double d) {
		double abs = 0.0D;
		boolean negative = false;
		if (d == 0.0D)
			return 0.0D;
		if (d < 0.0D)
			negative = true;
		// |x| ≥ 1 yields Double.MAX_VALUE; otherwise ½·ln((1 + a)/(1 − a)) with the ratio written
		// as 1 + 2a/(1 − a).
		if ((abs = absolute(d)) >= 1.0D)
			d = Double.MAX_VALUE;
		else
			d = 0.5D * ln(1.0D + 2D * abs / (1.0D - abs));
		if (negative)
			d = -d;
		return d;
	}

	public static double toRadians(double d) {
		return d * Math.PI / 180D;
	}

	public static double toDegrees(double d) {
		return d * 180D / Math.PI;
	}

	public static double gradToDegrees(double d) {
		return d * 0.90000000000000002D;
	}

	public static double gradToRadians(double d) {
		return d * Math.PI / 200D;
	}

	public static double radiansToGrad(double d) {
		return d * 200D / Math.PI;
	}

	// addition that snaps results lost to cancellation to zero or rounds them
	public static double add(double a, double b)
	{
		// ratio measures how nearly a equals −b: 0.30000000000000004 − 0.3 gives a/b + 1 ≈
		// −2.2e−16, so 0 is returned; with b = 0 the ratio is infinite and the plain sum stands.
		double ratio = Math.abs(a / b + 1.0D);
		if (ratio <= 5e-15D)
			return 0.0D;
		double sum = a + b;
		// Small positive sums from near-cancellation are cut to 1e−15 by roundSignificantDigits.
		if (sum > 0.0D && ratio < 0.0001D && Math.abs(sum) < 0.0001D)
			return roundSignificantDigits(sum);
		else
			return sum;
	}

	// decimal degrees to degrees.minutesseconds
	public static double toDms(double d) {
		// Minutes fill the first two decimals and seconds the next two: 30.51 gives 30 + 0.30 +
		// 36/10000 ≈ 30.3036.
		double degrees = (int) d;
		d -= degrees;
		double minutes = (int) (d * 60D);
		return degrees + minutes / 100D + (d - minutes / 60D) * 3600D / 10000D;
	}

	// degrees.minutesseconds to decimal degrees
	public static double fromDms(double d) {
		double degrees = (int) d;
		// d now holds mm.ss: 30.3015 gives 30.15, minutes 30, seconds 15, so 30 + 0.5 + 15/3600 ≈
		// 30.5042.
		d = d * 100D - degrees * 100D;
		double minutes = (int) d;
		return degrees + minutes / 60D + (d * 100D - minutes * 100D) / 3600D;
	}

	public static double factorial(int i) {
		if (i < 0)
			return Double.NaN;
		// 171! exceeds the double range.
		if (i > 170) {
			return Double.MAX_VALUE;
		} else {
			double result = 1.0D;
			for (int y = 1; y <= i; y++)
				result *= y;

			return result;
		}
	}

	public static double roundTo17Digits(double d) {
		boolean negative = false;
		double tiny = 1E-100D;
		double half = 5D * pow(10D, -15D);
		// NaN, infinities and magnitudes of 1e100 or more pass through; magnitudes below 1e−100
		// become 0.
		if (Double.isNaN(d) || Double.isInfinite(d) || d >= 1E+100D || d <= -1E100D)
			return d;
		if (d == 0.0D || d > 0.0D && d < tiny || d < 0.0D && d > -tiny)
			return 0.0D;
		int exponent;
		double mantissa;
		if (d < 0.0D) {
			negative = true;
			d = -d;
		}
		// Splits into a mantissa in [1, 10) and a decimal exponent: plain text such as 0.0042 is
		// scaled by the loops to about 4.2 and −3, while 1.5E-5 parses as 1.5 and −5.
		String text = Double.toString(d);
		int indexOf = text.indexOf("E");
		if (indexOf == -1) {
			exponent = 0;
			for (mantissa = d; mantissa >= 10D; exponent++)
				mantissa /= 10D;

			for (; mantissa < 1.0D; exponent--)
				mantissa *= 10D;

		} else {
			String exponentText = text.substring(indexOf + 1);
			exponent = Integer.valueOf(exponentText, 10).intValue();
			mantissa = Double.parseDouble(text.substring(0, indexOf));
		}
		// A carry to 10 moves into the exponent, then the digits are joined with E and the
		// exponent and parsed back.
		if ((mantissa += half) >= 10D) {
			mantissa /= 10D;
			exponent++;
		}
		String digits = Double.toString(mantissa);
		// Keeps the leading digit, the point and up to 15 decimals.
		if (digits.length() > 17)
			digits = digits.substring(0, 17);
		if (negative)
			digits = "-" + digits;
		digits = digits + "E" + Integer.toString(exponent, 10);
		return Double.parseDouble(digits);
	}

	private static double roundSignificantDigits(double d) {
		boolean negative = false;
		if (d < 0.0D) {
			negative = true;
			d = -d;
		}
		String text = Double.toString(d);
		int indexOf = text.indexOf("E");
		int exponent;
		double mantissa;
		if (indexOf == -1) {
			exponent = 0;
			for (mantissa = d; mantissa >= 10D; exponent++)
				mantissa /= 10D;

			for (; mantissa < 1.0D; exponent--)
				mantissa *= 10D;

		} else {
			String exponentText = text.substring(indexOf + 1);
			exponent = Integer.valueOf(exponentText, 10).intValue();
			mantissa = Double.parseDouble(text.substring(0, indexOf));
		}
		// Keeps 15 + exponent decimals, rounding to the nearest 1e-15; the caller add passes
		// exponent ≤ −5.
		int digitCount = 16 + exponent;
		if ((mantissa += 5D * pow(10D, -digitCount)) >= 10D) {
			mantissa /= 10D;
			exponent++;
		}
		// 1.2345678901234567E-5 gives digitCount 11 and mantissa 1.2345678901734567, whose first
		// 12 characters make 1.2345678901E-5.
		String digits = Double.toString(mantissa);
		digits = digits.substring(0, digitCount + 1);
		if (negative)
			digits = "-" + digits;
		digits = digits + "E" + Integer.toString(exponent, 10);
		return Double.parseDouble(digits);
	}
}
