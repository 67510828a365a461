/*
 * Lets the user choose an RGB colour with three vertical sliders, one per component from 0 to 255,
 * and shows it in a swatch at the top. Drawing goes to an off-screen buffer copied to the screen,
 * turned a quarter turn when canvasOrientation is 1, and every pointer handler first maps screen
 * coordinates back into buffer coordinates. Pressing or dragging on a slider sets its component
 * from the touch height; tapping OK copies the three values into opts and calls setTrueColor,
 * tapping Cancel returns to opts unchanged. displ, master and opts must be set and init called
 * before the canvas is painted or touched.
 */
package design;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvofen.Master;
import dorvofen.Options;

public class SetColor extends Canvas {

	public Display displ;
	public Master  master;
	public Options opts;

	private Image     buttonImage;
	private Image     pressedButtonImage;

	private int       barHeight = 44;

	private int       sliderWidth = 40;

	/**
	 * Pointer input keeps these within 0 to 255, the hit test giving the lower bound and a clamp
	 * the upper; setColor stores whatever it is given.
	 */
	private int       red = 0, green = 0, blue = 0;

	private int		  sliderTop = 0;
	private int		  sliderBottom = 0;
	private int 	  sliderLength = 0;

	private int       leftPressed = 0;
	private int       rightPressed = 0;
	private String    leftLabel = "";
	private String    rightLabel = "";

	private int       pressX = 0;
	private int       pressY = 0;

	/**
	 * Vibration length in milliseconds for button presses, ten per unit of master's setting; zero
	 * means no vibration.
	 */
	private int vibroDuration() {
		return master. getVibro()*10;
	}

    /**
     * A buffer containing the contents of the Canvas. All rendering operations
     * are completed on this image and rendered when the screen refreshes.
     */
    private static Image buffer = null;

    /**
     * Ширина буфера
     */
    public int canvasWidth = 240;

    /**
     * Высота буфера
     */
    public int canvasHeight = 400;

    /**
     * Тип ориентации буфера
     */
    public int canvasOrientation = 0;

    /**
     * In orientation 1 the buffer takes the screen's height as its width and the reverse, because
     * paint turns it a quarter turn on output; a 400x240 screen gives a 240x400 buffer.
     */
    public void setCanvasOrientation(int newOrientation) {
        canvasOrientation = newOrientation;
        if (canvasOrientation == 0) {
            canvasWidth = getWidth();
            canvasHeight = getHeight();
        } else {
            canvasWidth = getHeight();
            canvasHeight = getWidth();
        }
    }
    
    public void init() {

    	setFullScreenMode(true);
    	setCanvasOrientation(master.getMenuOrientation());

        try {
        	buttonImage = Image.createImage("/bottombutton.png");
        	pressedButtonImage = Image.createImage("/bottompressed.png");
        } catch( Exception e ) {

        }

        leftLabel = master.tr("OK");
        rightLabel = master.tr("Cancel");

        // Sliders run from y 40 down to 50 pixels above the bar; with canvasHeight 400 that is 40
        // to 306, a length of 266.
        sliderTop = 40;
        sliderBottom = canvasHeight - barHeight - 50;
        sliderLength = sliderBottom - sliderTop;
    }

    /**
     * Sets all three components at once, without range checks, and repaints.
     */
    public void setColor(int _r, int _g, int _b) {
    	red = _r; green = _g; blue = _b;
    	repaint();
    }

    /**
     * Packs red into the low byte, green into the next and blue into bits 16 to 23: red 255 alone
     * gives 0xFF, blue 255 alone 0xFF0000.
     */
    public int getColor() {
    	return red + (green<<8) + (blue<<16);
    }

    /**
     * Clears any pressed-button highlight left from an earlier use.
     */
    public void activate() {
    	leftPressed = 0;
    	rightPressed = 0;
    }

    /** ВНИМАНИЕ! Здесь используется буферизация **/
    public void paint(Graphics g) {

    	// The buffer is static and shared, and it is made anew when the canvas size differs from its own.
    	if( buffer == null || buffer.getWidth() != canvasWidth || buffer.getHeight() != canvasHeight ) buffer = Image.createImage(canvasWidth, canvasHeight);

        Graphics screenGraphics = buffer. getGraphics();

        // Рисуем бакграунд
	    screenGraphics.setColor(255,255,255);
	    screenGraphics.fillRect(0, 0, canvasWidth, canvasHeight);

	    // Рисуем разметку
	    screenGraphics.setColor(0,0,0);
	    screenGraphics.setColor(red,green,blue);
	    // The swatch fills the inside of the 80 by 20 outline drawn next, centred at the top.
	    screenGraphics.fillRect(canvasWidth/2-39, 11, 79, 19);
	    screenGraphics.setColor(170,170,170);
	    screenGraphics.drawRect(canvasWidth/2-40, 10, 80, 20);
	    int x1, x2, x3;
	    // x1, x2 and x3 are the centres of three equal columns; with canvasWidth 240 they are 40,
	    // 120 and 200.
	    x1 = (canvasWidth/3)/2; x2 = canvasWidth/3 + x1; x3 = (canvasWidth/3)*2 + x1;

	    String redText = Integer.toString(red), greenText = Integer.toString(green), blueText = Integer.toString(blue);

	    // Each track is 20 pixels wide around its column centre, with its value printed 15 pixels
	    // below it.
	    screenGraphics.drawRect(x1-10, sliderTop, 20, sliderBottom-sliderTop);
	    screenGraphics.drawRect(x2-10, sliderTop, 20, sliderBottom-sliderTop);
	    screenGraphics.drawRect(x3-10, sliderTop, 20, sliderBottom-sliderTop);
	    screenGraphics.drawString(redText,  x1-screenGraphics.getFont().stringWidth(redText)/2, sliderBottom+15, Graphics.TOP|Graphics.LEFT);
	    screenGraphics.drawString(greenText,  x2-screenGraphics.getFont().stringWidth(greenText)/2, sliderBottom+15, Graphics.TOP|Graphics.LEFT);
	    screenGraphics.drawString(blueText,  x3-screenGraphics.getFont().stringWidth(blueText)/2, sliderBottom+15, Graphics.TOP|Graphics.LEFT);

	    // Рисуем ползунки
	    screenGraphics.setColor(100,100,100);
	    // A knob's top lies sliderLength*value/256 below sliderTop; with length 266, value 128
	    // puts it 133 pixels down.
	    screenGraphics.fillRect(x1-15, sliderTop + sliderLength*red/256, 30, 20);
	    screenGraphics.fillRect(x2-15, sliderTop + sliderLength*green/256, 30, 20);
	    screenGraphics.fillRect(x3-15, sliderTop + sliderLength*blue/256, 30, 20);

//		Отрисовка бара внизу
        int barTop = canvasHeight-barHeight;
        screenGraphics.drawLine(0, barTop, canvasWidth, barTop);

        // The bar image is drawn at every x from 0 to canvasWidth-1, so its copies cover the whole
        // strip.
        for( int i=0; i<canvasWidth; i++ ) {
        	screenGraphics.drawImage(buttonImage, i, barTop, Graphics.TOP|Graphics.LEFT);
        }
        if( leftPressed==1 ) screenGraphics.drawImage(pressedButtonImage, 0, barTop, Graphics.TOP|Graphics.LEFT);
        if( rightPressed==1 ) screenGraphics.drawImage(pressedButtonImage, canvasWidth-pressedButtonImage.getWidth(), barTop, Graphics.TOP|Graphics.LEFT);
        screenGraphics.setColor(255,255,255);
        screenGraphics.drawString(leftLabel, (pressedButtonImage.getWidth()-screenGraphics.getFont().stringWidth(leftLabel))/2,
        						 barTop + (barHeight-screenGraphics.getFont().getHeight()/2)/2 - 4, Graphics.TOP|Graphics.LEFT);
        screenGraphics.drawString(rightLabel, canvasWidth-pressedButtonImage.getWidth()+(pressedButtonImage.getWidth()-screenGraphics.getFont().stringWidth(rightLabel))/2
        						, barTop + (barHeight-screenGraphics.getFont().getHeight()/2)/2 - 4, Graphics.TOP|Graphics.LEFT);

        // The quarter-turn copy in orientation 1 matches the width and height swapped by
        // setCanvasOrientation.
        if( canvasOrientation == 1 ) {
	        g.drawRegion(buffer, 0,0,canvasWidth,canvasHeight,Sprite.TRANS_ROT90,0,0,Graphics.TOP|Graphics.LEFT);
	    } else {
	        g.drawRegion(buffer, 0,0,canvasWidth,canvasHeight,Sprite.TRANS_NONE,0,0,Graphics.TOP|Graphics.LEFT);

	    }
	    return;
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void pointerDragged(int x, int y) {

        int rawX = 0;

        // Maps screen to buffer coordinates for the turned layout: x takes the screen y, y becomes
        // canvasHeight minus the screen x; with canvasHeight 400 a touch at (100, 50) maps to (50,
        // 300).
        if( canvasOrientation == 1 ) {
        	rawX = x;
        	x = y;
        	y = canvasHeight-rawX;
        }

		int x1, x2, x3;
	    x1 = (canvasWidth/3)/2; x2 = canvasWidth/3 + x1; x3 = (canvasWidth/3)*2 + x1;

		// A slider takes touches from 20 pixels left of its centre to 40 right, over its whole
		// height; with width 240 the zones are 20-80, 100-160 and 180-240, so they do not overlap
		// and one event changes at most one component.
		if( y>=sliderTop && y<=sliderBottom && x>=(x1-20) && x<=(x1+40) ) {
			// The value is the touch's distance below sliderTop times 256 over sliderLength: y at
			// sliderTop+133 with length 266 gives 128, and sliderBottom itself gives 256, which
			// the clamp below turns into 255.
			red = (((y - sliderTop) << 8) / sliderLength);
		}

		if( y>=sliderTop && y<=sliderBottom && x>=(x2-20) && x<=(x2+40) ) {
			green = (((y - sliderTop) << 8) / sliderLength);
		}

		if( y>=sliderTop && y<=sliderBottom && x>=(x3-20) && x<=(x3+40) ) {
			blue = (((y - sliderTop) << 8) / sliderLength);
		}

		if( red > 255 ) red = 255;
		if( green > 255 ) green = 255;
		if( blue > 255 ) blue = 255;

		// Repaints on every drag event, even one outside the sliders.
		repaint();
    }

    protected void pointerPressed(int x, int y) {

        int rawX = 0;
        if( canvasOrientation == 1 ) {
        	rawX = x;
        	x = y;
        	y = canvasHeight-rawX;
        }

		pressX = x;
    	pressY = y;

    	// sliderBottom lies 50 pixels above the bar, so a press here changes no component; either
    	// end marks its button pressed, with vibration, when its label is not empty.
    	if( y > canvasHeight-barHeight ) {
    		if( x<pressedButtonImage.getWidth() && leftLabel.length()>0 ) {
    			if( vibroDuration()>0 ) displ.vibrate(vibroDuration());
    			leftPressed = 1;
    			repaint();
    		}
    		if( x>canvasWidth-pressedButtonImage.getWidth() && rightLabel.length()>0 ) {
    			if( vibroDuration()>0 ) displ.vibrate(vibroDuration());
    			rightPressed = 1;
    			repaint();
    		}
    	}

		int x1, x2, x3;
	    x1 = (canvasWidth/3)/2; x2 = canvasWidth/3 + x1; x3 = (canvasWidth/3)*2 + x1;

		// A press on a slider jumps its component straight to that height, as dragging does.
		if( y>=sliderTop && y<=sliderBottom && x>=(x1-20) && x<=(x1+40) ) {
			red = (((y - sliderTop) << 8) / sliderLength);
		}

		if( y>=sliderTop && y<=sliderBottom && x>=(x2-20) && x<=(x2+40) ) {
			green = (((y - sliderTop) << 8) / sliderLength);
		}

		if( y>=sliderTop && y<=sliderBottom && x>=(x3-20) && x<=(x3+40) ) {
			blue = (((y - sliderTop) << 8) / sliderLength);
		}

		if( red > 255 ) red = 255;
		if( green > 255 ) green = 255;
		if( blue > 255 ) blue = 255;

		repaint();
    }

    protected void pointerReleased(int x, int y) {

    	int rawX = 0;
    	if( canvasOrientation == 1 ) {
        	rawX = x;
        	x = y;
        	y = canvasHeight-rawX;
        }

    	// Both highlights are cleared on any release, even one that triggers no action.
    	leftPressed = 0;
    	rightPressed = 0;

        // Only a release in the bar within 15 pixels of the press on both axes counts: press (10,
        // 380) and release (20, 390) is a tap, a release 15 or more away is ignored.
        if( y>canvasHeight-barHeight && Math.abs(x-pressX)<15 && Math.abs(y-pressY)<15 ) {
        	if( x<pressedButtonImage.getWidth() ) {
        		repaint();

        		// OK hands the chosen components to opts and calls setTrueColor on them before
        		// showing it.
        		opts. colorr = red;
        		opts. colorg = green;
        		opts. colorb = blue;
        		opts. setTrueColor();
        		displ. setCurrent(opts);
        	}

    		// Cancel returns to opts without writing any component.
    		if( x>canvasWidth-pressedButtonImage.getWidth() ) {
        		repaint();
        		displ. setCurrent(opts);
    		}
        }

        repaint();
    }
}
