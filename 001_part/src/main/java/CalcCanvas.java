/*
 * Runs a touch calculator that evaluates infix input by operator precedence. Digit keys build the
 * entry in typedReal and typedImaginary. Operator keys push the entry onto the operand stack after
 * reducing stacked operators of higher or equal rank, and ')' or '=' reduce down to an open
 * parenthesis or to the bottom. Functions and polar conversions act at once on the shown value
 * (real, imaginary) and leave the stacks alone. press is the one entry point for taps and number
 * keys; paint draws the mode line, displayText and the key grid from the same KEYS layout that
 * pointerPressed maps touches onto. A refused push sets the static overflow flag, which
 * pushChecked and pushValue test to reset everything and show OVERFLOW.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The calculator's screen: a display line over a touch keypad. Expressions are evaluated with
 * operator codes on ByteStack and operands on DoubleStack (a complex operand takes two slots,
 * real part first).
 */
public class CalcCanvas
extends Canvas
implements CommandListener
{
	/** Set by ByteStack and DoubleStack when a push is refused. */
	static boolean overflow;

	static final String ERROR = "Error";
	static final String OVERFLOW = "Overflow";

	// operator codes; 0 is an open parenthesis, as ByteStack.hasZero expects
	private static final byte OPEN = 0, ADD = 1, SUBTRACT = 2, MULTIPLY = 3, DIVIDE = 4, POWER = 5;

	// angle modes, numbered as ComplexMath.fromPolar takes them
	private static final int DEG = 0, RAD = 1, GRAD = 2;
	/**
	 * Indexed by angleMode for the mode line drawn at the top of the screen.
	 */
	private static final String[] ANGLE_NAMES = { "DEG", "RAD", "GRAD" };

	/**
	 * Pixels above the keypad: pointerPressed ignores taps here, and paint bottom-aligns the
	 * display text just above this edge.
	 */
	private static final int DISPLAY_HEIGHT = 60;
	private static final int COLUMNS = 5;
	/**
	 * Laid out row by row, COLUMNS keys per row, so index = row * 5 + column, and the 50 entries
	 * make 10 rows. Empty strings are blank cells: paint skips them and press does nothing for
	 * them.
	 */
	static final String[] KEYS = {
		"DRG", "CPX", "i", "\u2192POL", "\u2192REC",
		"sin", "cos", "tan", "asin", "acos",
		"atan", "sinh", "cosh", "tanh", "asinh",
		"acosh", "atanh", "exp", "ln", "log",
		"\u221a", "\u221b", "n!", "\u2192DMS", "DMS\u2192",
		"\u03c0", "(", ")", "x^y", "\u00b1",
		"7", "8", "9", "\u00f7", "C",
		"4", "5", "6", "\u00d7", "",
		"1", "2", "3", "\u2212", "",
		"0", ".", "=", "+", ""
	};

	private MIDlet midlet;
	private ByteStack operators = new ByteStack();
	private DoubleStack operands = new DoubleStack();

	/**
	 * The value shown when no entry is in progress, and the operand that pushValue pushes.
	 */
	private double real, imaginary;
	/**
	 * The current entry as typed, with an optional leading '-'; readEntry turns both buffers into
	 * real and imaginary after each change.
	 */
	private StringBuffer typedReal = new StringBuffer();
	private StringBuffer typedImaginary = new StringBuffer();
	/**
	 * typing means an entry is in progress, so the next digit appends instead of starting over;
	 * typingImaginary sends keystrokes to typedImaginary.
	 */
	private boolean typing, typingImaginary;
	/**
	 * When non-null, displayText shows it instead of the value or the entry.
	 */
	private String message;
	private int angleMode = DEG;
	private boolean complexMode;

	public CalcCanvas(MIDlet midlet) {
		this.midlet = midlet;
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.EXIT)
			midlet.notifyDestroyed();
	}

	/**
	 * KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9', so the cast yields the digit
	 * label that a tap on the keypad would give.
	 */
	protected void keyPressed(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			press(String.valueOf((char) keyCode));
	}

	protected void pointerPressed(int x, int y) {
		int rows = KEYS.length / COLUMNS;
		if (y < DISPLAY_HEIGHT || x < 0 || x >= getWidth() || y >= getHeight())
			return;
		// Scales the offset below the display into one of the row bands. On a 240x400 screen rows
		// is 10, and y = 230 gives (170 * 10) / 340 = 5. The bounds check above keeps row in 0..9
		// and the column x * 5 / width in 0..4.
		int row = (y - DISPLAY_HEIGHT) * rows / (getHeight() - DISPLAY_HEIGHT);
		// Continuing the example, x = 120 gives column 2 and key 5 * 5 + 2 = 27, which is ')'.
		press(KEYS[row * COLUMNS + x * COLUMNS / getWidth()]);
	}

	private void press(String key) {
		// Labels longer than one character get c = 0, so only the key.equals branches below can
		// match them.
		char c = key.length() == 1 ? key.charAt(0) : 0;
		if (c >= '0' && c <= '9' || c == '.')
			type(c);
		else if (c == 'i') {
			if (complexMode) {
				// Pressing i with no entry in progress starts an empty one. The display then shows
				// 0+i and the value is 0 + 1i until digits follow.
				if (!typing)
					type((char) 0);
				typingImaginary = true;
				readEntry();
			}
		} else if (c == '\u00b1')
			changeSign();
		else if (c == 'C')
			clear();
		else if (c == '+')
			operator(ADD);
		else if (c == '\u2212')
			operator(SUBTRACT);
		else if (c == '\u00d7')
			operator(MULTIPLY);
		else if (c == '\u00f7')
			operator(DIVIDE);
		else if (key.equals("x^y"))
			operator(POWER);
		else if (c == '(') {
			// An open parenthesis ends the entry without pushing it, so the digits typed next
			// start a fresh number.
			typing = false;
			pushChecked(OPEN);
		} else if (c == ')')
			closeParenthesis();
		else if (c == '=')
			equals();
		else if (key.equals("DRG"))
			angleMode = (angleMode + 1) % 3;
		else if (key.equals("CPX")) {
			// Switching modes clears the stacks because complex mode stores two slots per operand
			// and real mode one, so values pushed in one layout would be misread in the other.
			complexMode = !complexMode;
			clear();
		} else if (key.equals("\u2192POL"))
			toPolar();
		else if (key.equals("\u2192REC"))
			toRectangular();
		else if (key.length() > 0)
			function(key);
		repaint();
	}

	private void type(char c) {
		// The first keystroke of an entry empties both buffers and drops any message, so the
		// previous result is replaced rather than extended.
		if (!typing) {
			typedReal.setLength(0);
			typedImaginary.setLength(0);
			typingImaginary = false;
			typing = true;
			message = null;
		}
		// c == 0 only starts an entry; press uses this for the i key.
		if (c == 0)
			return;
		StringBuffer typed = typingImaginary ? typedImaginary : typedReal;
		// A second decimal point in the same part is ignored.
		if (c == '.' && typed.toString().indexOf('.') != -1)
			return;
		typed.append(c);
		readEntry();
	}

	private void readEntry() {
		real = parse(typedReal, 0.0D);
		// An empty real part reads as 0 and an empty imaginary part as 1. So a bare i is 1i, and i
		// followed by ± reads "-" as -1i.
		imaginary = typingImaginary ? parse(typedImaginary, 1.0D) : 0.0D;
	}

	// An "i" with no digits after it stands for 1i.
	private static double parse(StringBuffer typed, double empty) {
		String s = typed.toString();
		boolean negative = s.startsWith("-");
		if (negative)
			s = s.substring(1);
		// A lone '.' also counts as empty, so it reads as 0 (or 1 in the imaginary part) until a
		// digit follows.
		double d = s.length() == 0 || s.equals(".") ? empty : Double.parseDouble(s);
		return negative ? -d : d;
	}

	private void changeSign() {
		// While typing, ± toggles a leading '-' on whichever part is active, so typedReal 1
		// becomes -1 and back again. On a finished value it negates both parts instead.
		if (typing) {
			StringBuffer typed = typingImaginary ? typedImaginary : typedReal;
			if (typed.toString().startsWith("-"))
				typed.deleteCharAt(0);
			else
				typed.insert(0, '-');
			readEntry();
		} else {
			real = -real;
			imaginary = -imaginary;
			message = null;
		}
	}

	private void clear() {
		// Resetting overflow here is what lets the next entry work after an overflow.
		ByteStack.clear();
		DoubleStack.clear();
		overflow = false;
		real = 0.0D;
		imaginary = 0.0D;
		typing = false;
		message = null;
	}

	// Shows the overflow message and empties both stacks when a push was refused.
	private boolean overflowed() {
		if (!overflow)
			return false;
		// clear also resets the flag, so the message shows once and the next key starts fresh.
		clear();
		message = OVERFLOW;
		return true;
	}

	private boolean pushChecked(byte operator) {
		ByteStack.push(operator);
		return !overflowed();
	}

	/**
	 * Ends the entry and pushes the shown value, real part first, which is why reduce and popValue
	 * pop the imaginary part first.
	 */
	private boolean pushValue() {
		typing = false;
		DoubleStack.push(real);
		if (complexMode)
			DoubleStack.push(imaginary);
		return !overflowed();
	}

	/**
	 * Pops in the reverse of pushValue's order; this is only correct if complexMode is the same as
	 * when the value was pushed.
	 */
	private void popValue() {
		imaginary = complexMode ? operands.pop() : 0.0D;
		real = operands.pop();
		message = null;
	}

	/**
	 * x^y binds tightest, then × and ÷, then + and −.
	 */
	private static int precedence(byte operator) {
		if (operator == POWER)
			return 3;
		if (operator == MULTIPLY || operator == DIVIDE)
			return 2;
		return 1;
	}

	private void operator(byte operator) {
		// The left operand is pushed before any reduction. Trace 2 + 3 × 4 =: + pushes 2 and ADD.
		// × pushes 3 and stacks MULTIPLY, because ADD ranks below it. = pushes 4, reduces 3 × 4 =
		// 12, then 2 + 12 = 14.
		if (!pushValue())
			return;
		// x^y groups from the right, the others from the left
		while (!ByteStack.isEmpty() && operators.peek() != OPEN
				&& precedence(operators.peek()) >= precedence(operator)
				&& !(operator == POWER && operators.peek() == POWER))
			reduce();
		pushChecked(operator);
	}

	private void closeParenthesis() {
		// A ')' with no open parenthesis on the stack is ignored entirely, and the entry stays in
		// progress.
		if (!ByteStack.hasZero() || !pushValue())
			return;
		// hasZero guarantees an OPEN further down, so this loop stops before the stack empties.
		while (operators.peek() != OPEN)
			reduce();
		operators.pop();
		// The bracketed result becomes the shown value and leaves the operand stack; the next
		// operator or '=' pushes it again.
		popValue();
	}

	private void equals() {
		if (!pushValue())
			return;
		// Open parentheses still on the stack are dropped, so '=' closes them all: ( 3 × ( 1 + 1 =
		// evaluates as 3 × (1 + 1) = 6.
		while (!ByteStack.isEmpty()) {
			if (operators.peek() == OPEN)
				operators.pop();
			else
				reduce();
		}
		popValue();
		// Leaves the operand stack empty for the next expression.
		DoubleStack.clear();
	}

	/**
	 * Pops the operator, then the right operand b (pushed last), then a. The result goes back in
	 * the same slot layout.
	 */
	private void reduce() {
		byte operator = operators.pop();
		Complex b = new Complex();
		Complex a = new Complex();
		if (complexMode)
			b.imaginary = operands.pop();
		b.real = operands.pop();
		if (complexMode)
			a.imaginary = operands.pop();
		a.real = operands.pop();
		switch (operator) {
		case ADD:
			ComplexMath.add(a, b);
			break;
		case SUBTRACT:
			ComplexMath.subtract(a, b);
			break;
		case MULTIPLY:
			// In real mode × and ÷ work on the real parts directly, while + and − go through
			// ComplexMath in both modes.
			if (complexMode)
				ComplexMath.multiply(a, b);
			else
				a.real *= b.real;
			break;
		case DIVIDE:
			if (complexMode)
				ComplexMath.divide(a, b);
			else
				a.real /= b.real;
			break;
		case POWER:
			// Powers are real only: a nonzero imaginary part in either operand gives NaN, which
			// displays as Error.
			a.real = a.imaginary == 0.0D && b.imaginary == 0.0D ? MathFunctions.pow(a.real, b.real) : Double.NaN;
			a.imaginary = 0.0D;
			break;
		}
		DoubleStack.push(a.real);
		if (complexMode)
			DoubleStack.push(a.imaginary);
	}

	/**
	 * Converts a trig argument from the current unit to radians; the inverse functions convert
	 * their results back with fromRadians.
	 */
	private double toRadians(double d) {
		if (angleMode == DEG)
			return MathFunctions.toRadians(d);
		if (angleMode == GRAD)
			return MathFunctions.gradToRadians(d);
		return d;
	}

	private double fromRadians(double d) {
		if (angleMode == DEG)
			return MathFunctions.toDegrees(d);
		if (angleMode == GRAD)
			return MathFunctions.radiansToGrad(d);
		return d;
	}

	/**
	 * Acts on the real part only and replaces the shown value with a real result, leaving the
	 * stacks alone. So in DEG, 2 + 3 0 sin = computes 2 + 0.5. The final else is reached only by
	 * the π key.
	 */
	private void function(String key) {
		double x = real;
		double d;
		if (key.equals("sin"))
			d = MathFunctions.sin(toRadians(x));
		else if (key.equals("cos"))
			d = MathFunctions.cos(toRadians(x));
		else if (key.equals("tan"))
			d = MathFunctions.tan(toRadians(x));
		else if (key.equals("asin"))
			d = fromRadians(MathFunctions.asin(x));
		else if (key.equals("acos"))
			d = fromRadians(MathFunctions.acos(x));
		else if (key.equals("atan"))
			d = fromRadians(MathFunctions.atan(x));
		else if (key.equals("sinh"))
			d = MathFunctions.sinh(x);
		else if (key.equals("cosh"))
			d = MathFunctions.cosh(x);
		else if (key.equals("tanh"))
			d = MathFunctions.tanh(x);
		else if (key.equals("asinh"))
			d = MathFunctions.asinh(x);
		else if (key.equals("acosh"))
			d = MathFunctions.acosh(x);
		else if (key.equals("atanh"))
			d = MathFunctions.atanh(x);
		else if (key.equals("exp"))
			d = MathFunctions.exp(x);
		else if (key.equals("ln"))
			d = MathFunctions.ln(x);
		else if (key.equals("log"))
			d = MathFunctions.log10(x);
		else if (key.equals("\u221a"))
			d = MathFunctions.sqrt(x);
		else if (key.equals("\u221b"))
			d = MathFunctions.cbrt(x);
		else if (key.equals("n!"))
			d = MathFunctions.factorial((int) x);
		else if (key.equals("\u2192DMS"))
			d = MathFunctions.toDms(x);
		else if (key.equals("DMS\u2192"))
			d = MathFunctions.fromDms(x);
		else
			d = Math.PI;
		real = d;
		imaginary = 0.0D;
		// With typing false, the next digit starts a new entry instead of appending to the result.
		typing = false;
		message = null;
	}

	// Shows modulus and angle; the value keeps them, so →REC turns it back.
	private void toPolar() {
		Complex c = new Complex();
		c.real = real;
		c.imaginary = imaginary;
		ComplexMath.toPolar(c, angleMode == GRAD ? 1 : angleMode == RAD ? 2 : 0);
		real = c.real;
		imaginary = c.imaginary;
		typing = false;
		String r = format(real), angle = format(imaginary);
		// The angle carries a unit mark: ° in DEG, g in GRAD, none in RAD. In DEG, 3+4i gives 5,
		// 53.130102354156°. If either part cannot be formatted, the message is Error.
		message = r == null || angle == null ? ERROR : r + ", " + angle + (angleMode == DEG ? "\u00b0" : angleMode == GRAD ? "g" : "");
	}

	// The modulus is the real part and the angle the imaginary part of the number shown.
	private void toRectangular() {
		Complex c = new Complex();
		c.real = real;
		c.imaginary = imaginary;
		ComplexMath.fromPolar(c, angleMode);
		real = c.real;
		imaginary = c.imaginary;
		typing = false;
		message = null;
	}

	/**
	 * Up to 15 significant digits, trailing zeros dropped; null for NaN, the infinities and the
	 * Double.MAX_VALUE marker. roundTo17Digits has already rounded at the 15th digit and leaves
	 * a guard in the 16th, which is cut off here.
	 */
	static String format(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d) || Math.abs(d) == Double.MAX_VALUE)
			return null;
		d = MathFunctions.roundTo17Digits(d);
		if (d == 0.0D)
			return "0";
		String s = Double.toString(Math.abs(d));
		int exponent = 0;
		// Double.toString uses E notation for very large or small magnitudes; that exponent is
		// added to the one taken from the decimal point's position.
		int e = s.indexOf('E');
		if (e != -1) {
			exponent = Integer.parseInt(s.substring(e + 1));
			s = s.substring(0, e);
		}
		int dot = s.indexOf('.');
		// Trace 14.0: rounding gives 14.00000000000005, whose dot sits at index 2, so exponent is
		// 1 and digits are 1400000000000005. Cutting to 15 digits and stripping trailing zeros
		// leaves 14, printed with no fraction.
		exponent += dot - 1;
		StringBuffer digits = new StringBuffer(s.substring(0, dot) + s.substring(dot + 1));
		// Each leading zero dropped lowers the exponent by one, so 0.001234 gives digits beginning
		// 1234 with exponent -3, printed as 0.00 followed by those digits.
		while (digits.length() > 1 && digits.charAt(0) == '0') {
			digits.deleteCharAt(0);
			exponent--;
		}
		if (digits.length() > 15)
			digits.setLength(15);
		while (digits.length() > 1 && digits.charAt(digits.length() - 1) == '0')
			digits.setLength(digits.length() - 1);
		StringBuffer out = new StringBuffer(d < 0.0D ? "-" : "");
		// Exponents of 15 and up, or below -5, use E notation, as in -1.23456789012346E20; all
		// others print positionally.
		if (exponent >= 15 || exponent < -5) {
			out.append(digits.charAt(0));
			if (digits.length() > 1)
				out.append('.').append(digits.toString().substring(1));
			out.append('E').append(exponent);
		} else if (exponent < 0) {
			out.append("0.");
			for (int i = -1; i > exponent; i--)
				out.append('0');
			out.append(digits);
		} else {
			// Pads integers with zeros: digits 12 with exponent 3 become 1200.
			while (digits.length() <= exponent)
				digits.append('0');
			out.append(digits.toString().substring(0, exponent + 1));
			if (digits.length() > exponent + 1)
				out.append('.').append(digits.toString().substring(exponent + 1));
		}
		return out.toString();
	}

	/** The display line: the message, the number being typed, or the value. */
	String displayText() {
		if (message != null)
			return message;
		if (typing) {
			// An entry typed only in the imaginary part shows its real part as 0.
			String s = typedReal.length() == 0 ? "0" : typedReal.toString();
			if (typingImaginary)
				s += (typedImaginary.toString().startsWith("-") ? "" : "+") + typedImaginary + "i";
			return s;
		}
		String r = format(real);
		if (!complexMode)
			return r == null ? ERROR : r;
		String i = format(imaginary);
		if (r == null || i == null)
			return ERROR;
		// A negative imaginary part already carries its '-' from format, so only a '+' is ever
		// inserted.
		return r + (imaginary < 0.0D ? "" : "+") + i + "i";
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);
		Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(small);
		g.drawString(ANGLE_NAMES[angleMode] + (complexMode ? "  CPX" : ""), 4, 2, Graphics.TOP | Graphics.LEFT);
		String text = displayText();
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		// Falls back to the small font when the value is wider than the screen less the 4 px
		// margins.
		if (font.stringWidth(text) > width - 8)
			font = small;
		g.setFont(font);
		g.drawString(text, width - 4, DISPLAY_HEIGHT - 6, Graphics.BOTTOM | Graphics.RIGHT);
		g.setFont(small);
		int rows = KEYS.length / COLUMNS;
		for (int k = 0; k < KEYS.length; k++) {
			if (KEYS[k].length() == 0)
				continue;
			// Cell edges come from cumulative integer division, and each width and height is the
			// next edge minus this one, so cells tile the keypad without gaps or overlaps at any
			// screen size.
			int x = (k % COLUMNS) * width / COLUMNS;
			int y = DISPLAY_HEIGHT + (k / COLUMNS) * (height - DISPLAY_HEIGHT) / rows;
			int w = ((k % COLUMNS) + 1) * width / COLUMNS - x;
			int h = DISPLAY_HEIGHT + (k / COLUMNS + 1) * (height - DISPLAY_HEIGHT) / rows - y;
			g.setColor(0xDDDDDD);
			// Inset by 1 px on each side, leaving a 2 px white line between keys.
			g.fillRect(x + 1, y + 1, w - 2, h - 2);
			g.setColor(0x000000);
			g.drawString(KEYS[k], x + w / 2, y + (h - small.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
