/*
 * Thread that moves the viewer forward by one page while holding the shared loading flag. It shows
 * a busy image, advances the position past the current page, and loads the page there. Afterwards
 * it starts loaders for either neighbour slot that is empty.
 */
package design;

/**
 * loading page and starting loaders of adjacent pages if needed
 */
final class PageLoader extends Thread {

    PageLoader(BookViewer owner) {this.owner=owner;}
    public BookViewer bv;
    private final BookViewer owner;

    public final void run() {
	PageData page;
        while (BookViewer.getLoadingFlag(bv)==1) {yield();}
        BookViewer.setLoadingFlag(bv,1);
        bv.showImage=1;
        bv.repaint();
        bv.ispageloaded=0;
        BookViewer.addPosition(bv,(long)BookViewer.getPageLength(bv));
        page=new PageData(owner);
    	// If loading throws, the empty PageData is used, leaving the page text empty with length
    	// zero.
    	try {
            page=BookViewer.loadPageAt(bv,BookViewer.positionOf(bv));
    	} catch (Exception e) {}
    	BookViewer.setPageText(bv,page.text);
    	BookViewer.setPageLength(bv,BookViewer.pageTextOf(bv).length());
    	BookViewer.setPageLength(bv,page.length);
    	bv.showImage=0;
    	bv.ispageloaded=1;
    	if (BookViewer.pageTextOf(bv).length()>0) {bv.repaint();}
    	System.gc();
    	BookViewer.setLoadingFlag(bv,0);

	// Started only after the flag is cleared, since both loaders wait on it.
	if (bv.nextstr.length()==0) {
	    NextPageLoader npl=new NextPageLoader(owner);
	    npl.bv=bv;
	    npl.start();
	}
	if (bv.prevstr.length()==0) {
	    PrevPageLoader ppl=new PrevPageLoader(owner);
	    ppl.bv=bv;
	    ppl.start();
	}
    }
}
