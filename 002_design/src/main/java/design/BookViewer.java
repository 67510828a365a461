/*
 * Shows a text file one screenful at a time on a canvas, turning pages by keys, taps, swipes or
 * toolbar buttons. loadPage reads bytes from a file offset, decodes them by the configured
 * encoding, can drop markup, and wraps words into lines until the screen height is used, returning
 * the text and the bytes it covers; loadPageBackward builds a page the same way from the end of a
 * string. The current page lives in position, pageLength and pageText, and its neighbours are
 * cached in prevstr/nextstr with prevlen/nextlen, which the loader threads reach through the
 * static accessors at the end. master must be set before setFileName, and init must run before
 * formActive, which needs the images and renderFont, while paint needs the textFont chosen in
 * formActive.
 */
package design;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvofen.CharConvertor;
import dorvofen.MainMenu;
import dorvofen.Master;

public class BookViewer extends Canvas{
    private CharConvertor charConvertor=new CharConvertor();
    /**
     * Static, so every viewer shares one off-screen image; paint rebuilds it whenever its size
     * differs from the logical canvas size.
     */
    private static Image backBuffer=null;
    /**
     * Logical page size in pixels; setCanvasOrientation swaps them for orientation 1, and layout,
     * paging and hit tests all use these rather than getWidth/getHeight.
     */
    public int                canvasWidth=400;
    public int                canvasHeight=240;
    /**
     * 1 means the back buffer is drawn rotated by 90 degrees and pointer coordinates are remapped
     * to match; 0 draws it as is.
     */
    public int                canvasOrientation=0;
    public Master             master;
    public MainMenu           mainmenu;
    public Display            displ;
    public BookScroller       scroll;
    private FontClass         renderFont;
    /**
     * 0 draws and measures with the platform textFont; any other value uses renderFont, whose font
     * name init builds from this number.
     */
    private int               useRenderedFont=1;
    private String            fileName="";
    /**
     * 1 makes the loaders drop everything between '<' and '>' and skip text inside marked
     * sections.
     */
    private int               stripTags=0;
    private String            onlyName;
    private long              fileSize;
    /**
     * 1 draws the top panel and bottom toolbar and moves the bottom tap corners up by
     * toolbarHeight.
     */
    private int               panelsVisible=0;
    private int               panelHeight=24;
    private int               toolbarHeight=30;
    private int               scrollbarWidth=6;
    private int               scrollThumbHeight=32;
    private int               scrollbarVisible=1;
    /**
     * Pixel distance between text lines; formActive recomputes it and the loaders use it to decide
     * when the page is full.
     */
    private int               lineHeight=19;
    private Font              textFont;
    public int                showImage=0;
    private int               backColor=0;
    private int               textColor=0xffffff;
    private int               basicScroll=0;
    /**
     * paint draws the text and scrollbar only while this is not 0; it starts at -1 and is changed
     * through setMode.
     */
    private int               mode=-1;
    /**
     * Cached text of the previous and next pages; an empty string means nothing cached. prevlen
     * and nextlen hold their byte lengths, and prevPage reads a prevlen of -1 as no previous page.
     */
    public String             prevstr="";
    public String             nextstr="";
    public int                prevlen=0;
    public int                nextlen=0;
    public int                step=0;
    private Image             topPanelImage;
    private Image             textLoadImage;
    private Image             textPanelImage;
    private Image             endImage;
    private Image             endDownImage;
    private Image             bookmarksImage;
    private Image             bookmarksDownImage;
    private Image             homeImage;
    private Image             homeDownImage;
    private Image             nextPageImage;
    private Image             nextPageDownImage;
    private Image             prevPageImage;
    private Image             prevPageDownImage;
    private Image             gotoImage;
    private Image             gotoDownImage;
    private Image             toMenuImage;
    private Image             toMenuDownImage;
    /**
     * Reused by drawAligned to hold the words of one line; drawAligned replaces it with a larger
     * array when a line has more characters than it has slots.
     */
    private String[]          words=new String[30];
    /**
     * 1 while the matching toolbar button is held; paint shows its pressed image, and
     * pointerReleased runs the button and resets all of them to 0.
     */
    private int               endPressed;
    private int               bookmarksPressed;
    private int               homePressed;
    private int               nextPagePressed;
    private int               prevPagePressed;
    private int               gotoPressed;
    private int               toMenuPressed;
    /**
     * Left edges of the toolbar buttons, set by formActive from the canvas width and button size.
     */
    private int               endButtonX;
    private int               bookmarksButtonX;
    private int               homeButtonX;
    private int               nextPageButtonX;
    private int               prevPageButtonX;
    private int               gotoButtonX;
    private int               toMenuButtonX;
    private int               buttonSize=24;
    private int               buttonRowY;
    /**
     * 1 while auto scroll is on; handleAction action 8 toggles it and stopAutoScroll clears it.
     */
    private int               autoScroll=0;
    /**
     * Bytes of the file covered by the current page, so position+pageLength is where the following
     * page starts.
     */
    private int               pageLength;
    /**
     * Drag state reset on every press: pressY is where the press began, dragStartY the reference
     * point for distances, gestureDone 1 once a swipe has been handled, and dragged 1 once the
     * pointer moved more than 15 px.
     */
    private int               lastPointerY;
    private int               dragStartY=0;
    private int               pressHandled=0;
    private int               pressY=0;
    private int               gestureDone=0;
    private int               downDistance=0;
    private int               upDistance=0;
    private int               dragged=0;
    /**
     * While 1, nextPage and prevPage yield until it drops back to 0; it is read and written
     * through getLoadingFlag and setLoadingFlag.
     */
    private int               loadingFlag=0;
    /**
     * Break offsets found by getWordCut, stored from index 1.
     */
    private int[]             wordBreaks=new int[50];
    private String            pageText;
    /**
     * Byte offset in the file of the first byte of the current page.
     */
    private long              position;
    /**
     * A 0 in either blocks prevPage, and a 0 in ispageloaded also makes pointerReleased ignore the
     * release.
     */
    public int                isloaded=1;
    public int                ispageloaded=1;
    /**
     * Current y of the top panel and of the bottom toolbar; handleAction action 5 sets their start
     * values before the slide animation.
     */
    public int                panels_toptop=0;
    public int                panels_bottomtop=0;

    public BookViewer(){
    }

    /**
     * Orientation 1 swaps the device width and height, so a 240x400 screen gives a 400x240 logical
     * page that paint then draws rotated.
     */
    public void setCanvasOrientation(int orientation){
        canvasOrientation=orientation;
        if(orientation==0){
            canvasWidth=getWidth();
            canvasHeight=getHeight();
        }
        else{
            canvasWidth=getHeight();
            canvasHeight=getWidth();
        }
    }

    /**
     * Drops both cached neighbour texts but leaves prevlen and nextlen as they are.
     */
    public void ChangeSomething(){
        prevstr="";
        nextstr="";
    }

    public void setStripTags(int stripTags){
        this.stripTags=stripTags;
    }
    
    public void setOnlyName(String newOnlyName){
        this.onlyName=newOnlyName;
    }

    public String getOnlyName(){
        return onlyName;
    }

    public void setImageVisible(int imageVisible){
        this.showImage=imageVisible;
        this.repaint();
    }

    public void setPosition(long position){
        this.position=position;
    }

    public long getPosition(){
        return position;
    }

    public void setFileSize(long size){
        this.fileSize=size;
    }

    public long getFileSize(){
        return fileSize;
    }

    /**
     * An empty name returns before any reset, and paint draws nothing while the name is empty.
     * Otherwise the read position and both caches are cleared, and the saved position in bookmark
     * slot 19 decides the start: 0 loads the first page here on the calling thread and starts a
     * NextPageLoader, and any other value goes through goToPosition. saveLastPos writes that same
     * slot.
     */
    public void setFileName(String fileName){
        this.fileName=fileName;
        if(this.fileName.length()==0)
            return;
        this.position=0L;
        this.prevstr="";
        this.prevlen=0;
        this.nextstr="";
        this.nextlen=0;
        int bookId;
        bookId=master.getBookIDfromFilename(this.fileName);
        long lastPosition=master.bookFiles_bookmarks[bookId][19];
        if(lastPosition==0){
            PageData page=loadPage(0);
            this.pageText=page.text;
            this.pageLength=page.length;
            this.repaint();
            if(this.nextstr.length()==0){
                NextPageLoader nextLoader=new NextPageLoader(this);
                nextLoader.bv=this;
                nextLoader.start();
            }
        }
        else{
            this.goToPosition(lastPosition);
            this.repaint();
        }
    }

    public String getFileName(){
        return fileName;
    }

    /**
     * Draws one line by the alignment mode from master.getUseAlignToWidth(): 2 justifies, 3 aligns
     * right, 4 centres, and any other value draws from x=0. Right and centre alignment leave room
     * for the scrollbar when it is shown.
     */
    private void drawAligned(Graphics g,String str,int y,int maxX){
        // Justification applies only to a line with at least one space whose width reaches 70% of
        // maxX; with maxX 394 that is 394*7/10 = 275 px, so shorter lines such as a paragraph's
        // last line stay left aligned.
        if((master.getUseAlignToWidth()==2)&&
           (str.indexOf(' ')!=-1)&&
           (measureWidth(str)>=maxX*7/10)){
            int textFound=0;
            int size=maxX;
            int extraSpace=0;
            int idx;
            String line="";
            // String.trim returns the same object when there is nothing to remove, so the
            // reference comparison detects leading or trailing blanks; their count times a space
            // width becomes extraSpace, which shifts the first word right and shrinks the width
            // left for the gaps.
            String trimmed=str.trim();
            if(trimmed!=str){
                extraSpace=(str.length()-trimmed.length())*measureWidth(" ");
                size-=extraSpace;
            }
            // Copies trimmed from the end backwards, dropping any trailing spaces before the first
            // other character.
            for(idx=trimmed.length()-1;idx>=0;idx--){
                char ch=trimmed.charAt(idx);
                if(textFound==0){
                    if(ch!=' '){
                        textFound=1;
                        line=ch+line;
                    }
                }
                else{
                    line=ch+line;
                }
            }
            if(line.length()==0)
                return;
            // words gets a slot per character when the line has more than it holds, so any number of
            // spaces fits. Repeated spaces produce empty words, which count as gaps but have no width.
            if(words.length<=line.length())
                words=new String[line.length()+1];
            words[0]="";
            // Splits at each space into words[0..gapCount], subtracting each word's width from
            // size, so size ends as the free width to share out among gapCount gaps.
            int gapCount=0;
            for(idx=0;idx<line.length();idx++){
                if(line.charAt(idx)==' '){
                    if(words[gapCount].length()>0)
                        size-=measureWidth(words[gapCount]);
                    gapCount++;
                    words[gapCount]="";
                }
                else
                    words[gapCount]=words[gapCount]+line.charAt(idx);
            }
            if(words[gapCount].length()>0)
                size-=measureWidth(words[gapCount]);
            // aligner is the pixel width given to each gap. With maxX 394, words totalling 330 px
            // and 4 gaps, aligner is 64/4 = 16 and the line is justified; with words totalling 280
            // px it would be 114/4 = 28, and gaps over 20 px make the line be drawn plainly
            // instead.
            int aligner;
            if(gapCount!=0)
                aligner=size/gapCount;
            else
                aligner=31;
            if((aligner>20)|(gapCount==0)){
                if(useRenderedFont==0)
                    g.drawString(str,0,y,0);
                else
                    renderFont.drawString(g,str,0,y);
                return;
            }
            // Words before the last are placed left to right, each followed by aligner pixels of
            // gap.
            int dx=extraSpace;
            for(idx=0;idx<gapCount;idx++){
                if(useRenderedFont==0)
                    g.drawString(words[idx],dx,y,0);
                else
                    renderFont.drawString(g,words[idx],dx,y);
                dx+=measureWidth(words[idx]);
                dx+=aligner;
            }
            // The last word is placed flush against maxX, so the remainder lost in the integer
            // division of aligner falls into the final gap.
            dx=maxX-measureWidth(words[gapCount]);  //last word
            if(useRenderedFont==0)
                g.drawString(words[gapCount],dx,y,0);
            else
                renderFont.drawString(g,words[gapCount],dx,y);
        }
        else if(master.getUseAlignToWidth()==3){
            if(useRenderedFont==0)
                g.drawString(str,canvasWidth-measureWidth(str)-(scrollbarVisible==1?scrollbarWidth:0),y,0);
            else
                renderFont.drawString(g,str,canvasWidth-measureWidth(str)-(scrollbarVisible==1?scrollbarWidth:0),y);
        }
        else if(master.getUseAlignToWidth()==4){
            if(useRenderedFont==0)
                g.drawString(str,(canvasWidth-(scrollbarVisible==1?scrollbarWidth:0)-measureWidth(str))/2,y,0);
            else
                renderFont.drawString(g,str,(canvasWidth-(scrollbarVisible==1?scrollbarWidth:0)-measureWidth(str))/2,y);
        }
        else{
            if(useRenderedFont==0)
                g.drawString(str,0,y,0);
            else
                renderFont.drawString(g,str,0,y);
        }
    }

    /**
     * All width checks in wrapping and alignment go through here, so they match whichever font is
     * actually drawn.
     */
    private int measureWidth(String str){
        if(useRenderedFont==0)
            return textFont.stringWidth(str);
        else
            return renderFont.getStringWidth(str);
    }

    /**
     * Whole kibibytes rounded down with a minimum of 1: 0 or 1500 bytes give "1K" and 2048 gives
     * "2K".
     */
    private static String formatSize(long size){
        StringBuffer sb=new StringBuffer();
        size=size/1024;
        if(size==0) size=1;
        sb.append(Long.toString(size));
        sb.append("K");
        return sb.toString();
    }

    /**
     * Draws everything into the back buffer first and then copies it to the screen in one
     * drawRegion, rotated for orientation 1.
     */
    protected void paint(Graphics g){
        if(this.fileName.length()==0)
            return;
        // The buffer is static, and made anew when the canvas size differs from its own.
        if(this.backBuffer==null||this.backBuffer.getWidth()!=canvasWidth||this.backBuffer.getHeight()!=canvasHeight)
            this.backBuffer=Image.createImage(canvasWidth,canvasHeight);
        Graphics bbg=this.backBuffer.getGraphics();
        if(mode!=0){
            bbg.setColor(backColor);
            bbg.fillRect(0,0,canvasWidth,canvasHeight);
            bbg.setColor(textColor);
            bbg.setFont(this.textFont);
            // The rendered font gets the text colour split into its red, green and blue bytes,
            // with 255 as the first argument.
            renderFont.setColor(255,(textColor>>16)&0xff,(textColor>>8)&0xff,textColor&0xff);
            // maxX is the text width left of the scrollbar; with a 400 px canvas and the 6 px bar
            // it is 394.
            int maxX=canvasWidth-(scrollbarVisible==1?scrollbarWidth:0);
            int y=0;
            String line="";
            
            // pageText holds lines separated by '\n'; each is drawn lineHeight below the last,
            // '\r' is dropped, and drawing stops once the next line's font height would pass the
            // bottom. With lineHeight 19, font height 16 and a 240 px canvas, y reaches 228 after
            // 12 lines and 228+16 = 244 ends the loop.
            for(int charOffset=0;charOffset<this.pageText.length();charOffset++){
                if(this.pageText.charAt(charOffset)=='\n'){
                    this.drawAligned(bbg,line,y,maxX);
                    y+=lineHeight;
                    line="";
                    if((y+this.textFont.getHeight())>canvasHeight){
                        break;
                    }
                }
                else{
                    if(this.pageText.charAt(charOffset)!='\r')
                        line=line+this.pageText.charAt(charOffset);
                }
            }
            // Draws the final line when the text does not end with '\n'.
            if(line.length()>0)
                this.drawAligned(bbg,line,y,maxX);
            if(scrollbarVisible==1){
                y=canvasHeight;
                // The bar's edge line sits at canvasWidth-scrollbarWidth+1, 395 on a 400 px
                // canvas, and the track and thumb fill the 4 px to its right.
                int scrollbarX=canvasWidth-scrollbarWidth+1;
                bbg.drawLine(scrollbarX,0,scrollbarX,y);
                if(autoScroll==1){
                    // The auto scroll shade averages the two packed colour integers as whole
                    // numbers, so white on black gives 0x7fffff.
                    int trackColor=(int)(((long)textColor+backColor)/2);
                    bbg.setColor(trackColor);
                    bbg.fillRect(scrollbarX+1,0,4,y);
                    bbg.setColor(textColor);
                }
                int thumbY;
                // The thumb sits at the bottom once the page reaches the end of the file.
                // Otherwise it is proportional: position 50000 of 100000 on a 240 px track with a
                // 32 px thumb gives thumbY = 0.5*208 = 104.
                if((this.position+this.pageLength)>=(this.fileSize-1))
                    thumbY=y-scrollThumbHeight;
                else
                    thumbY=(int)((double)((double)this.position/(double)this.fileSize)*(y-scrollThumbHeight));
                bbg.fillRect(scrollbarX+1,thumbY,4,scrollThumbHeight);
            }
            
        }
        if(this.panelsVisible==1){
            // The panel image is drawn once at every x across the width, tiling it horizontally.
            for(int i=0;i<canvasWidth;i++)
                bbg.drawImage(topPanelImage,i,this.panels_toptop,0);
            bbg.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            bbg.setColor(200,200,200);
            // The book name is shortened with fitToWidth to the width minus an 8 px margin and
            // drawn 4 px in.
            bbg.drawString(this.fitToWidth(onlyName,bbg.getFont()),4,this.panels_toptop+4,0);
            // percentage with up to two decimals, trailing zero decimals dropped
            String percent;
            if((this.position+this.pageLength)>=(this.fileSize-1))
                percent="100";
            else{
                // pc is split into tens, units, tenths and hundredths digits, and the branches
                // below build the text from them, leaving out zero decimals and a zero tens digit.
                // For pc 37.5 the digits are 3, 7, 5, 0 and give "37.5"; for 7.25 they are 0, 7,
                // 2, 5 and give "7.25".
                double pc=(this.position+this.pageLength)*100.0/this.fileSize;
                int tens=(int)pc/10;
                int units=(int)pc%10;
                double fraction=(pc-tens*10-units)*100.0;
                int tenths=(int)fraction/10;
                int hundredths=(int)fraction%10;
                if(tens==0 & tenths==0 & hundredths==0)
                    percent=Integer.toString(units);
                else if(tens==0 & tenths!=0 & hundredths==0)
                    percent=Integer.toString(units)+"."+Integer.toString(tenths);
                else if(tens==0 & tenths==0 & hundredths!=0)
                    percent=Integer.toString(units)+".0"+Integer.toString(hundredths);
                else if(tens==0)
                    percent=Integer.toString(units)+"."+Integer.toString(tenths)+Integer.toString(hundredths);
                else if(tens!=0 & tenths==0 & hundredths==0)
                    percent=Integer.toString(tens)+Integer.toString(units);
                else if(tens!=0 & tenths!=0 & hundredths==0)
                    percent=Integer.toString(tens)+Integer.toString(units)+"."+Integer.toString(tenths);
                else if(tens!=0 & tenths==0 & hundredths!=0)
                    percent=Integer.toString(tens)+Integer.toString(units)+".0"+Integer.toString(hundredths);
                else if(tens!=0)
                    percent=Integer.toString(tens)+Integer.toString(units)+"."+Integer.toString(tenths)+Integer.toString(hundredths);
                else
                    percent=Integer.toString(tens)+Integer.toString(units)+"."+Integer.toString(tenths)+Integer.toString(hundredths);
            }
            // Second panel line: bytes up to the end of the current page, file size, and the
            // percentage; master.tr supplies the label text.
            bbg.drawString(master.tr("Position")+": "+
                           formatSize(this.position+this.pageLength)+
                           "/"+formatSize(this.fileSize)+
                           " ("+percent+"%)",4,this.panels_toptop+4+20,0);
            for(int i=0;i<canvasWidth;i++)
                    bbg.drawImage(textPanelImage,i,this.panels_bottomtop,0);
            // Every button's y is buttonRowY shifted by how far panels_bottomtop is from its shown
            // value canvasHeight-toolbarHeight, so the buttons move with the toolbar while it
            // slides in or out.
            bbg.drawImage((bookmarksPressed==1)?bookmarksDownImage:bookmarksImage,bookmarksButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((gotoPressed==1)?gotoDownImage:gotoImage,gotoButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((homePressed==1)?homeDownImage:homeImage,homeButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((prevPagePressed==1)?prevPageDownImage:prevPageImage,prevPageButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((nextPagePressed==1)?nextPageDownImage:nextPageImage,nextPageButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((endPressed==1)?endDownImage:endImage,endButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
            bbg.drawImage((toMenuPressed==1)?toMenuDownImage:toMenuImage,toMenuButtonX,buttonRowY+this.panels_bottomtop-canvasHeight+toolbarHeight,0);
        }
        // The loading indicator goes in the top right corner, left of the scrollbar with no
        // panels, or centred vertically in the panel height when panels are shown.
        if((mode!=0)&(this.showImage==1)){
            if(panelsVisible==0)
                bbg.drawImage(textLoadImage,
                              canvasWidth-textLoadImage.getWidth()-(scrollbarVisible==1?scrollbarWidth-1:0),
                              0,0);
            else{
                int inset=(panelHeight-bbg.getFont().getHeight())/2;
                bbg.drawImage(textLoadImage,canvasWidth-textLoadImage.getWidth()-inset,inset,0);
            }
        }
        if(canvasOrientation==1){
            g.drawRegion(backBuffer,0,0,canvasWidth,canvasHeight,Sprite.TRANS_ROT90,
                         0,0,Graphics.TOP|Graphics.LEFT);
        }
        else{
            g.drawRegion(backBuffer,0,0,canvasWidth,canvasHeight,Sprite.TRANS_NONE,
                         0,0,Graphics.TOP|Graphics.LEFT);
        }
    }

    /**
     * Returns str unchanged if it fits the canvas width minus 8 px. Otherwise it removes
     * characters from the end one at a time until the shortened text plus "..." fits; if even
     * "..." alone does not fit, the result is the empty string.
     */
    private String fitToWidth(String str,Font fnt){
        String cstr=str;
        if(fnt.stringWidth(str)<=canvasWidth-8)
            return str;
        for(int i=str.length()-1;i>=0;i--){
            cstr=cstr.substring(0,i);
            if(fnt.stringWidth(cstr+"...")<=canvasWidth-8){
                cstr=cstr+"...";
                break;
            }
        }
        return cstr;
    }

    /**
     * Loads every button and panel image; an error while loading leaves the remaining images null
     * with no report. renderFont is built with the name "font" followed by the useRenderedFont
     * number, even when that number is 0.
     */
    public void init() {
        this.useRenderedFont=master.getUseRenderedFont();
        this.setFullScreenMode(true);
        try{
            this.textLoadImage=Image.createImage("/textload.png");
            this.textPanelImage=Image.createImage("/textpanel.png");
            this.topPanelImage=Image.createImage("/toptextpanel.png"); 
            this.endImage=Image.createImage("/end.png");
            this.endDownImage=Image.createImage("/end_down.png");
            this.bookmarksImage=Image.createImage("/bookmarks.png");
            this.bookmarksDownImage=Image.createImage("/bookmarks_down.png");
            this.homeImage=Image.createImage("/home.png");
            this.homeDownImage=Image.createImage("/home_down.png");
            this.nextPageImage=Image.createImage("/nextpage.png");
            this.nextPageDownImage=Image.createImage("/nextpage_down.png");
            this.prevPageImage=Image.createImage("/prevpage.png");
            this.prevPageDownImage=Image.createImage("/prevpage_down.png");
            this.gotoImage=Image.createImage("/goto.png");
            this.gotoDownImage=Image.createImage("/goto_down.png");
            this.toMenuImage=Image.createImage("/tomenu.png");
            this.toMenuDownImage=Image.createImage("/tomenu_down.png");
        }catch(Exception ex){
        }
        renderFont=new FontClass();
        renderFont.Init("font"+Integer.toString(useRenderedFont));
    }

    /**
     * Lays out the toolbar and reads display settings from master, hiding the panels. It reads
     * toMenuImage's height, so init must have loaded that image first. With a 400x240 canvas, a 30
     * px toolbar and a 24 px image, the margin is 3 and buttonRowY 213; bookmarks sits at x 3 and
     * goto at 30 on the left, home 161 and prevPage 188 just left of the centre, nextPage 214 and
     * end 241 just right of it, and toMenu at 373.
     */
    public void formActive(){
        this.panelsVisible=0;
        int startOfButtonX=(toolbarHeight-toMenuImage.getHeight())/2;
        int factor=buttonSize+startOfButtonX;
        buttonRowY=canvasHeight-toolbarHeight+startOfButtonX;
        bookmarksButtonX=startOfButtonX;
        gotoButtonX=startOfButtonX*2+buttonSize;
        int lastButtonEnd=canvasWidth/2+factor/2;
        prevPageButtonX=lastButtonEnd-startOfButtonX/2-buttonSize;
        homeButtonX=prevPageButtonX-startOfButtonX-buttonSize;
        nextPageButtonX=lastButtonEnd+startOfButtonX/2;
        endButtonX=nextPageButtonX+startOfButtonX+buttonSize;
        toMenuButtonX=canvasWidth-buttonSize-startOfButtonX;
        textFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,master.getTrueTextSize());
        // lineHeight is the glyph height plus master.getUnderString()-10, so a setting of 10 adds
        // no spacing and 12 makes a 17 px font use 19 px lines.
        if(useRenderedFont==0)
            lineHeight=textFont.getHeight()+(master.getUnderString()-10);
        else
            lineHeight=renderFont.glyphSize+(master.getUnderString()-10);
        backColor=master.getBackColor();
        textColor=master.getTextColor();
        scrollbarVisible=master.getScrollbarVisible();
        basicScroll=master.getBasicScroll();
        stripTags=master.getStripTags();
    }

    
    /**
     * Result of getWordCut; both fields stay null when no break was found.
     */
    class WordCut{
        public String head;
        public String tail;
    }

    /**
     * Finds a hyphenation point so the head of the word plus '-' fits availableWidth. head gets
     * that head and tail the rest. Both stay null when the text is shorter than 4, contains
     * '-', or nothing fits.
     */
    public WordCut getWordCut(String textPart,int availableWidth){
        // A break is recorded at a consonant that follows a vowel, or at the second of two vowels
        // in a row, and only at offsets 1 to length-3, so the head keeps at least one character
        // and the tail at least two. Characters in neither list, such as digits or punctuation,
        // record nothing and do not change afterVowel.
        WordCut result=new WordCut();
        if(textPart.length()<4)
            return result;
        int breakIndex;
        int breakCount=0;
        boolean afterVowel=false;
        for(int charOffset=0;charOffset<textPart.length();charOffset++){
            char ch=textPart.charAt(charOffset);
            if(ch=='-')
                return result;
            // consonants
            String letters="бБВвГгДдЖжЗзЙйКкЛлМмНнПпРрСсТтФфХхЦцЧчШшЩщMmPpBbCcQqSsWwXxFfVvTtDdNnLlRrZzHhJjGgKk";
            if(letters.indexOf(ch)!=-1){
                if(charOffset>0 & charOffset<textPart.length()-2){
                    if(afterVowel){
                        breakCount++;
                        wordBreaks[breakCount]=charOffset;
                        afterVowel=false;
                    }
                }
            }
            // vowels
            letters="АаОоУуЫыЭэЯяЕеЁёЮюИиIiEeAaYyUuOo";
            if(letters.indexOf(ch)!=-1){
                if(charOffset>0 & charOffset<textPart.length()-2){
                    if(!afterVowel){
                        afterVowel=true;
                    }
                    else{
                        breakCount++;
                        wordBreaks[breakCount]=charOffset;
                    }
                }
            }
        }
        // When the scan ends after a consonant, the last break found is dropped. For "reading",
        // breaks at 2 and 3 are found, afterVowel is true at the end so both stay, and "rea-" is
        // tried first, then "re-".
        if(afterVowel==false)
            breakCount--;
        // Break points are tried from the last one back, so the longest fitting head wins. They sit
        // from slot 1; wordBreaks has 50 slots.
        for(breakIndex=breakCount;breakIndex>0;breakIndex--){
            if(measureWidth(textPart.substring(0,wordBreaks[breakIndex])+'-')<=availableWidth){
                result.head=textPart.substring(0,wordBreaks[breakIndex])+'-';
                result.tail=textPart.substring(wordBreaks[breakIndex]);
                break;
                }
            }
        return result;
    }

    /**
     * Reads at most about 5000 bytes starting at byte filePos and fills lines until
     * lineHeight-spaced lines reach canvasHeight. readEnd records how many bytes the placed text
     * covers, moving back by the pending word's byte count when that word is carried to a
     * following line or page, and the returned length is derived from it, so the next page starts
     * right after the last placed text.
     */
    private PageData loadPage(long filePos){
        InputStream is=null;
        StringBuffer s=new StringBuffer();
        StringBuffer line=new StringBuffer();
        StringBuffer word=new StringBuffer();
        int writtenLength=0,lastChar=0,secondLastChar=0,c,bytesRead=0,readEnd=0,blankLines=0,lineCount=0,wordLength=0;
        int lineLength=0;
        String tag="";
        boolean inTag=false;
        boolean skipText=false;
        // The wrap width leaves 4 px more than paint's margin beside the scrollbar.
        int maxX=canvasWidth-(scrollbarVisible==1?scrollbarWidth+4:0);
        int maxY=canvasHeight;
        try{
            is=Connector.openInputStream(fileName);
        }catch(Exception ex){
        }
        DataInputStream ds=new DataInputStream(is);
        StringBuffer res=new StringBuffer();
        try{
            // Moves the stream to the requested byte offset before reading.
            if(filePos>0){
                is.skip(filePos);
            }
            while(true){
                c=is.read();
                if(c==-1){
                    break;
                }
                if(bytesRead>5000)
                    break;
                bytesRead++;
                // This holds the character's byte count, not a width. wordLength and lineLength
                // therefore add up bytes, which is what lets readEnd step back to the start of a
                // word.
                int charLength=1;
                // Encodings 0, 2 and 3 are single-byte tables converted by CharConvertor; encoding
                // 1 is decoded as UTF-8 below.
                if(master.getEncoding()==0)
                    c=charConvertor.WinToUnicode(c);
                if(master.getEncoding()==2)
                    c=charConvertor.CP866ToUnicode(c);
                if(master.getEncoding()==3)
                    c=charConvertor.KOI8RToUnicode(c);
                if(master.getEncoding()==1){
                    if(c>=192 & c<224){
                        int ch2;
                        ch2=is.read();
                        // Two-byte UTF-8 sequence: 1024+64*(c-208) equals 64*(c-192), so this is
                        // ((c-192)<<6)+(ch2-128). For example, bytes 208,176 give 1024+48+0=1072.
                        // bytesRead counts the extra byte so readEnd stays a byte offset.
                        c=1024+(ch2-128)+64*(c-208);
                        bytesRead++;
                        charLength=2;
                    }
                    else if(c>=224){
                        int ch2=is.read();
                        int ch3=is.read();
                        // Three-byte UTF-8 sequence: the low 4 bits of the lead byte and 6 bits
                        // from each continuation byte. bytesRead advances by 2 more bytes.
                        c=(ch3-128)+64*(ch2-128)+4096*(c-224);
                        bytesRead=bytesRead+2;
                        charLength=3;
                    }
                }
                // '<' opens a tag and each following character is appended to tag until '>' resets
                // it. The name is compared after each appended character, so "/body" or
                // "description" turns skipping on as soon as those letters are complete, and
                // "/description" turns it off.
                if(this.stripTags==1){//strip tags
                    if(inTag==false){
                        if((char)c=='<')
                            inTag=true;
                    }
                    else{
                        tag=tag+(char)c;
                    }
                    if(tag!=null)
                        if(tag.equals("/body"))
                            skipText=true;
                    if(tag!=null)
                        if(tag.equals("description"))
                            skipText=true;
                    if(tag!=null)
                        if(tag.equals("/description"))
                            skipText=false;
                }
                // From here the character is handled as page text only when it is outside a tag
                // and not in a skipped section.
                if(inTag==false & skipText==false){
                    if((char)c==' '){
                        // The page counts as full when one more line would pass maxY: with maxY
                        // 240 and lineHeight 19, lineCount 12 gives 13*19 = 247 > 240. A full page
                        // whose current line cannot take the word stops reading here.
                        if(maxY<(lineCount+1)*lineHeight){
                            if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                break;
                            }
                        }
                        blankLines=0;
                        // A space ends a word. If the line plus that word is wider than maxX, the
                        // line is written and the word starts the next line, with readEnd set
                        // before the word so a page break here leaves it for the next page.
                        if(measureWidth(line.toString()+" "+word.toString())>maxX){
                            if(word.length()>0){
                                readEnd=bytesRead-wordLength;
                                res.append(line);
                                writtenLength+=lineLength;
                                if(maxY<(lineCount+1)*lineHeight){
                                    res.append('6');
                                    break;
                                }
                                // A newline is added only after some text was written, so the page
                                // never begins with an empty line.
                                if(writtenLength>0){
                                    res.append('\n');
                                    writtenLength+=1;
                                    lineCount++;
                                }
                                line=new StringBuffer(word.toString());
                                lineLength=wordLength;
                            }
                        }
                        else{
                            // The word fits, so it is joined to the line with one space; with
                            // deleteRepeatedSpaces set to 1 no space is added after a space, so
                            // runs of blanks become one.
                            if(lineLength>0){
                                if(master.getDeleteRepeatedSpaces()==1){
                                    if((char)lastChar!=' '){
                                        line.append(" ");
                                        lineLength+=1;
                                    }
                                }
                                else{
                                    line.append(" ");
                                    lineLength+=1;
                                }
                            }
                            // With deleteCR 1, a single line break followed by a space, an
                            // indented new line, is taken as a paragraph start and the line so far
                            // is written out.
                            if(master.getDeleteCR()==1){
                                if((char)lastChar=='\n' & (char)secondLastChar!='\n' & secondLastChar>0){
                                    readEnd=bytesRead-word.length();
                                    res.append(line);
                                    writtenLength+=lineLength;
                                    if(maxY<(lineCount+1)*lineHeight){
                                        res.append('E');
                                        break;
                                    }
                                    if(res.length()>0){
                                        res.append('\n');
                                        writtenLength+=1;
                                        lineCount++;
                                    }
                                    line=new StringBuffer(word.toString());
                                    lineLength=wordLength;
                                }
                            }
                            line.append(word.toString());
                            lineLength=lineLength+wordLength;
                        }
                        word=new StringBuffer();
                        wordLength=0;

                        if(maxY<(lineCount+1)*lineHeight){
                            if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                break;
                            }
                        }
                    }
                    // With deleteCR 0, every newline in the file ends a line: the pending word
                    // joins the line if it fits, otherwise it is written on its own line after it,
                    // and readEnd moves past the newline.
                    if((char)c=='\n'){
                        if(master.getDeleteCR()==0){
                            if(maxY<(lineCount+1)*lineHeight){
                                if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                    res.append('1');
                                    break;
                                }
                            }
                            if(measureWidth(line.toString()+" "+word.toString())<maxX){
                                if(lineLength==0){
                                    line.append(" "+word.toString());
                                    lineLength+=wordLength+1;
                                }
                                else{
                                    line.append(' '+word.toString());
                                    lineLength+=wordLength+1;
                                }
                                word=new StringBuffer();
                                wordLength=0;
                            }
                            res.append(line);
                            writtenLength+=lineLength;
                            if(maxY<(lineCount+1)*lineHeight){
                                res.append('2');
                                break;
                            }
                            if(writtenLength>0){
                                res.append('\n');
                                lineCount++;
                            }

                            if(wordLength>0){
                                if(maxY<(lineCount+1)*lineHeight){
                                    res.append('3');
                                    readEnd=bytesRead-wordLength;
                                    break;
                                }
                                res.append(word);
                                writtenLength+=wordLength;
                                if(writtenLength>0){
                                    res.append('\n');
                                    lineCount++;
                                }
                                word=new StringBuffer();
                                wordLength=0;
                            }
                            readEnd=bytesRead;
                            line=new StringBuffer();
                            lineLength=0;
                            if(maxY<(lineCount+1)*lineHeight){
                                res.append('4');
                                break;
                            }
                        }
                    }
                    // With deleteCR 1, a newline right after another newline ends a paragraph, up
                    // to three in a row counted by blankLines; any other newline is treated like a
                    // space and joins the word to the line when it fits.
                    if((char)c=='\n'){
                        if(master.getDeleteCR()==1){
                            if(maxY<(lineCount+1)*lineHeight){
                                if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                    break;
                                }
                            }
                            if((char)lastChar=='\n' & blankLines<3){
                                if(maxY<(lineCount+1)*lineHeight){
                                    res.append('A');
                                    break;
                                }
                                blankLines++;
                                readEnd=bytesRead-wordLength;
                                res.append(line);
                                writtenLength+=lineLength;
                                if(maxY<(lineCount+1)*lineHeight){
                                    res.append('B');
                                    break;
                                }
                                if(writtenLength>0){
                                    res.append('\n');
                                    lineCount++;
                                }
                                line=new StringBuffer(word.toString());
                                lineLength=wordLength;
                                word=new StringBuffer();
                                wordLength=0;
                            }
                            else{
                                if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                    if(wordLength>0){
                                        readEnd=bytesRead-wordLength;
                                        res.append(line);
                                        writtenLength+=lineLength;
                                        if(maxY<(lineCount+1)*lineHeight){
                                            res.append('C');
                                            break;
                                        }
                                        if(writtenLength>0){
                                            res.append('\n');
                                            lineCount++;
                                        }
                                        line=new StringBuffer(word.toString());
                                        lineLength=wordLength;
                                    }
                                }
                                else{
                                    if(lineLength>0){
                                        if((char)lastChar!=' '){
                                            line.append(" ");
                                            lineLength+=1;
                                        }
                                    }
                                    line.append(word.toString());
                                    lineLength+=wordLength;
                                }
                                word=new StringBuffer();
                                wordLength=0;
                            }
                        }
                    }
                    // Characters other than space, newline and CR build the current word, and
                    // wordLength adds the character's byte count. The value 0x85 becomes three
                    // dots counted as 3.
                    if((char)c!=' ' & (char)c!='\n' & (char)c!='\r'){
                        blankLines=0;
                        if(c==0x85){
                            word.append('.');
                            word.append('.');
                            word.append('.');
                            wordLength+=3;
                        }
                        if(c!=0x85){
                            word.append((char)c);
                            wordLength+=charLength;
                        }
                    }
                    // lastChar ignores '\r', so CR LF pairs behave like a single '\n'.
                    secondLastChar=lastChar;
                    if((char)c!='\r')
                        lastChar=c;
                }
                // The '>' that ends a tag is checked last, so it is itself never added to the page
                // text.
                if(inTag==true){
                    if((char)c=='>'){
                        inTag=false;
                        tag="";
                    }
                }
            }
            // Whatever is left when the read stops is placed on the page, but only while another
            // line still fits. A word that does not fit after the line goes on a line of its own;
            // with no line left for it, readEnd stays before it and the next page begins with it.
            // Otherwise readEnd moves to the end of the bytes consumed.
            if(line.length()>0 | wordLength>0){
                if(maxY>=(lineCount+1)*lineHeight){
                    if(measureWidth(line.toString()+" "+word.toString())>maxX){
                        if(lineLength>0){
                            readEnd=bytesRead-wordLength;
                            res.append(line);
                            res.append('\n');
                            lineCount++;
                        }
                        if(maxY>=(lineCount+1)*lineHeight){
                            readEnd=bytesRead;
                            res.append(word);
                            res.append('\n');
                            lineCount++;
                        }
                        if(maxY>=(lineCount+1)*lineHeight){
                            readEnd=bytesRead;
                            res.append('\n');
                        }
                    }
                    else{
                        if(lineLength>0){
                            res.append(line.toString()+" "+word.toString());
                        }
                        else{
                            res.append(word.toString());
                        }
                        if(maxY>=(lineCount+1)*lineHeight){
                            readEnd=bytesRead;
                            res.append('\n');
                        }
                    }
                }
            }
            // Both streams are closed, and the page text and byte length are returned.
            ds.close();
            is.close();
            String ret=res.toString();
            PageData result=new PageData(this);
            result.text=ret;
            result.length=readEnd-1;
            System.gc();
            return result;
        }
        catch(Exception e){
            // On any exception during reading, the stream is closed and the page holds whatever
            // res had collected, with length set to that text's character count rather than
            // readEnd.
            try{if(is!=null)is.close();}catch(Exception ex){}
            PageData result=new PageData(this);
            result.text=res.toString();
            result.length=result.text.length();
            return result;
        }
    }

    /**
     * Builds a page from the end of fileContent towards its start, using the same wrapping rules
     * as loadPage but walking backwards. Words and lines are gathered in reverse and the whole
     * page is reversed at the end. Each char of fileContent is handled as one source byte, decoded
     * by the same encoding settings.
     */
    private PageData loadPageBackward(String fileContent){
        StringBuffer line=new StringBuffer();
        StringBuffer word=new StringBuffer();
        int writtenLength=0,lastChar=0,secondLastChar=0,thirdLastChar=0,bytesRead=0,c,readEnd=0,blankLines=0;
        int wordLength=0,lineLength=0,lineCount=0;
        int inTag=0,skipText=0;
        String tag="";
        int maxX=canvasWidth-(scrollbarVisible==1?scrollbarWidth+4:0);
        int maxY=canvasHeight;
        StringBuffer res=new StringBuffer();
        for(int b=fileContent.length()-1;b>=0;b--){
            c=fileContent.charAt(b);
            bytesRead++;
            int charLength=1;
            if(master.getEncoding()==0)
                c=charConvertor.WinToUnicode(c);
            if(master.getEncoding()==2)
                c=charConvertor.CP866ToUnicode(c);
            if(master.getEncoding()==3)
                c=charConvertor.KOI8RToUnicode(c);
            // In UTF-8 mode the current char is a final byte, so the bytes before it are checked
            // for a lead byte: a two-byte lead at b-1 combines the pair with the forward formula,
            // for example 208 then 176 giving 1072, and a three-byte lead at b-2 combines three. b
            // moves back over the consumed bytes and bytesRead counts them.
            if(master.getEncoding()==1){
                    char ch2=0;
                    try{
                        ch2=fileContent.charAt(b-1);
                    }catch(Exception ex){
                    }
                    if(b>0 & ch2>=192 & ch2<224){
                        b--;
                        c=1024+(c-128)+64*(ch2-208);
                        bytesRead++;
                        charLength=2;
                    }
                    else{
                        try{
                            ch2=fileContent.charAt(b-2);
                        }catch(Exception ex){
                        }
                        if(b>1 & ch2>224){
                            b--;
                            char ch3=fileContent.charAt(b);
                            b--;
                            c=(c-128)+64*(ch3-128)+4096*(ch2-224);
                            bytesRead=bytesRead+2;
                            charLength=3;
                        }
                    }
            }
            // Reading backwards, '>' opens a tag and '<' closes it, characters are prepended so
            // tag still reads left to right, and the section rules flip: "/description" starts
            // skipping and "description" or "/body" stops it.
            if(this.stripTags==1){//strip tags
                if(inTag==0){
                    if((char)c=='>')
                        inTag=1;
                }
                else{
                    tag=(char)c+tag;
                }
                if(tag!=null)
                    if(tag.equals("/body"))
                        skipText=0;
                if(tag!=null)
                    if(tag.equals("description"))
                        skipText=0;
                if(tag!=null)
                    if(tag.equals("/description"))
                        skipText=1;
            }
            if(inTag==0 & skipText==0){
                // A space completes a word that was gathered in reverse order. If it no longer
                // fits, the line is written and the word starts a new line, with readEnd set
                // before the word.
                if((char)c==' '){
                    blankLines=0;
                    if(measureWidth(line.toString()+" "+word.toString())>maxX){
                        if(wordLength>0){
                            readEnd=bytesRead-wordLength;
                            res.append(line);
                            writtenLength+=lineLength;
                            if(maxY<(lineCount+1)*lineHeight){
                                break;
                            }
                            if(writtenLength>0){
                                res.append('\n');
                                writtenLength+=1;
                                lineCount++;
                            }
                            line=new StringBuffer(word.toString());
                            lineLength=wordLength;
                        }
                    }
                    else{
                        if(lineLength>0){
                            if(master.getDeleteRepeatedSpaces()==1){
                                if((char)lastChar!=' '){
                                    line.append(" ");
                                    lineLength+=1;
                                }
                            }
                            else{
                                line.append(" ");
                                lineLength+=1;
                            }
                        }
                        line.append(word.toString());
                        lineLength+=wordLength;
                    }
                    word=new StringBuffer();
                    wordLength=0;
                }
                // With deleteCR 0, every newline ends a line as in loadPage, and readEnd moves
                // past it.
                if((char)c=='\n'){
                    if(master.getDeleteCR()==0){
                        if(measureWidth(line.toString()+" "+word.toString())<maxX){
                            line.append(" "+word.toString());
                            lineLength+=wordLength+1;
                            word=new StringBuffer();
                            wordLength=0;
                        }
                        res.append(line);
                        writtenLength+=lineLength;
                        if(maxY<(lineCount+1)*lineHeight){
                            break;
                        }
                        if(writtenLength>0){
                            res.append('\n');
                            writtenLength+=1;
                            lineCount++;
                        }
                        if(wordLength>0){
                            if(maxY<(lineCount+1)*lineHeight){
                                break;
                            }
                            res.append(word);
                            writtenLength+=wordLength;
                            if(writtenLength>0){
                                res.append('\n');
                                writtenLength+=1;
                                lineCount++;
                            }
                            word=new StringBuffer();
                            wordLength=0;
                        }
                        readEnd=bytesRead;
                        line=new StringBuffer();
                        lineLength=0;
                        if(maxY<(lineCount+1)*lineHeight){
                            break;
                        }
                    }
                }
                if((char)c=='\n'){
                    if(master.getDeleteCR()==1){
                        // Here lastChar is the character after this one in file order, so a second
                        // newline within the limit of three ends a paragraph, matching the forward
                        // rule.
                        if((char)lastChar=='\n' & (char)thirdLastChar!=' ' & blankLines<3){
                            if(maxY<(lineCount+1)*lineHeight){
                                break;
                            }
                            blankLines++;
                            readEnd=bytesRead-wordLength;
                            res.append(line);
                            writtenLength+=lineLength;
                            if(maxY<(lineCount+1)*lineHeight){
                                break;
                            }
                            if(res.length()>0){
                                res.append('\n');
                                lineCount++;
                            }
                            line=new StringBuffer(word.toString());
                            lineLength=wordLength;
                            word=new StringBuffer();
                            wordLength=0;
                        }
                        else if((char)lastChar==' '){
                            readEnd=bytesRead-wordLength;
                            res.append(line);
                            writtenLength+=lineLength;
                            if(maxY<(lineCount+1)*lineHeight){
                                break;
                            }
                            if(writtenLength>0){
                                res.append('\n');
                                lineCount++;
                            }
                            line=new StringBuffer(word.toString());
                            lineLength=wordLength;
                            line.append(word.toString());
                            lineLength+=wordLength;
                            word=new StringBuffer();
                            wordLength=0;
                        }
                        else{
                            if(measureWidth(line.toString()+" "+word.toString())>maxX){
                                if(wordLength>0){
                                    readEnd=bytesRead-wordLength;
                                    res.append(line);
                                    writtenLength+=lineLength;
                                    if(maxY<(lineCount+1)*lineHeight){
                                        break;
                                    }
                                    if(writtenLength>0){
                                        res.append('\n');
                                        writtenLength+=1;
                                        lineCount++;
                                    }
                                    line=new StringBuffer(word.toString());
                                    lineLength=wordLength;
                                }
                            }
                            else{
                                if(lineLength>0 & (char)lastChar!=' '){
                                    line.append(" ");
                                    lineLength+=2;
                                }
                                line.append(word.toString());
                                lineLength+=wordLength;
                            }
                            word=new StringBuffer();
                            wordLength=0;
                        }
                    }
                }

                if((char)c!=' ' & (char)c!='\n' & (char)c!='\r'){
                    blankLines=0;
                    if(c==0x85){
                        word.append('.');
                        word.append('.');
                        word.append('.');
                        wordLength+=3;
                    }
                    if(c!=0x85){
                        word.append((char)c);
                        wordLength+=charLength;
                    }
                }
                thirdLastChar=secondLastChar;
                secondLastChar=lastChar;
                if((char)c!='\r')
                    lastChar=c;
            }
            if(inTag==1){
                if((char)c=='<'){
                    inTag=0;
                    tag="";
                }
            }
            // After each character, stops once the page is full and the current line can no longer
            // take the pending word.
            if(maxY<(lineCount+1)*lineHeight){
                if(measureWidth(line.toString()+" "+word.toString())>maxX){
                    break;
                }
            }
        }
        String ret=res.toString();
        // Removes leading newlines and spaces from the collected text; after the reversal these
        // would be blanks at the page's end.
        while(true){
            if(ret.length()>0 && (ret.charAt(0)=='\n' | ret.charAt(0)==' ')){
                ret=ret.substring(1,ret.length());
            }
            else{
                break;
            }
        }
        // lines counts the newlines in res plus one, so the leftover line and word below are
        // placed only while another line still fits.
        int lines=1;
        for(int i=0;i<res.length();i++){
            if(res.charAt(i)=='\n'){
                lines++;
            }
        }
        StringBuffer page=new StringBuffer(ret);
        if(lineLength>0 | wordLength>0){
            if(maxY>=(lines+1)*lineHeight){
                if(measureWidth(line.toString()+" "+word.toString())>maxX){
                    if(lineLength>0){
                        page.append(line);
                        page.append('\n');
                    }
                    if(maxY>=(lines+1)*lineHeight){
                        readEnd=bytesRead-wordLength;
                        page.append('\n');
                        lines++;
                    }
                    if(maxY>=(lines+1)*lineHeight){
                        readEnd=bytesRead;
                        page.append('\n');
                    }
                }
                else{
                    if(lineLength>0){
                        page.append(line.toString()+" "+word.toString());
                    }
                    else{
                        page.append(word.toString());
                    }
                    if(maxY>=(lines+1)*lineHeight){
                        readEnd=bytesRead;
                        page.append('\n');
                    }
                }
            }
        }
        // text was collected back to front
        String text=page.reverse().toString().trim();
        PageData result=new PageData(this);
        result.text=text;
        result.length=readEnd-2;
        System.gc();
        return result;
    }

    /**
     * Does nothing at the end of the file or when no page is loaded (pageLength 0). It waits while
     * a loader holds loadingFlag, then keeps the current page as the previous one. A cached next
     * page is swapped in at once, position moves forward by the old pageLength, and a low-priority
     * NextPageLoader refills the cache; without a cache a PageLoader is started instead and
     * position is not changed here.
     */
    private void nextPage(){
        if((this.position+this.pageLength)>=(this.fileSize-1)){
            return;
        }
        if(this.pageLength==0)
            return;
        while(true){
            if(loadingFlag==1){
                Thread.yield();
            }
            else
              break;
        }
        this.prevstr=this.pageText;
        this.prevlen=this.pageLength;
        if(nextstr.length()>0 & this.nextlen>0){
            this.position+=this.pageLength;
            this.pageText=this.nextstr;
            this.nextstr="";
            this.pageLength=this.nextlen;
            this.nextlen=0;
            this.repaint();
            NextPageLoader nextLoader=new NextPageLoader(this);
            nextLoader.bv=this;
            nextLoader.setPriority(Thread.MIN_PRIORITY);
            nextLoader.start();
            return;
        }
        PageLoader pageLoader=new PageLoader(this);
        pageLoader.bv=this;
        pageLoader.setPriority(Thread.MIN_PRIORITY);
        pageLoader.start();
        this.repaint();
    }

    /**
     * Skipped while loading is marked incomplete or when position is already 0. After waiting for
     * any loader, the current page becomes the cached next page before the previous one is shown.
     */
    private void prevPage(){
      if(isloaded==0 | ispageloaded==0)
          return;
      if(this.position<1){
            return;
      }
      while(true){
            if(loadingFlag==1){
                Thread.yield();
            }
            else
              break;
        }
      this.nextstr=this.pageText;
      this.nextlen=this.pageLength;
      // Waits while prevlen is set but prevstr is still empty, and, after the jump to the end
      // (no page shown yet), until the loader started with it has filled the previous page. A
      // prevlen of -1 (no previous page) ends the wait and cancels the move.
      while(true){
          if(this.prevstr.length()<=0 & this.prevlen!=-1 & (this.prevlen!=0 | this.pageLength==0)){
              Thread.yield();
          }
          else
               break;
      }
      if(this.prevlen==-1)
          return;
      // Moves back by the previous page's byte length; if that would go below 0, for example 300 -
      // 450 = -150, position is reset to 0 and the first page is loaded again on this thread.
      this.position-=this.prevlen;
      this.pageText=this.prevstr;
      this.prevstr="";
      this.pageLength=this.prevlen;
      this.prevlen=0;
      if(this.position<0){
          this.position=0;
          PageData page=loadPage(this.position);
          this.pageLength=page.length;
          this.pageText=page.text;
      }
      // A fresh next page is requested only at the file start or when the encoding is 1; in all
      // cases a PrevPageLoader then refills the previous page.
      if(this.position==0 | this.master.getEncoding()==1){
          NextPageLoader nextLoader=new NextPageLoader(this);
          nextLoader.bv=this;
          nextLoader.start();
      }
      this.repaint();
      PrevPageLoader prevLoader=new PrevPageLoader(this);
      prevLoader.bv=this;
      prevLoader.start();
    }

    /**
     * The raw key code is turned into an action number by master and run through the same handler
     * as taps.
     */
    protected void keyPressed(int keyCode) {
        int action=master.getKeyAction(keyCode);
        handleAction(action);
    }

    private void handleAction(int action){
        switch(action){
            case 1://next page
                this.nextPage();
                break;
            case 2://prev page
                this.prevPage();
                break;
            // Clears every cache and the current page so nothing stale shows, then lets a
            // PageLoader fill the page from offset 0.
            case 3://beginning of text
                this.position=0;
                this.nextlen=0;
                this.nextstr="";
                this.prevlen=0;
                this.prevstr="";
                this.pageText="";
                this.pageLength=0;
                PageLoader pageLoader=new PageLoader(this);
                pageLoader.bv=this;
                pageLoader.start();
                break;
            case 4://end of text
                if((this.position+this.pageLength)>=(this.fileSize-1)){
                    return;
                }
                // Jumps past the end with every cache cleared. PrevPageLoader and prevPage then
                // take over from there.
                this.position=this.fileSize;
                this.nextlen=0;
                this.nextstr="";
                this.prevlen=0;
                this.prevstr="";
                this.pageText="";
                this.pageLength=0;
                PrevPageLoader prevLoader=new PrevPageLoader(this);
                prevLoader.bv=this;
                prevLoader.start();
                this.prevPage();
                break;
            case 5://show/hide panels
                // Sets the panels' start positions for the slide: from the shown positions when
                // they are visible, or from just off the top and bottom edges when hidden, then
                // starts the animator with direction 1 or 0.
                if(this.panelsVisible==1){
                    this.panels_toptop=0;
                    this.panels_bottomtop=this.canvasHeight-toolbarHeight;
                    PanelSlideAnimator animator=new PanelSlideAnimator(this);
                    animator.setDirection(1);
                    animator.start();
                }
                else{
                    this.panels_toptop=-panelHeight;
                    this.panels_bottomtop=this.canvasHeight;
                    PanelSlideAnimator animator=new PanelSlideAnimator(this);
                    animator.setDirection(0);
                    animator.start();
                }
                break;
            case 6://main menu
                stopAutoScroll();
                mainmenu.CreateMainMenu();
                mainmenu.displ.setCurrent(mainmenu);
                break;
            case 7://exit confirmation
                mainmenu.CreateExitConfirmationMenu();
                mainmenu.displ.setCurrent(mainmenu);
                break;
            case 8://auto scroll
                // Toggles auto scroll. While autoScroll is 1, paint shades the scrollbar track.
                if(autoScroll==0){
                    autoScroll=1;
                    repaint();
                    AutoScrollTimer timer=new AutoScrollTimer(this);
                    timer.start();
                }
                else{
                    stopAutoScroll();
                }
                break;
            case 9://bookmark menu
                stopAutoScroll();
                mainmenu.CreateBookmarksMenu(fileName);
                mainmenu.displ.setCurrent(mainmenu);
                break;
            case 10://position menu
                // Hands the current byte position to the position screen before showing it, and
                // hides the panels.
                stopAutoScroll();
                scroll.activate();
                scroll.setTruePos(position);
                displ.setCurrent(scroll);
                panelsVisible=0;
                break;
            case 11://hide
                stopAutoScroll();
                displ.setCurrent(null);
                break;
            }
    }

    /**
     * Mirror of pointerPressed: with orientation 1 a raw point (30,100) on a 240 px logical height
     * becomes (100,210). The 80x60 corner zones, key codes 101 to 104, whose action already ran on
     * press do nothing more here.
     */
    protected void pointerReleased(int x, int y) {
        if(ispageloaded==0)
            return;
        if(canvasOrientation==1){
            int rawX=x;
            x=y;
            y=canvasHeight-rawX;	
        }
        if(x<=80 & y<=60)
            if(master.getKeyAction(101)!=0)
            return;
        if(x>=canvasWidth-80 & y<=60)
            if(master.getKeyAction(102)!=0)
            return;
        if(x<=80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(103)!=0)
            return;
        if(x>=canvasWidth-80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(104)!=0)
            return;
        // With basicScroll 2, a tap in the text area that neither dragged nor completed a swipe
        // turns the page when the finger lifts.
        if(dragged==0 & y<canvasHeight-(panelsVisible==1?toolbarHeight:0) & 
           basicScroll==2 & gestureDone==0)
            nextPage();
        // A release on the toolbar runs whichever button was marked pressed; the menu, bookmarks
        // and goto buttons leave the canvas, so they clear their own flag and return at once.
        if(panelsVisible==1 & y>canvasHeight-(panelsVisible==1?toolbarHeight:0)){
            if(toMenuPressed==1){
                stopAutoScroll();
                mainmenu.CreateMainMenu();
                mainmenu.displ.setCurrent(mainmenu);
                this.toMenuPressed=0;
                return;
            }
            if(nextPagePressed==1)
                this.nextPage();
            if(prevPagePressed==1)
                this.prevPage();
            if(homePressed==1){
                position=0;
                nextlen=0;
                nextstr="";
                prevlen=0;
                prevstr="";
                pageText="";
                pageLength=0;
                PageLoader pageLoader=new PageLoader(this);
                pageLoader.bv=this;
                pageLoader.start();
            }
            if(bookmarksPressed==1){
                stopAutoScroll();
                mainmenu.CreateBookmarksMenu(fileName);
                mainmenu.displ.setCurrent(mainmenu);
                this.bookmarksPressed=0;
                return;
            }
            if(gotoPressed==1){
                stopAutoScroll();
                scroll.activate();
                scroll.setTruePos(position);
                displ.setCurrent(scroll);
                panelsVisible=0;
                this.gotoPressed=0;
                return;
            }
            if(endPressed==1){
                if((this.position+this.pageLength)>=(this.fileSize-1)){
                    this.endPressed=0;
                    return;
                }
                // Same jump to the end as action 4: position goes past the end with all caches
                // empty, and prevPage waits for the PrevPageLoader's result.
                this.position=this.fileSize;
                this.nextlen=0;
                this.nextstr="";
                this.prevlen=0;
                this.prevstr="";
                this.pageText="";
                this.pageLength=0;
                PrevPageLoader prevLoader=new PrevPageLoader(this);
                prevLoader.bv=this;
                prevLoader.start();
                this.prevPage();
            }
            this.repaint();
        }
        // Every pressed flag is cleared on release, even when the finger left the toolbar before
        // lifting.
        bookmarksPressed=0;
        endPressed=0;
        homePressed=0;
        nextPagePressed=0;
        prevPagePressed=0;
        gotoPressed=0;
        toMenuPressed=0;
    }

    /**
     * Stores the current byte offset in bookmark slot 19, which setFileName reads to reopen the
     * book at the same place.
     */
    public void saveLastPos(){
        master.setBookmark(fileName,19,position);
    }

    /**
     * Loads the page at newPagePos on the calling thread, then starts one loader for the following
     * page and one for the preceding page, so both caches begin empty and are refilled in the
     * background.
     */
    public void goToPosition(long newPagePos){
        position=newPagePos;
        nextlen=0;
        nextstr="";
        prevlen=0;
        prevstr="";
        pageText="";
        pageLength=0;
        PageData page=loadPage(position);
        pageText=page.text;
        pageLength=page.length;
        NextPageLoader nextLoader=new NextPageLoader(this);
        nextLoader.bv=this;
        nextLoader.start();
        PrevPageLoader prevLoader=new PrevPageLoader(this);
        prevLoader.bv=this;
        prevLoader.start();
    }

    /**
     * Resets all drag tracking for the new press. The corner zones run their assigned action
     * immediately; with basicScroll 3 any press in the text area turns the page. On the toolbar
     * the touched button is only marked pressed, each test including both of its edges, and its
     * action runs on release.
     */
    protected void pointerPressed(int x, int y){
        if(canvasOrientation==1){
            int rawX=x;
            x=y;
            y=canvasHeight-rawX;	
        }
        gestureDone=0;
        pressY=y;
        lastPointerY=y;
        dragStartY=y;
        pressHandled=0;
        downDistance=0;
        upDistance=0;
        dragged=0;
        if(x<=80 & y<=60)
            if(master.getKeyAction(101)!=0){
            handleAction(master.getKeyAction(101));
            return;
        }
        if(x>=canvasWidth-80 & y<=60)
            if(master.getKeyAction(102)!=0){
            handleAction(master.getKeyAction(102));
            return;
        }
        if(x<=80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(103)!=0){
            handleAction(master.getKeyAction(103));
            return;
        }
        if(x>=canvasWidth-80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(104)!=0){
            handleAction(master.getKeyAction(104));
            return;
        }
        if(y<canvasHeight-(panelsVisible==1?toolbarHeight:0) & this.basicScroll==3)
            nextPage();
        boolean handled=false;
        if(panelsVisible==1 & y>canvasHeight-toolbarHeight){
            if(x>=bookmarksButtonX & x<=bookmarksButtonX+buttonSize){
                bookmarksPressed=1;
                handled=true;
            }
            if(x>=endButtonX & x<=endButtonX+buttonSize){
                endPressed=1;
                handled=true;
            }
            if(x>=homeButtonX & x<=homeButtonX+buttonSize){
                homePressed=1;
                handled=true;
            }
            if(x>=nextPageButtonX & x<=nextPageButtonX+buttonSize){
                nextPagePressed=1;
                handled=true;
            }
            if(x>=prevPageButtonX & x<=prevPageButtonX+buttonSize){
                prevPagePressed=1;
                handled=true;
            }
            if(x>=gotoButtonX & x<=gotoButtonX+buttonSize){
                gotoPressed=1;
                handled=true;
            }
            if(x>=toMenuButtonX & x<=toMenuButtonX+buttonSize){
                toMenuPressed=1;
                handled=true;
            }
            if(handled==true)
                repaint();
        }
    }

    /**
     * Corner zones with an action ignore drags. dragStartY stays fixed until a swipe fires, so
     * downDistance sums dragStartY-y over events where the pointer is above that point and
     * upDistance sums the offsets at or below it, rather than measuring path length.
     */
    protected void pointerDragged(int x,int y){
        if(canvasOrientation==1){
            int rawX=x;
            x=y;
            y=canvasHeight-rawX;	
        }        
        if(x<=80 & y<=60)
            if(master.getKeyAction(101)!=0)
            return;
        if(x>=canvasWidth-80 & y<=60)
            if(master.getKeyAction(102)!=0)
            return;
        if(x<=80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(103)!=0)
            return;
        if(x>=canvasWidth-80 & y>=canvasHeight-(panelsVisible==1?toolbarHeight:0)-60)
            if(master.getKeyAction(104)!=0)
            return;
        lastPointerY=y;
        if(Math.abs(dragStartY-y)>15)
            dragged=1;
        int viewableAreaBottomMargin=canvasHeight-(panelsVisible==1?toolbarHeight:0);
        if(dragStartY-y>0)
            downDistance+=dragStartY-y;
        else
            upDistance-=(dragStartY-y);
        // A swipe counts once the pointer is more than 70 px from where it was pressed, with both
        // points in the text area. Moving up turns forward and moving down turns back, but only if
        // the pointer's total offset to the other side stayed under 5. gestureDone then allows one
        // swipe per press, even when no page was turned.
        if(this.basicScroll!=3 & this.gestureDone==0 & dragStartY<viewableAreaBottomMargin & lastPointerY<viewableAreaBottomMargin){
            if(Math.abs(pressY-y)>70){
                if(dragStartY>y){
                    if(upDistance<5)
                        nextPage();
                }
                else if(downDistance<5){
                    prevPage();
                }
            dragStartY=y;
            this.gestureDone=1;
            }
        }
    }

    /**
     * Clears the flag and repaints so the shaded scrollbar track disappears.
     */
    private void stopAutoScroll(){
        autoScroll=0;
        repaint();
    }

    // Accessors used by the viewer's loader and animation threads.
    static long positionOf(BookViewer bv){
        return bv.position;
    }

    /**
     * Adds delta to the viewer's position and returns the new value.
     */
    static long addPosition(BookViewer bv,long delta){
        return bv.position+=delta;
    }

    static int getPageLength(BookViewer bv){
        return bv.pageLength;
    }

    static int setPageLength(BookViewer bv,int pageLength){
        return bv.pageLength=pageLength;
    }

    static String pageTextOf(BookViewer bv){
        return bv.pageText;
    }

    static String setPageText(BookViewer bv,String pageText){
        return bv.pageText=pageText;
    }

    static int getLoadingFlag(BookViewer bv){
        return bv.loadingFlag;
    }

    static int setLoadingFlag(BookViewer bv,int loadingFlag){
        return bv.loadingFlag=loadingFlag;
    }

    static long fileSizeOf(BookViewer bv){
        return bv.fileSize;
    }

    static String fileNameOf(BookViewer bv){
        return bv.fileName;
    }

    /**
     * Runs loadPage on the caller's thread and returns its page without storing it in the viewer.
     */
    static PageData loadPageAt(BookViewer bv,long filePos){
        return bv.loadPage(filePos);
    }

    /**
     * The position argument is not used: the page is built from the end of fileContent.
     */
    static PageData loadPageBackwardAt(BookViewer bv,long filePos,String fileContent){
        return bv.loadPageBackward(fileContent);
    }

    static int getMode(BookViewer bv){
        return bv.mode;
    }

    static int setMode(BookViewer bv,int mode){
        return bv.mode=mode;
    }

    static int setPanelsVisible(BookViewer bv,int panelsVisible){
        return bv.panelsVisible=panelsVisible;
    }

    static int getToolbarHeight(BookViewer bv){
        return bv.toolbarHeight;
    }

    static int getPanelHeight(BookViewer bv){
        return bv.panelHeight;
    }

    static int getAutoScroll(BookViewer bv){
        return bv.autoScroll;
    }

    /**
     * Lets a caller outside the class turn to the next page through the same checks and caching as
     * a key press.
     */
    static void nextPageOf(BookViewer bv){
        bv.nextPage();
    }
}
