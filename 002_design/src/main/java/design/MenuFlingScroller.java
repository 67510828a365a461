/*
 * Thread that animates a fling. Every 50 ms it moves the menu's scroll offset by the velocity,
 * clamps it to the scrollable range, cuts the velocity to four fifths, and repaints, stopping once
 * the velocity drops below one.
 */
package design;

final class MenuFlingScroller extends Thread {

    MenuFlingScroller(BookMenu menu) {this.menu=menu;}

    private final BookMenu menu;

    public final void run() {
	int t=0;
	while (true) {
	    t=BookMenu.getScrollOffset(menu)-(int)BookMenu.getFlingVelocity(menu);
	    // This is true when the offset would show blank space past the last item; e.g. view 320,
	    // 20 items of 30, t above 280 is clamped to 280.
	    if (menu.canvasHeight-BookMenu.getTopBarHeight(menu)-BookMenu.getBottomBarHeight(menu)-(BookMenu.getLastItemIndex(menu)+1)*BookMenu.readItemHeight(menu)+t>0) {
		t=(BookMenu.getLastItemIndex(menu)+1)*BookMenu.readItemHeight(menu)-(menu.canvasHeight-BookMenu.getTopBarHeight(menu)-BookMenu.getBottomBarHeight(menu));
	    }
	    if (t<0) {t=0;}
	    BookMenu.setFlingVelocity(menu,BookMenu.getFlingVelocity(menu)*4.0/5.0);
	    BookMenu.setScrollOffset(menu,t);
	    menu.repaint();
	    if (BookMenu.absoluteValue(menu,BookMenu.getFlingVelocity(menu))<1.0) {break;}
	    try {Thread.sleep(50L);} catch (Exception e1) {}
	}
    }

}
