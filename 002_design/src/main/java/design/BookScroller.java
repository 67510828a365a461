/*
 * Lets the user pick a byte position in the book held by bkv by dragging a thumb along a vertical
 * track, and shows the chosen offset in kilobytes and as a percentage. Drawing goes to an
 * off-screen buffer that is copied to the screen, turned a quarter turn when canvasOrientation is
 * 1, and each pointer handler first maps screen coordinates back into buffer coordinates.
 * setTruePos and setVirtualPos keep thumbPos, percent and truePos in step, starting from either
 * bytes or the thumb. displ, master and bkv must be set, then init and activate called, before a
 * position is set or the canvas is touched; OK sends truePos to bkv, Cancel just returns to it.
 */
package design;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvofen.Master;

public class BookScroller extends Canvas {

	public Display displ;
	public Master master;
	public BookViewer bkv;

	private Image     buttonImage;
	private Image     pressedButtonImage;

	private int       barHeight = 44;

	private int       trackWidth = 40;
	private int       thumbHeight = 20;

	private int       thumbPos = 0;
	private int       percent = 0;
	/**
	 * Byte offset in the book; fileSize, loaded in activate, is the divisor for every position
	 * conversion, so it must be nonzero.
	 */
	private long      truePos = 0;
	private long      fileSize = 0;

	private int		  trackTop = 0;
	private int		  trackBottom = 0;
	private int		  trackLength = 0;

	/**
	 * Set to 1 while a bar button is held, so paint draws it with the pressed image; cleared on
	 * every release and by activate.
	 */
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

        // The usable span runs from half a thumb below the track's top to half a thumb above its
        // bottom; with canvasHeight 400 that is trackTop 30, trackBottom 326 and trackLength 296,
        // the range thumbPos covers.
        trackTop = 20 + thumbHeight/2;
        trackBottom = canvasHeight - 40 - barHeight + thumbHeight/2;
        trackLength = trackBottom - trackTop;
    }

    /**
     * Derives thumb offset and percentage from bytes in long arithmetic, so pos*trackLength cannot
     * overflow an int; pos 512000 of 1024000 with trackLength 296 gives thumbPos 148 and 50%.
     */
    public void setTruePos(long pos) {
    	thumbPos = (int) (pos * trackLength / fileSize);
    	truePos = pos;
    	percent = (int) (pos * 100 / fileSize);
    }

    /**
     * Goes from thumb to percent to bytes, so truePos moves in whole-percent steps: thumb 148 of
     * 296 gives 50% and half of fileSize, thumb 147 gives 49%. Needs a nonzero trackLength from
     * init.
     */
    public void setVirtualPos(int thumb) {
		thumbPos = thumb;
		percent = (int) (thumbPos * 100 / trackLength);
		truePos = fileSize * percent / 100;
    }

    /**
     * Clears leftover pressed-button state and reloads fileSize from bkv; it must run before
     * setTruePos, which divides by fileSize.
     */
    public void activate() {
    	leftPressed = 0;
    	rightPressed = 0;
    	fileSize = bkv. getFileSize();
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
	    // The track is centred on the first quarter of the width; with canvasWidth 240, x is 40
	    // and the outline spans 45 to 75, narrower than the thumb.
	    int x = canvasWidth/4 - trackWidth/2;
	    int h = canvasHeight - 40 - barHeight;
	    screenGraphics.setColor(170,170,170);
	    screenGraphics.drawRect(x+5, 20, trackWidth-10, h);

	    // Рисуем бегунок
	    screenGraphics.setColor(100,100,100);
	    // The thumb's top sits at 20+thumbPos, so at thumbPos equal to trackLength its bottom
	    // meets the outline's bottom edge at 20+h.
	    screenGraphics.fillRect(x, 20+thumbPos, trackWidth, thumbHeight);

	    // Рисуем текст
	    String kb = Long.toString(truePos/1024) + "K";
	    String hun = Integer.toString(percent) + "%";
	    screenGraphics.drawString(kb, canvasWidth*2/3 - screenGraphics.getFont().stringWidth(kb)/2,
	    						(canvasHeight-barHeight)/2 - 10 - screenGraphics.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);
	    screenGraphics.drawString(hun, canvasWidth*2/3 - screenGraphics.getFont().stringWidth(hun)/2,
	    						(canvasHeight-barHeight)/2 + 10 + screenGraphics.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);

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

		int my_x = canvasWidth/4 - trackWidth/2;
		int h = canvasHeight - 40 - barHeight;

		// Accepts touches up to 20 pixels either side of the track and only between trackTop and
		// trackBottom, so y minus trackTop is always a thumb offset from 0 to trackLength.
		if( x>= my_x-20 && x<=my_x+trackWidth+20 && y>=20+thumbHeight/2 && y<=20+h-thumbHeight/2 ) {
			setVirtualPos(y-20-thumbHeight/2);
			repaint();
		}
    }

    protected void pointerPressed(int x, int y) {

        int rawX = 0;
        if( canvasOrientation == 1 ) {
        	rawX = x;
        	x = y;
        	y = canvasHeight-rawX;
        }

		// The press point is kept so pointerReleased can tell a tap from a drag.
		pressX = x;
    	pressY = y;

    	// The bar lies 30 pixels below the lowest accepted track point, so a press here never
    	// moves the thumb; either end marks its button pressed, with vibration, when its label is
    	// not empty.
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

		int my_x = canvasWidth/4 - trackWidth/2;
		int h = canvasHeight - 40 - barHeight;

		if( x>= my_x-20 && x<=my_x+trackWidth+20 && y>=20+thumbHeight/2 && y<=20+h-thumbHeight/2 ) {
			setVirtualPos(y-20-thumbHeight/2);
			repaint();
		}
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
        		// OK moves the viewer to the chosen byte offset before showing it again.
        		bkv. goToPosition(truePos);
                displ.setCurrent(bkv);
        	}

    		// Cancel shows the viewer again without changing its position.
    		if( x>canvasWidth-pressedButtonImage.getWidth() ) {
        		repaint();
                displ.setCurrent(bkv);
    		}
        }

        repaint();
    }
}
