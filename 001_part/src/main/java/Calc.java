/*
 * MIDlet that builds the calculator canvas on first start and shows it again on every resume.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Calc
extends MIDlet
{
	private CalcCanvas canvas;

	public void startApp() {
		if (canvas == null)
			canvas = new CalcCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
