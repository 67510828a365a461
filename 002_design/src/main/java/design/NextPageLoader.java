/*
 * Thread that preloads the page after the current one into the viewer's next-page fields, unless
 * the current page already reaches the end of the file.
 */
package design;

final class NextPageLoader extends Thread {

    NextPageLoader(BookViewer bv) {}
    public BookViewer bv;

    public final void run() {
	int oldLen;
	long oldPosition;
	PageData page;
	if (BookViewer.positionOf(bv)+(long)BookViewer.getPageLength(bv)>=BookViewer.fileSizeOf(bv)) {return;}
	// Waits for the shared loading flag, and from here on every path clears it again.
	while (BookViewer.getLoadingFlag(bv)==1) {yield();}
	BookViewer.setLoadingFlag(bv,1);
        oldLen=BookViewer.getPageLength(bv);
        oldPosition=BookViewer.positionOf(bv);
        page=BookViewer.loadPageAt(bv,BookViewer.positionOf(bv)+(long)BookViewer.getPageLength(bv));
        if (page.length==0) {
            bv.nextstr="Error reading file.";
    	    // 19 is the length of the error text.
    	    bv.nextlen=19;
    	    BookViewer.setLoadingFlag(bv,0);
    	    return;
        }
        // The page is kept only if position and length did not change during the load; otherwise
        // it is dropped.
        if ((oldLen==BookViewer.getPageLength(bv))&&(oldPosition==BookViewer.positionOf(bv))) {
    	    bv.nextstr=page.text;
    	    bv.nextlen=page.length;
    	    BookViewer.setLoadingFlag(bv,0);
    	    return;
        }
        BookViewer.setLoadingFlag(bv,0);
    }
}
