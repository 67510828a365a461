/*
 * Canvas for picking a key code for the options screen. A physical key press stores its code, and
 * tapping one of four corner squares stores a virtual code from 101 to 104. In the bottom bar, OK
 * hands the chosen code to the options screen and Cancel does not; both return to it. Drawing goes
 * to an off-screen buffer in logical size, rotated 90 degrees onto the screen in orientation 1,
 * and pointer input is mapped back to logical coordinates. init must run before painting because
 * it loads the button images and labels.
 */
package design;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvofen.Master;
import dorvofen.Options;

public class SetKey extends Canvas {
    public Display displ;
    public Master master;
    public Options opts;
    public BookViewer bkv;
    private Image bottomButtonImage;
    private Image bottomPressedImage;
    private int bottomBarHeight=44;
    private int keyCode=0;
    private int leftPressed=0;
    private int rightPressed=0;
    private String leftLabel="";
    private String rightLabel="";
    private int pointerDownX=0;
    private int pointerDownY=0;
    private static Image bufferImage=null;

    public int canvasWidth=240;
    public int canvasHeight=400;
    public int canvasOrientation=0;

    /**
     * The vibration setting times ten, e.g. 5 gives 50 ms; zero means no vibration.
     */
    private int getVibroMillis() {
	return master.getVibro()*10;
    }

    /**
     * Orientation 0 uses the screen size; any other value swaps it, so a 240x400 screen gives
     * 400x240.
     */
    public void setCanvasOrientation(int orient) {
	canvasOrientation=orient;
	if (orient==0) {
	    canvasWidth=getWidth();
	    canvasHeight=getHeight();
	} else {
	    canvasWidth=getHeight();
	    canvasHeight=getWidth();
	}
    }

    public void init() {
	setFullScreenMode(true);
	setCanvasOrientation(master.getMenuOrientation());
	try {
	    bottomButtonImage=Image.createImage("/bottombutton.png");
	    bottomPressedImage=Image.createImage("/bottompressed.png");
	} catch (Exception e) {}
	leftLabel=master.tr("OK");
	rightLabel=master.tr("Cancel");
    }

    /**
     * Clears both pressed states; a starting code of 0 shows as empty.
     */
    public void activate(int kcode) {
	leftPressed=0;
	rightPressed=0;
	keyCode=kcode;
    }

    public void paint(Graphics g) {
        // The buffer is static, so all instances share it, and it is made anew when the logical
        // size differs from its own.
        if (bufferImage==null||bufferImage.getWidth()!=canvasWidth||bufferImage.getHeight()!=canvasHeight) {
    	    bufferImage=Image.createImage(canvasWidth,canvasHeight);
    	}
        Graphics bg=bufferImage.getGraphics();
	bg.setColor(255,255,255);
	bg.fillRect(0,0,canvasWidth,canvasHeight);
	// The four 80x60 corners are the tap targets checked in pointerPressed; the bottom two sit
	// just above the bar.
	bg.setColor(0xfff64e);
	bg.fillRect(0,0,80,60);
	bg.fillRect(0,canvasHeight-60-bottomBarHeight,80,60);
	bg.fillRect(canvasWidth-80,0,80,60);
	bg.fillRect(canvasWidth-80,canvasHeight-60-bottomBarHeight,80,60);
	
	String header=""; String message="";

	// Codes up to 100 except 0, negatives included, show as numbers; 101 to 104 show Z names, 0
	// shows empty, and higher codes leave the message blank.
	if ((keyCode<=100)&&(keyCode!=0)) {
	    header=master.tr("Key code")+":";
	    message=Integer.toString(keyCode);
	} else {
	    header=master.tr("Virtual key code")+":";
	    if (keyCode==101) {message="Z1";}
	    if (keyCode==102) {message="Z2";}
	    if (keyCode==103) {message="Z3";}
	    if (keyCode==104) {message="Z4";}
	    if (keyCode==0) {message="<"+master.tr("empty")+">";}
	}

	bg.setColor(0,0,0);
	// Both lines are centred horizontally, 10 pixels above and below the middle of the area over
	// the bar.
	bg.drawString(header,
	    canvasWidth/2-bg.getFont().stringWidth(header)/2,
	    (canvasHeight-bottomBarHeight)/2-10,0);
	bg.drawString(message,
	    canvasWidth/2-bg.getFont().stringWidth(message)/2,
	    (canvasHeight-bottomBarHeight)/2+10,0);

	int lineY=canvasHeight-bottomBarHeight;
	bg.drawLine(0,lineY,canvasWidth,lineY);
	for (int x=0;x<canvasWidth;x++) {
	    bg.drawImage(bottomButtonImage,x,lineY,0);
	}
	if (leftPressed==1) {
	    bg.drawImage(bottomPressedImage,0,lineY,Graphics.TOP|Graphics.LEFT);
	}
	if (rightPressed==1) {
	    bg.drawImage(bottomPressedImage,canvasWidth-bottomPressedImage.getWidth(),lineY,Graphics.TOP|Graphics.LEFT);
	}
	bg.setColor(255,255,255);
	// Each label is centred over the pressed-image width at its own end of the bar.
	bg.drawString(leftLabel,
	    (bottomPressedImage.getWidth()-bg.getFont().stringWidth(leftLabel))/2,
	    lineY+(bottomBarHeight-bg.getFont().getHeight()/2)/2-4,
	    Graphics.TOP|Graphics.LEFT);
	bg.drawString(rightLabel,
	    canvasWidth-bottomPressedImage.getWidth()+(bottomPressedImage.getWidth()-bg.getFont().stringWidth(rightLabel))/2,
	    lineY+(bottomBarHeight-bg.getFont().getHeight()/2)/2-4,
	    Graphics.TOP|Graphics.LEFT);

    	// Rotation makes a 400x240 buffer fill a 240x400 screen.
    	if (canvasOrientation==1) {
	    g.drawRegion(bufferImage,0,0,canvasWidth,canvasHeight,Sprite.TRANS_ROT90,0,0,Graphics.TOP|Graphics.LEFT);
    	} else {
	    g.drawRegion(bufferImage,0,0,canvasWidth,canvasHeight,Sprite.TRANS_NONE,0,0,Graphics.TOP|Graphics.LEFT);
    	}
    }

    protected void keyPressed(int code) {
	keyCode=code;
	repaint();
    }

    protected void keyReleased(int code) {}

    protected void keyRepeated(int code) {}

    protected void pointerDragged(int x,int y) {}

    protected void pointerPressed(int x,int y) {
	// Swaps x and y with XOR, then flips y into logical coordinates; e.g. screen (50,300) with
	// logical height 240 becomes (300,190).
	if (canvasOrientation==1) {
	    x^=y; y^=x; x^=y;
	    y=canvasHeight-y;
	}
	pointerDownX=x; pointerDownY=y;
	// A touch on the bar only marks the button as pressed; the action waits for the release.
	if (y>canvasHeight-bottomBarHeight) {
	    if ((x<bottomPressedImage.getWidth())&&(leftLabel.length()>0)) {
		if (getVibroMillis()>0) {displ.vibrate(getVibroMillis());}
		leftPressed=1; repaint();
	    }
	    if ((x>canvasWidth-bottomPressedImage.getWidth())&&(rightLabel.length()>0)) {
		if (getVibroMillis()>0) {displ.vibrate(getVibroMillis());}
		rightPressed=1; repaint();
	    }
	} else {
  	    // Where corners overlap on a very small canvas, the later tests win.
  	    if ((x<=80)&&(y<=60)) {
		keyCode=101;
	    }
	    if ((x>=canvasWidth-80)&&(y<=60)) {
		keyCode=102;
	    }
	    if ((y>=canvasHeight-60-bottomBarHeight)&&(x<=80)) {
		keyCode=103;
	    }
	    if ((y>=canvasHeight-60-bottomBarHeight)&&(x>=canvasWidth-80)) {
		keyCode=104;
	    }
	}
    }

    protected void pointerReleased(int x,int y) {
	if (canvasOrientation==1) {
	    x^=y; y^=x; x^=y;
	    y=canvasHeight-y;
	}
	leftPressed=0;
	rightPressed=0;
	if (y>canvasHeight-bottomBarHeight) {
	    // A release counts as a click only within 15 pixels of the press on both axes, so a drag
	    // triggers nothing.
	    if ((Math.abs(x-pointerDownX)<15)&&(Math.abs(y-pointerDownY)<15)) {
		if (x<bottomPressedImage.getWidth()) {
		    repaint();
		    // OK stores the code before returning; Cancel below returns without storing it.
		    opts.setKeyCode(keyCode);
		    displ.setCurrent(opts);
		}
		if (x>canvasWidth-bottomPressedImage.getWidth()) {
		    repaint();
		    displ.setCurrent(opts);
		}
	    }
	}
	repaint();
    }
}
