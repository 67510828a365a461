public final class ByteStack
{

	/**
	 * Static storage: every instance shares one stack, and constructing any instance empties it.
	 */
	private static byte[] arByte = new byte[150];
	private static int top;

	public ByteStack() {
		top = -1;
	}

	public static boolean push(byte byte0) {
		// Full stack: sets the overflow flag and drops the value.
		if (top >= 149) {
			CalcCanvas.overflow = true;
			return false;
		}
		top++;
		arByte[top] = byte0;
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
			return arByte[top];
	}

	public final byte pop() {
		if (isEmpty())
			return -1;
		byte byte0 = arByte[top];
		top--;
		return byte0;
	}

	public static void clear() {
		top = -1;
	}

	public static boolean hasZero() {
		boolean flag = false;
		for (int i = 0; i <= top; i++)
			if (arByte[i] == 0) {
				flag = true;
				break;
			}
		return flag;
	}
}
