/*
 * Checks MathFunctions against java.lang.Math at sample points from -20.5 to 650, using relative
 * tolerances where results grow large. It also pins the conventions that CalcCanvas.format depends
 * on: Double.MAX_VALUE for poles and overflow, NaN outside a function's domain, and the guard
 * digit left by roundTo17Digits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The series and markers the calculator's results rest on. */
public class MathFunctionsTest {

	@Test
	public void seriesAgreeWithTheJavaLibrary() {
		double[] xs = { -20.5, -3.7, -0.3, 0.001, 0.7, 1.0, 2.5, 13.5, 100.0, 650.0 };
		for (double x : xs) {
			assertEquals(Math.exp(x), MathFunctions.exp(x), Math.abs(Math.exp(x)) * 1e-13);
			assertEquals(Math.atan(x), MathFunctions.atan(x), 1e-14);
			assertEquals(Math.sin(x), MathFunctions.sin(x), 1e-12);
			assertEquals(Math.cos(x), MathFunctions.cos(x), 1e-12);
			// These four are compared only for positive x.
			if (x > 0) {
				assertEquals(Math.log(x), MathFunctions.ln(x), 1e-13);
				assertEquals(Math.log10(x), MathFunctions.log10(x), 1e-13);
				assertEquals(Math.pow(x, 1.7), MathFunctions.pow(x, 1.7), Math.pow(x, 1.7) * 1e-12);
				assertEquals(Math.cbrt(x), MathFunctions.cbrt(x), Math.cbrt(x) * 1e-14);
			}
		}
		assertEquals(-32.0, MathFunctions.pow(-2.0, 5.0), 0.0);
		assertEquals(0.125, MathFunctions.pow(2.0, -3.0), 0.0);
		// Underflowing and saturated results come out exact: exp(-700) is 0 and tanh(400) is 1.
		assertEquals(0.0, MathFunctions.exp(-700.0), 0.0);
		assertEquals(1.0, MathFunctions.tanh(400.0), 0.0);
	}

	@Test
	public void undefinedResultsUseTheMarkers() {
		assertEquals(Double.MAX_VALUE, MathFunctions.tan(Math.PI / 2), 0.0);
		assertEquals(Double.MAX_VALUE, MathFunctions.atanh(1.0), 0.0);
		assertEquals(-Double.MAX_VALUE, MathFunctions.atanh(-1.0), 0.0);
		assertEquals(Double.MAX_VALUE, MathFunctions.exp(691.0), 0.0);
		assertEquals(Double.MAX_VALUE, MathFunctions.factorial(171), 0.0);
		assertTrue(Double.isNaN(MathFunctions.asin(1.5)));
		assertTrue(Double.isNaN(MathFunctions.ln(-1.0)));
		assertTrue(Double.isNaN(MathFunctions.pow(-8.0, 0.5)));
		assertTrue(Double.isNaN(MathFunctions.factorial(-1)));
	}

	@Test
	public void roundingKeepsAGuardDigitAndAdditionSnapsCancellation() {
		// 14.0 gains a 5 in its 16th significant digit, which format cuts off again to show 14.
		assertEquals(14.00000000000005, MathFunctions.roundTo17Digits(14.0), 0.0);
		assertEquals(-2.718281828459050, MathFunctions.roundTo17Digits(-Math.E), 1e-15);
		assertEquals(0.0, MathFunctions.roundTo17Digits(1e-101), 0.0);
		// A difference within the last bits snaps to exactly 0, while an ordinary difference keeps
		// its plain binary result.
		assertEquals(0.0, MathFunctions.add(0.3, -0.30000000000000004), 0.0);
		assertEquals(0.19999999999999998, MathFunctions.add(0.3, -0.1), 0.0);
		assertEquals("14", CalcCanvas.format(14.0));
		assertEquals("1.5E-7", CalcCanvas.format(1.5e-7));
		// -123456789012345678901 has exponent 20, so it prints in E notation rounded to 15 digits.
		assertEquals("-1.23456789012346E20", CalcCanvas.format(-123456789012345678901.0));
	}
}
