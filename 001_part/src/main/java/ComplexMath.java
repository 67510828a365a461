public final class ComplexMath
{

	public ComplexMath()
	{
	}

	/**
	 * The result is written into the first argument.
	 */
	public static void add(Complex complex, Complex complex2) {
		complex.real = MathFunctions.add(complex.real, complex2.real);
		complex.imaginary = MathFunctions.add(complex.imaginary, complex2.imaginary);
	}

	public static void subtract(Complex complex, Complex complex2) {
		complex.real = MathFunctions.add(complex.real, -complex2.real);
		complex.imaginary = MathFunctions.add(complex.imaginary, -complex2.imaginary);
	}

	public static void multiply(Complex complex, Complex complex2) {
		// Parts are saved first because the imaginary part still needs the original real.
		double d = complex.real;
		double d1 = complex.imaginary;
		complex.real = MathFunctions.add(d * complex2.real, -d1 * complex2.imaginary);
		complex.imaginary = MathFunctions.add(d * complex2.imaginary, d1 * complex2.real);
	}

	public static void divide(Complex complex, Complex complex2) {
		double d = complex.real;
		double d1 = complex.imaginary;
		// Multiplies by the divisor's conjugate and divides by its squared modulus.
		double d2 = MathFunctions.add(complex2.real * complex2.real, complex2.imaginary * complex2.imaginary);
		complex.real = MathFunctions.add(d * complex2.real, d1 * complex2.imaginary) / d2;
		complex.imaginary = MathFunctions.add(d1 * complex2.real, -d * complex2.imaginary) / d2;
	}

	// mode 0 gives the angle in degrees, 1 in grads, otherwise radians
	public static void toPolar(Complex complex, int i) {
		double d = MathFunctions.sqrt(complex.real * complex.real + complex.imaginary * complex.imaginary);
		double d1;
		// A zero real part skips the division and gives ±π/2.
		if (complex.real != 0.0D) {
			d1 = MathFunctions.atan(complex.imaginary / complex.real);
			if (complex.real < 0.0D)
				if (complex.imaginary >= 0.0D)
					d1 = 3.1415926535897931D + d1;
				else
					d1 = -3.1415926535897931D + d1;
		} else
		if (complex.imaginary >= 0.0D)
			d1 = 1.5707963267948966D;
		else
			d1 = -1.5707963267948966D;
		if (i == 0)
			d1 = MathFunctions.toDegrees(d1);
		else
		if (i == 1)
			d1 = MathFunctions.radiansToGrad(d1);
		// Overwrites the input: real becomes the modulus, imaginary the angle.
		complex.real = d;
		complex.imaginary = d1;
	}

	// mode 0 takes the angle in degrees, 2 in grads, otherwise radians
	public static void fromPolar(Complex complex, int i) {
		double d = complex.imaginary;
		if (i == 0)
			d = MathFunctions.toRadians(d);
		else
		if (i == 2)
			d = MathFunctions.gradToRadians(d);
		// Imaginary is set first because it needs the modulus before real is scaled.
		complex.imaginary = complex.real * MathFunctions.sin(d);
		complex.real *= MathFunctions.cos(d);
	}
}
