/**
 * Arithmetic and polar conversion on Complex values, each overwriting its first argument and
 * leaving the second untouched. Sums go through MathFunctions.add, so a part whose terms nearly
 * cancel comes out as exactly zero. toPolar leaves the modulus in real and the angle in imaginary,
 * the layout fromPolar reads.
 */
public final class ComplexMath
{

	public ComplexMath()
	{
	}

	public static void add(Complex a, Complex b) {
		a.real = MathFunctions.add(a.real, b.real);
		a.imaginary = MathFunctions.add(a.imaginary, b.imaginary);
	}

	public static void subtract(Complex a, Complex b) {
		a.real = MathFunctions.add(a.real, -b.real);
		a.imaginary = MathFunctions.add(a.imaginary, -b.imaginary);
	}

	public static void multiply(Complex a, Complex b) {
		// Both parts are copied first because a.real is overwritten while the imaginary line still
		// needs its old value.
		double real = a.real;
		double imaginary = a.imaginary;
		a.real = MathFunctions.add(real * b.real, -imaginary * b.imaginary);
		a.imaginary = MathFunctions.add(real * b.imaginary, imaginary * b.real);
	}

	/**
	 * Multiplies by the conjugate of b over |b|²: (1+2i)/(3+4i) gives divisor 25, real (3+8)/25 =
	 * 0.44, imaginary (6−4)/25 = 0.08.
	 */
	public static void divide(Complex a, Complex b) {
		double real = a.real;
		double imaginary = a.imaginary;
		double divisor = MathFunctions.add(b.real * b.real, b.imaginary * b.imaginary);
		a.real = MathFunctions.add(real * b.real, imaginary * b.imaginary) / divisor;
		a.imaginary = MathFunctions.add(imaginary * b.real, -real * b.imaginary) / divisor;
	}

	// mode 0 gives the angle in degrees, 1 in grads, otherwise radians
	public static void toPolar(Complex a, int angleMode) {
		double modulus = MathFunctions.sqrt(a.real * a.real + a.imaginary * a.imaginary);
		double angle;
		if (a.real != 0.0D) {
			angle = MathFunctions.atan(a.imaginary / a.real);
			// atan only covers the right half-plane, so left-half points are shifted by ±π: −1+0i
			// gives atan 0, then π.
			if (a.real < 0.0D)
				if (a.imaginary >= 0.0D)
					angle = Math.PI + angle;
				else
					angle = -Math.PI + angle;
		} else
		if (a.imaginary >= 0.0D)
			angle = 1.5707963267948966D;
		else
			angle = -1.5707963267948966D;
		if (angleMode == 0)
			angle = MathFunctions.toDegrees(angle);
		else
		if (angleMode == 1)
			angle = MathFunctions.radiansToGrad(angle);
		a.real = modulus;
		a.imaginary = angle;
	}

	// mode 0 takes the angle in degrees, 2 in grads, otherwise radians
	public static void fromPolar(Complex a, int angleMode) {
		double angle = a.imaginary;
		if (angleMode == 0)
			angle = MathFunctions.toRadians(angle);
		else
		if (angleMode == 2)
			angle = MathFunctions.gradToRadians(angle);
		// The sine part is taken before a.real is scaled, since both lines need the original
		// modulus.
		a.imaginary = a.real * MathFunctions.sin(angle);
		a.real *= MathFunctions.cos(angle);
	}
}
