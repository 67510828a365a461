/*
 * Thread that turns the viewer to the next page each time a countdown of half-second ticks runs
 * out, for as long as auto-scroll stays on.
 */
package design;

final class AutoScrollTimer extends Thread {
    private int countdown;
    private final BookViewer bv;

    AutoScrollTimer(BookViewer bv) {this.bv=bv; countdown=0;}

    public final void run() {
	// Doubling turns the setting into 500 ms ticks, so 5 gives 10 ticks.
	countdown=bv.master.getAutoScrollTime()<<1;
	while (BookViewer.getAutoScroll(bv)!=0) {
    	    countdown--;
    	    if (countdown==0) {
	        BookViewer.nextPageOf(bv);
	        countdown=bv.master.getAutoScrollTime()<<1;
    	    }
    	    try {Thread.sleep(500L);} catch (Exception e) {}
	}
    }

}
