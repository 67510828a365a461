/*
 * Thread that slides the top and bottom panels in for direction 0, or out for any other value, one
 * step every 10 ms. setDirection must be called before start, since it copies the direction into
 * the viewer's mode, which the loop keeps checking.
 */
package design;

final class PanelSlideAnimator extends Thread {

    PanelSlideAnimator(BookViewer bv) {this.bv=bv; direction=0;}
    private final BookViewer bv;
    private int direction;

    public final void setDirection(int d) {
	direction=d; BookViewer.setMode(bv,d);
    }

    public final void run() {
 	// A later setDirection with another value changes the mode and ends this loop, handing the
 	// panels to the newer animator.
 	while (direction==BookViewer.getMode(bv)) {
	    if (direction==0) {
		BookViewer.setPanelsVisible(bv,1);
		if (bv.panels_toptop<0) {bv.panels_toptop+=3;}
		if (bv.panels_bottomtop>bv.canvasHeight-BookViewer.getToolbarHeight(bv)) {
		    bv.panels_bottomtop-=3;
		}
		// Showing moves in steps of 3 and ends only when both offsets land exactly; e.g. a top
		// offset of -30 reaches 0 in ten steps.
		if ((bv.panels_toptop==0)&&(bv.panels_bottomtop==bv.canvasHeight-BookViewer.getToolbarHeight(bv))) {
		    // Mode -1 matches no direction, so the animation ends.
		    BookViewer.setMode(bv,-1);
		    bv.repaint();
		    return;
		}
	    } else {
		if (bv.panels_toptop>-BookViewer.getPanelHeight(bv)) {bv.panels_toptop-=5;}
		if (bv.panels_bottomtop<bv.canvasHeight) {bv.panels_bottomtop+=6;}
		if ((bv.panels_toptop<=-BookViewer.getPanelHeight(bv))&&(bv.panels_bottomtop>=bv.canvasHeight)) {
		    BookViewer.setPanelsVisible(bv,0);
		    BookViewer.setMode(bv,-1);
		    bv.repaint();
		    return;
		}
	    }
	    bv.repaint();
	    try {Thread.sleep(10L);} catch (Exception e1) {}
	}
    }
}
