/*
 * Thread that slides the menu's animation offset down to zero every 30 ms.
 */
package design;

final class MenuScroller extends Thread {
    private double scrollspeed; // not negative!
    private final BookMenu m;

    MenuScroller(BookMenu m) {this.m=m;}

    public final void run() {
    	// Speed shrinks to three quarters below half the canvas height and grows by a quarter
    	// above it.
    	scrollspeed=20.0;
    	while (true) {
    	   // A minimum step of 2 keeps the slide moving after the speed decays.
    	   if (scrollspeed<2.0) {BookMenu.decreaseAnimationOffset(m,2);} 
		   else {
		   BookMenu.decreaseAnimationOffset(m,(int)scrollspeed);
		   }
	   if (BookMenu.getAnimationOffset(m)<(m.canvasHeight/2)) {
    		scrollspeed=scrollspeed*15.0/20.0;
		   } else {
		   scrollspeed=scrollspeed*10.0/8.0;
		   }
	   // Clamping to zero makes the exit test below always reachable.
	   if (BookMenu.getAnimationOffset(m)<0) {BookMenu.resetAnimationOffset(m,0);}
       m.repaint();
    	if (BookMenu.getAnimationOffset(m)==0) {break;}
    	try {Thread.sleep(30L);} catch (InterruptedException e) {}
    	}
    }

}
