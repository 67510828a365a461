/*
 * Drives the calculator end to end through the emulator. Each test taps key labels as a user would
 * and waits for displayText to show the expected string. All tests share one canvas started once
 * for the class. Before each test it is brought back to DEG, real mode and a cleared display,
 * using the private angleMode and complexMode fields read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import design.Emulator;

/** Each job typed on the keypad through CalcCanvas's pointer and key handlers. */
public class CalcCanvasTest {
	private static CalcCanvas canvas;

	@BeforeClass
	public static void startCalc() {
		Emulator.start("Calc");
		canvas = (CalcCanvas) Emulator.current();
	}

	@Before
	public void clearAll() {
		press("C");
		// DRG cycles through three modes, so at most two presses reach DEG.
		while (angle() != 0)
			press("DRG");
		// CPX also clears, so turning it off still leaves 0 on the display.
		if (complexMode())
			press("CPX");
		shows("0");
	}

	private static int angle() {
		return field("angleMode");
	}

	private static boolean complexMode() {
		return field("complexMode") != 0;
	}

	private static int field(String name) {
		try {
			Field f = CalcCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			Object o = f.get(canvas);
			return o instanceof Boolean ? (((Boolean) o).booleanValue() ? 1 : 0) : ((Integer) o).intValue();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the centre of each key, separated by spaces in the sequence. */
	private static void press(String keys) {
		for (String key : keys.split(" ")) {
			int k = java.util.Arrays.asList(CalcCanvas.KEYS).indexOf(key);
			assertTrue("no key " + key, k >= 0);
			int w = canvas.getWidth(), h = canvas.getHeight();
			int rows = CalcCanvas.KEYS.length / 5;
			// Mirrors pointerPressed, with 60 as DISPLAY_HEIGHT and 5 as COLUMNS. Adding half a
			// column (w / 10) and half a row taps the centre of the cell.
			Emulator.tap((k % 5) * w / 5 + w / 10, 60 + (k / 5) * (h - 60) / rows + (h - 60) / rows / 2);
		}
	}

	private static void shows(String expected) {
		try {
			// On timeout, assertEquals reports the text actually shown instead of a bare timeout.
			Emulator.waitFor("display " + expected, () -> canvas.displayText().equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, canvas.displayText());
		}
	}

	@Test
	public void arithmeticKeepsPrecedenceAndParentheses() {
		press("2 + 3 \u00d7 4 =");
		shows("14");
		press("( 2 + 3 ) \u00d7 4 =");
		shows("20");
		press("2 x^y 1 0 =");
		shows("1024");
		press("0 . 3 \u2212 0 . 1 \u2212 0 . 2 =");
		// Must show exactly 0, not a residue left by binary fractions.
		shows("0");
		// a ")" with nothing open is ignored; "=" closes what is open
		press("2 ) + ( 3 \u00d7 ( 1 + 1 =");
		shows("8");
		// After '=', typing is off, so the hardware number keys start a new entry 42 rather than
		// extending 8.
		Emulator.key(Canvas.KEY_NUM4);
		Emulator.key(Canvas.KEY_NUM2);
		shows("42");
	}

	@Test
	public void angleModesConvertTrigArguments() {
		press("3 0 sin");
		shows("0.5");
		press("1 asin");
		shows("90");
		// One DRG press moves DEG to RAD, so cos π is -1; the next press moves to GRAD, where 100
		// is a right angle.
		press("DRG \u03c0 cos");
		shows("-1");
		press("DRG 1 0 0 sin");
		shows("1");
	}

	@Test
	public void functionFamilies() {
		press("8 \u221b");
		shows("2");
		press("5 n!");
		shows("120");
		press("1 0 0 0 log");
		shows("3");
		press("1 exp ln");
		shows("1");
		press("1 6 \u221a");
		shows("4");
		press("0 cosh");
		shows("1");
		press("1 sinh asinh");
		shows("1");
	}

	@Test
	public void degreesMinutesSeconds() {
		press("1 . 5 \u2192DMS");
		// 1.5 in DMS notation is 1 degree 30 minutes, shown as 1.3.
		shows("1.3");
		press("1 . 3 DMS\u2192");
		shows("1.5");
	}

	@Test
	public void complexArithmetic() {
		press("CPX ( 1 i 2 ) \u00d7 ( 3 i 4 ) =");
		// (1 + 2i)(3 + 4i) = -5 + 10i, and (1 + 2i) / (3 + 4i) = (11 + 2i) / 25.
		shows("-5+10i");
		press("( 1 + i 2 ) \u00f7 ( 3 i 4 ) =");
		shows("0.44+0.08i");
	}

	@Test
	public void polarAndRectangular() {
		press("CPX 3 i 4 \u2192POL");
		shows("5, 53.130102354156\u00b0");
		press("\u2192REC");
		shows("3+4i");
		press("2 i 3 0 \u2192REC");
		// Modulus 2 at 30 degrees gives √3 + 1i.
		shows("1.73205080756888+1i");
		press("C 1 \u00b1 i 1 \u2192POL");
		// -1 + 1i has modulus √2 and lies at 135 degrees.
		shows("1.4142135623731, 135\u00b0");
	}

	@Test
	public void undefinedResultsShowTheErrorText() {
		press("1 \u00f7 0 =");
		// 1 ÷ 0, tan 90° and ln(-2) each give a value that format rejects. The final 2 = shows
		// that a later entry still evaluates.
		shows(CalcCanvas.ERROR);
		press("9 0 tan");
		shows(CalcCanvas.ERROR);
		press("2 \u00b1 ln");
		shows(CalcCanvas.ERROR);
		press("2 =");
		shows("2");
	}

	@Test
	public void overflowIsShownAndTheNextEntryWorks() {
		// The test expects 151 opening parentheses to exceed what ByteStack accepts, so one push
		// is refused.
		for (int i = 0; i < 151; i++)
			press("(");
		shows(CalcCanvas.OVERFLOW);
		press("2 + 3 =");
		shows("5");
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		// The first registered command is Exit, added in CalcCanvas's constructor.
		Command exit = (Command) ((Vector<?>) commands.invoke(canvas)).elementAt(0);
		MIDletBridge.getMIDletAccess(Emulator.midlet()).getDisplayAccess().commandAction(exit, canvas);
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		Emulator.waitFor("the MIDlet to end", () -> destroyed.getBoolean(Emulator.midlet()));
		// Starts the calculator again so later tests in the class still have a live canvas.
		startCalc();
	}
}
