/**
 * Same shared static design as ByteStack, holding up to 100 doubles: constructing any instance
 * empties it, a full push sets CalcCanvas.overflow and returns false, and peek or pop on empty
 * gives NaN.
 */
public final class DoubleStack
{
	private static double[] values = new double[100];
	private static int top; 
	
	public DoubleStack()
	{
		top = -1;
	}

	public static boolean push(double d)
	{
	if (top >= 99) 
	{
	    CalcCanvas.overflow = true;
	    return false;
	}
	top++;
	values[top] = d;
	return true;
	}

	public static boolean isEmpty()
	{
	if (top < 0) return true;
	return false;
	}

	public final double peek()
	{
	if (isEmpty())
	  return Double.NaN;	
	else
	  return(values[top]);
	}

	public final double pop()
	{ 
	    double value;
	    if (isEmpty())
	        return Double.NaN;
	    value = values[top];
	    top--;
	    return value;
	}

	public static void clear()
	{
	    top = -1;
	}
}
