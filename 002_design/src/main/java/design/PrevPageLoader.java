/*
 * Thread that fills the viewer's previous-page fields. It reads up to 4000 bytes before the
 * current position straight from the file and has the viewer measure a page backwards in that
 * text. It then reloads that page by its start offset. It holds the shared loading flag throughout
 * and waits for the current page to finish loading.
 */
package design;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

final class PrevPageLoader extends Thread {

    PrevPageLoader(BookViewer owner) {this.owner=owner;}
    public BookViewer bv;
    private final BookViewer owner;

    public final void run() {
	int b, count;
	long len, loadoff;
	InputStream is;
	DataInputStream dis;
	PageData page;
	StringBuffer content;
	String text;
	// At the start of the file there is no previous page.
	if (BookViewer.positionOf(bv)==0L) {return;}
	while (BookViewer.getLoadingFlag(bv)==1) {yield();}
	BookViewer.setLoadingFlag(bv,1);
        content=new StringBuffer();
        long pos=BookViewer.positionOf(bv);
        while (bv.ispageloaded==0) {yield();}
	is=null;
        loadoff=0L;
	// E.g. at position 10000 reading starts at 6000 for 4000 bytes; at 2500 it starts at 0 for
	// 2500.
	if (pos-4000L>=0L) {loadoff=pos-4000L;}
        count=0;
        len=pos-loadoff;
    	try {
            is=Connector.openInputStream(BookViewer.fileNameOf(owner));
    	} catch (Exception e) {}
	dis=new DataInputStream(is);
    	try {
            if (loadoff>0L) {is.skip(loadoff);}
            // Each byte becomes one char, and count stops the reading at the current position.
            while (((b=is.read())!=-1)&&(count<len)) {content.append((char)b); count++;}
            dis.close(); is.close();
    	} catch (Exception e) {try {is.close();} catch (Exception e2) {}}
        text=content.toString();
        if (text.length()==0) {
    	    bv.prevstr="";
    	    // An empty read leaves prevlen at -1 with empty text.
    	    bv.prevlen=-1;
    	    BookViewer.setLoadingFlag(bv,0);
    	    return;
        }
        page=new PageData(owner);
    	try {
            page=BookViewer.loadPageBackwardAt(bv,0L,text);
    	} catch (Exception e) {}
    	// If fewer than 20 bytes would be left before the page, it is stretched back to the file
    	// start.
    	if (BookViewer.positionOf(bv)-page.length<20L) {
            page.length=(int)BookViewer.positionOf(bv);
    	}
    	pos=BookViewer.positionOf(bv)-page.length;
        // Reloading forward from the start offset gives the text and length a normal forward load
        // would give.
        page=BookViewer.loadPageAt(bv,pos);
        bv.prevlen=page.length;
        bv.prevstr=page.text;
    	BookViewer.setLoadingFlag(bv,0);
    }
}
