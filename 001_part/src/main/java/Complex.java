/**
 * Mutable complex value whose public parts start at zero.
 */
public final class Complex
{
	public double real;
	public double imaginary;

	public Complex() {
		real = 0.0D;
		imaginary = 0.0D;
	}
}
