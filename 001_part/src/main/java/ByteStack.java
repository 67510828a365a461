/**
 * Fixed stack of up to 150 bytes whose array and top index are static, so every instance shares
 * one stack and constructing any instance empties it. A full push sets CalcCanvas.overflow and
 * returns false. Peek or pop on an empty stack yields -1.
 */
public final class ByteStack
{

	private static byte[] values = new byte[150];
	private static int top;

	public ByteStack() {
		top = -1;
	}

	public static boolean push(byte value) {
		if (top >= 149) {
			CalcCanvas.overflow = true;
			return false;
		}
		top++;
		values[top] = value;
		return true;
	}

	public static boolean isEmpty() {
		if (top < 0)
			return true;
		return false;
	}

	public final byte peek() {
		if (isEmpty())
			return -1;
		else
			return values[top];
	}

	public final byte pop() {
		if (isEmpty())
			return -1;
		byte value = values[top];
		top--;
		return value;
	}

	public static void clear() {
		top = -1;
	}

	public static boolean hasZero() {
		boolean found = false;
		for (int i = 0; i <= top; i++)
			if (values[i] == 0) {
				found = true;
				break;
			}
		return found;
	}
}
