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

	public static double cbrt(double d) {
		double d5 = 1.0D;
		boolean flag = false;
		// Zero would never leave the scaling loop, so it returns first.
		if (d == 0.0D)
			return 0.0D;
		double d3;
		double d4;
		if (d == 1.0D)
			return 1.0D;
		if (d == -1.0D)
			return -1.0D;
		if (d < 0.0D) {
			flag = true;
			d = -d;
		}
		d3 = d;
		// scale into (1, 1010) so the Newton iteration converges from a fixed start
		while (!(d3 > 1.0D) || !(d3 < 1010D))
			if (d3 > 1000D) {
				// Each division by 1000 scales the root by 10: 8000 gives 8 and factor 10, so 20.
				d3 /= 1000D;
				d5 *= 10D;
			} else {
				d3 *= 1000D;
				d5 /= 10D;
			}
		d4 = 10.5D;
		for (int i = 0; i < 12; i++) {
			// Newton step for cube roots, x = (2x + a/x²)/3, run 12 times.
			d4 = (d4 + d4 + d3 / d4 / d4) / 3D;
		}

		d4 = d5 * d4;
		if (flag) d4 = -d4;
		return d4;
	}

	private static double normalizeAngle(double d)
	{
		boolean flag = false;
		if (d < 0.0D)
		{
			flag = true;
			d = -d;
		}
		// The coarse pass comes first so the quotient cast to long stays in range; 7 reduces to
		// about 0.717.
		if (d >= 6.283185307179587E10D)
			d -= (long) (d / 6.283185307179587E10D) * 6.283185307179587E10D;
		if (d >= 6.2831853071795862D)
			d -= (long) (d / 6.2831853071795862D) * 6.2831853071795862D;
		if (flag)
			d = -d;
		return d;
	}

	private static double sinSeries(double d) {
		double d1 = 1.0D;
		double d2 = 0.0D;
		d1 = d;
		d2 = d1 * d1;
		d1 = 1.0D;
		for (int i = 28; i > 0;) {
			// Horner form of the sine series through x^29; sin only passes angles in [0, π/2].
			d1 = 1.0D - (d1 * d2) / i / (i + 1);
			i -= 2;
		}

		return d * d1;
	}

	private static double cosSeries(double d) {
		double d1 = 1.0D;
		double d2 = 0.0D;
		d1 = d;
		d2 = d1 * d1;
		d1 = 1.0D;
		for (int i = 28; i > 0;) {
			d1 = 1.0D - (d1 * d2) / i / (i - 1);
			i -= 2;
		}

		return d1;
	}

	public static double sin(double d) {
		double halfPi = 1.5707963267948966D;
		double angle = 0.0D;
		int reflections = 0;
		angle = normalizeAngle(d);
		// An odd number of reflections negates the result.
		if (angle < 0.0D) {
			angle = -angle;
			reflections++;
		}
		if (angle > Math.PI) {
			angle -= Math.PI;
			reflections++;
		}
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
		// Above π/4 the value comes from sin: cos x = sin(π/2 − x), or −sin(x − π/2) past π/2.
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
		d = sin(d) / cos(d);
		// -0.0 == 0.0, so this only turns negative zero into positive zero.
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
		double d4 = 0.26179938779914941D;
		double d6 = 25D;
		boolean negative = false;
		boolean inverted = false;
		int multiplier = 1;
		double d7 = 23D;
		if (d < 0.0D) {
			d = -d;
			negative = true;
		}
		if (d > 1.0D) {
			d = 1.0D / d;
			inverted = true;
		}
		double d8;
		// halve the angle until it is below pi/12
		for (; d > d4; d /= 1.0D + sqrt(1.0D + d * d))
			multiplier *= 2;

		// Each halving doubles the multiplier: 1 goes to 0.414 then 0.199, so atan 1 = 4·atan(0.199).
		d4 = d * d;
		d8 = 1.0D / d6;
		for (int y = 12; y > 0; y--) {
			d8 = 1.0D / d7 - d4 * d8;
			d7 -= 2D;
		}

		d8 = multiplier * d8 * d;
		if (inverted)
			d8 = halfPi - d8;
		if (negative)
			d8 = -d8;
		return d8;
	}

	private static double expSeries(double d) {
		if (d == 0.0D)
			return 1.0D;
		double d2 = 1.0D;
		for (int y = 23; y > 0; y--)
			d2 = 1.0D + (d2 * d) / y;

		return d2;
	}

	public static double exp(double d) {
		boolean flag = false;
		double d2 = 1.0D;
		if (d == 0.0D)
			return 1.0D;
		if (d > 690D)
			return Double.MAX_VALUE;
		if (d < -690D)
			return 0.0D;
		if (d < 0.0D) {
			flag = true;
			d = -d;
		}
		// Strips whole tens, twos and ones with precomputed powers of e: 13.5 leaves 0.5 for the
		// series.
		for (; d >= 10D; d -= 10D)
			d2 *= 22026.465794806718D;

		for (; d >= 2.0D; d -= 2.0D)
			d2 *= 7.3890560989306504D;

		for (; d >= 1.0D; d -= 1.0D)
			d2 *= Math.E;

		d2 *= expSeries(d);
		if (flag)
			d2 = 1.0D / d2;
		return d2;
	}

	// ln(d) as 2 * atanh((d - 1) / (d + 1))
	private static double atanhSeries(double d) {
		double d2 = 0.0D;
		double d3 = 1.0D / 37D;
		double d4 = 37D;
		d = (d - 1.0D) / (d + 1.0D);
		d2 = d * d;
		for (int i = 18; i > 0; i--) {
			d4 -= 2D;
			d3 = 1.0D / d4 + d2 * d3;
		}

		d3 = 2D * d * d3;
		return d3;
	}

	public static double ln(double d) {
		boolean flag = false;
		int i = 0;
		double d2 = 2D;
		if (d < 0.0D)
			return Double.NaN;
		if (d == 1.0D)
			return 0.0D;
		if (d == 10D)
			return 2.3025850929940459D;
		if (d < 1.0D) {
			flag = true;
			d = 1.0D / d;
		}
		// Scales into (1, 2] counting powers of two: ln 5 = ln 1.25 + 2 ln 2.
		for (; d > d2; d2 *= 2D)
			i++;

		d = 2D * d / d2;
		d = atanhSeries(d) + i * 0.69314718055994529D;
		if (flag)
			d = -d;
		return d;
	}

	public static double log10(double d) {
		double d2 = 10D;
		int i = 0;
		// 1000 becomes 10 with i = 2, giving 1 + 2 = 3.
		for (; d > d2; i++)
			d /= 10D;

		return ln(d) / 2.3025850929940459D + i;
	}

	/**
	 * Requires l ≥ 1; with 0 the first loop never ends.
	 */
	private static double powLong(double d, long l)
	{
		double d2 = d;
		double d3;
		// square away the factors of two first
		for (;;) {
			d3 = d2;
			if (l % 2L != 0L)
				break;
			l /= 2L;
			d2 = d3 * d3;
		}

		// For l = 12: squaring gives d^4 with l = 3, then the result is d^4 · d^8.
		d2 = 1.0D;
		while (l > 1L) {
			if (l % 2L != 0L) {
				d2 *= d3;
				l--;
			}
			do {
				if (l <= 0L || l % 2L != 0L)
					break;
				l /= 2L;
				d3 *= d3;
			} while (true);
		}

		return d3 * d2;
	}

	public static double pow(double d, double d2)
	{
		if (d == 0.0D)
			if (d2 != 0.0D)
				return 0.0D;
			else
				return Double.NaN;
		if (d == 1.0D)
			return 1.0D;
		if (d2 == 0.0D)
			return 1.0D;
		if (d2 == 1.0D)
			return d;
		if (d2 == 0.5D)
			return sqrt(d);
		if (d2 == 0.33333333333333331D)
			return cbrt(d);
		long l = (long) Math.floor(d2);
		boolean flag = d2 == l;
		// Whole exponents within ±1000 also work for negative bases; others need exp(y ln x) with
		// a positive base.
		if (flag && l <= 1000L && l >= -1000L) {
			boolean flag2 = false;
			if (l < 0L) {
				flag2 = true;
				l = -l;
			}
			double d3 = powLong(d, l);
			if (flag2)
				d3 = 1.0D / d3;
			return d3;
		}
		if (d > 0.0D)
			return exp(d2 * ln(d));
		else
			return Double.NaN;
	}

	public static double sinh(double d) {
		double d2 = exp(d) / 2D;
		// 0.25 / (e^x / 2) equals e^−x / 2.
		d = d2 - 0.25D / d2;
		return d;
	}

	public static double cosh(double d) {
		double d2 = exp(d) / 2D;
		d = d2 + 0.25D / d2;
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
		double d2 = 0.0D;
		boolean flag = false;
		double d3 = 1E010D;
		double d4 = 0.69314718055994529D;
		if (d == 0.0D)
			return 0.0D;
		if (d < 0.0D)
			flag = true;
		// Below 1e10 the ln argument equals x + √(x²+1); above, asinh x ≈ ln 2 + ln x.
		if ((d2 = absolute(d)) > d3)
			d = d4 + ln(d2);
		else
			d = ln((1.0D + d2) + (d2 * d2) / (1.0D + sqrt(1.0D + d2 * d2)));
		if (flag)
			d = -d;
		return d;
	}

	public static double acosh(double d) {
		double d2 = 1E010D;
		double d3 = 0.69314718055994529D;
		if (d <= 1.0D)
			return 0.0D;
		if (d > d2)
			return d3 + ln(d);
		else
			return ln(d + sqrt((d - 1.0D) * (d + 1.0D)));
	}

	public static double atanh(double d) {
		double d2 = 0.0D;
		boolean flag = false;
		if (d == 0.0D)
			return 0.0D;
		if (d < 0.0D)
			flag = true;
		// |x| ≥ 1 gives the signed MAX_VALUE marker; otherwise ½ ln(1 + 2x/(1−x)), which is ½
		// ln((1+x)/(1−x)).
		if ((d2 = absolute(d)) >= 1.0D)
			d = Double.MAX_VALUE;
		else
			d = 0.5D * ln(1.0D + 2D * d2 / (1.0D - d2));
		if (flag)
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
	public static double add(double d, double d2)
	{
		// Near-opposite operands cancel to exactly 0: 0.3 + −0.30000000000000004 gives 0.
		double d3 = Math.abs(d / d2 + 1.0D);
		if (d3 <= 5e-15D)
			return 0.0D;
		double d4 = d + d2;
		if (d4 > 0.0D && d3 < 0.0001D && Math.abs(d4) < 0.0001D)
			return roundSignificantDigits(d4);
		else
			return d4;
	}

	// decimal degrees to degrees.minutesseconds
	public static double toDms(double d) {
		double d2 = (int) d;
		d -= d2;
		// 1.5 becomes 1.30: minutes fill two decimals, seconds the next.
		double d3 = (int) (d * 60D);
		return d2 + d3 / 100D + (d - d3 / 60D) * 3600D / 10000D;
	}

	// degrees.minutesseconds to decimal degrees
	public static double fromDms(double d) {
		double d2 = (int) d;
		d = d * 100D - d2 * 100D;
		double d3 = (int) d;
		return d2 + d3 / 60D + (d * 100D - d3 * 100D) / 3600D;
	}

	public static double factorial(int i) {
		if (i < 0)
			return Double.NaN;
		// 171! exceeds the double range.
		if (i > 170) {
			return Double.MAX_VALUE;
		} else {
			double d = 1.0D;
			for (int y = 1; y <= i; y++)
				d *= y;

			return d;
		}
	}

	public static double roundTo17Digits(double d) {
		boolean flag = false;
		double d3 = 1E-100D;
		double d4 = 5D * pow(10D, -15D);
		if (Double.isNaN(d) || Double.isInfinite(d) || d >= 1E+100D || d <= -1E100D)
			return d;
		if (d == 0.0D || d > 0.0D && d < d3 || d < 0.0D && d > -d3)
			return 0.0D;
		int i;
		double d5;
		if (d < 0.0D) {
			flag = true;
			d = -d;
		}
		String s = Double.toString(d);
		int indexOf = s.indexOf("E");
		// Double.toString uses E notation only outside [1e-3, 1e7), so the exponent is otherwise
		// found by scaling.
		if (indexOf == -1) {
			i = 0;
			for (d5 = d; d5 >= 10D; i++)
				d5 /= 10D;

			for (; d5 < 1.0D; i--)
				d5 *= 10D;

		} else {
			String s2 = s.substring(indexOf + 1);
			i = Integer.valueOf(s2, 10).intValue();
			d5 = Double.parseDouble(s.substring(0, indexOf));
		}
		if ((d5 += d4) >= 10D) {
			d5 /= 10D;
			i++;
		}
		String s3 = Double.toString(d5);
		// Keeps the leading digit, the point and up to 15 decimals.
		if (s3.length() > 17)
			s3 = s3.substring(0, 17);
		if (flag)
			s3 = "-" + s3;
		s3 = s3 + "E" + Integer.toString(i, 10);
		return Double.parseDouble(s3);
	}

	private static double roundSignificantDigits(double d) {
		boolean flag = false;
		if (d < 0.0D) {
			flag = true;
			d = -d;
		}
		String s = Double.toString(d);
		int indexOf = s.indexOf("E");
		int j;
		double d2;
		if (indexOf == -1) {
			j = 0;
			for (d2 = d; d2 >= 10D; j++)
				d2 /= 10D;

			for (; d2 < 1.0D; j--)
				d2 *= 10D;

		} else {
			String s2 = s.substring(indexOf + 1);
			j = Integer.valueOf(s2, 10).intValue();
			d2 = Double.parseDouble(s.substring(0, indexOf));
		}
		// Keeps 15 + j decimals, rounding to the nearest 1e-15; the caller add passes j ≤ −5.
		int k = 16 + j;
		if ((d2 += 5D * pow(10D, -k)) >= 10D) {
			d2 /= 10D;
			j++;
		}
		String s3 = Double.toString(d2);
		s3 = s3.substring(0, k + 1);
		if (flag)
			s3 = "-" + s3;
		s3 = s3 + "E" + Integer.toString(j, 10);
		return Double.parseDouble(s3);
	}
}
