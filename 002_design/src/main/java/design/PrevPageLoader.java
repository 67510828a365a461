package design;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * Fills prevstr and prevlen with the page that ends at the current position.
 */
final class PrevPageLoader extends Thread {

    PrevPageLoader(BookViewer owner) {this.owner=owner;}
    public BookViewer bv;
    private final BookViewer owner;

    public final void run() {
	int rb, count;
	long len, loadoff;
	InputStream is;
	DataInputStream dis;
	PageData pd;
	StringBuffer st2;
	String s;
	if (BookViewer.positionOf(bv)==0L) {return;}
	// Spins until no other loader holds the flag, then claims it.
	while (BookViewer.getLoadingFlag(bv)==1) {yield();}
	BookViewer.setLoadingFlag(bv,1);
        st2=new StringBuffer();
        long pos=BookViewer.positionOf(bv);
        while (bv.ispageloaded==0) {yield();}
	is=null;
        loadoff=0L;
	// Reads at most 4000 bytes before the position. For example, pos 2500 reads 2500 bytes from
	// offset 0.
	if (pos-4000L>=0L) {loadoff=pos-4000L;}
        count=0;
        len=pos-loadoff;
    	try {
            is=Connector.openInputStream(BookViewer.fileNameOf(owner));
    	} catch (Exception e) {}
	dis=new DataInputStream(is);
    	try {
            if (loadoff>0L) {is.skip(loadoff);}
            while (((rb=is.read())!=-1)&&(count<len)) {st2.append((char)rb); count++;}
            dis.close(); is.close();
    	} catch (Exception e) {try {is.close();} catch (Exception e2) {}}
        s=st2.toString();
        if (s.length()==0) {
    	    bv.prevstr="";
    	    // A prevlen of -1 marks that there is no previous page.
    	    bv.prevlen=-1;
    	    BookViewer.setLoadingFlag(bv,0);
    	    return;
        }
        pd=new PageData(owner);
    	try {
            pd=BookViewer.loadPageBackwardAt(bv,0L,s);
    	} catch (Exception e) {}
    	// If fewer than 20 bytes would be left before this page, the page is stretched back to the
    	// start of the file.
    	if (BookViewer.positionOf(bv)-pd.length<20L) {
            pd.length=(int)BookViewer.positionOf(bv);
    	}
    	pos=BookViewer.positionOf(bv)-pd.length;
        pd=BookViewer.loadPageAt(bv,pos);
        bv.prevlen=pd.length;
        bv.prevstr=pd.text;
    	BookViewer.setLoadingFlag(bv,0);
    }
}
