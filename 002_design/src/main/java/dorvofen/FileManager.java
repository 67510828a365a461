/*
 * A file-browser screen built on BookMenu that lists either the filesystem roots or the entries of
 * the current directory, optionally filtered by extension, and opens the chosen entry. currentPath
 * is the shared state: item clicks, the Up button and key -7 change it and then call
 * CreateFileList to rebuild the list and title. A chosen ".png" file goes to one reused
 * ImageViewer, and any other file goes to bkv and is recorded as a recent book. The right button
 * returns to mainmenu.
 */
package dorvofen;

import design.BookMenu;
import design.ImageViewer;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FileManager extends BookMenu{
	
	public MIDlet mainmidlet;
	public MainMenu mainmenu;
	/**
	 * Holds a path ending in '/'; "/" means the list of roots. Item IDs are currentPath plus the
	 * entry name, so directory IDs end in '/' too.
	 */
	private String currentPath;
	private ImageViewer imageViewer;
	
	public FileManager()
	{
	
	}

	public void InitWindow()
	{
		
		setRightButtonText(master.tr("Back"));
		// Starting at "/" makes the first formActive list the filesystem roots.
		currentPath="/";
		
		try {
			setImage(Image.createImage("/waiting.png"));
		}	
		catch (IOException e) {}

	}

	public void formActive()
	{
		CreateFileList();
		// The list is rebuilt each time the screen becomes active, so it shows the directory's
		// current contents.
		setReturnIndex(1);
		repaint();
	}
	
	
	private void CreateFileList() {

	        int filterFiles=master.getFilterFiles();
	        // setImageShow is set to 1 here and back to 0 at the end, around the filesystem work.
	        setImageShow(1);
	        int count = 0;
	        clearList();
	        String path=currentPath;
	        String shortPath=path;
	        int cut=0;
	        Font font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	    	// cut the path from the left until it fits into the title
	    	while(font.stringWidth("..."+shortPath)+8 > canvasWidth && cut<=path.length())
	    	{
	    		// Each pass drops one leading character until "..." plus the rest plus an 8-pixel
	    		// margin fits canvasWidth; cut bounds the loop by the path length.
	    		shortPath = shortPath.substring(1, shortPath.length());
	    		cut++;
	    	}
	    	
	    	if(shortPath.equals(path)) setTitle(path); else setTitle("..."+shortPath);
	    	
	        // Both "/" and any one-character path fall through to the roots listing.
	        if (!currentPath.equals("/") && currentPath.length()!=1){
	           setLeftButtonText(master.tr("Up"));
	            FileConnection conn = null;
	            try { 
	                // list("*", true) also returns hidden entries; conn stays open through the
	                // loop and is closed after it or in the catch.
	                Enumeration enumeration = (conn = (FileConnection)Connector.open(
	                        "file://" + currentPath,Connector.READ)).list("*",true);
	                addListItem("..", "[..]");
	                // The count check stops the listing at getMaxItemsCount()+1 entries, not
	                // counting the ".." item.
	                while (enumeration.hasMoreElements() && count<=getMaxItemsCount() ) {
	                    String curr = (String)enumeration.nextElement();
	                   
	                    // Each entry gets its own connection only to test isDirectory.
	                    FileConnection entry=(FileConnection)Connector.open("file://"+currentPath+curr);

	                    if (!entry.isDirectory()){
	                    	
	                    // With filterFiles set to 1 only names accepted by checkFileName are
	                    // shown; directories are listed either way.
	                    if(filterFiles==1){
	                    if(checkFileName(curr)==1){
	                    	
	                    	addListItem(currentPath+curr, curr);

							}
	                    }
	                    	else {
								addListItem(currentPath+curr, curr);
	                    	}
	                    }
	                    else {
	                    	// The trailing '/' is dropped only from the label, so "docs/" shows as
	                    	// "[docs]" while its ID keeps the slash that marks it as a directory.
	                    	String name = curr.substring(0, curr.length() - 1);
	                    	addListItem(currentPath+curr, "["+name+"]");
                        
                      }
	                    entry.close();
	                    count++;
	                }
	                conn.close();
	            }  catch (IOException ex) {try {if (conn != null) conn.close();} catch (IOException e) {}}
	        }else {
	         setLeftButtonText("");
          	
          	Enumeration roots = FileSystemRegistry.listRoots();
          	while (roots.hasMoreElements() && count<=getMaxItemsCount() ) { 
          		String curr = (String) roots.nextElement();
          		String name = curr.substring(0, curr.length() - 1);
          		addListItem(currentPath+curr, "["+name+"]");
          		count++;
          		}
          	
          }
	        setImageShow(0);
	        repaint();
	       
	    }
	    
	/**
	 * Returns 1 when the last four characters match a listed ending, else 0. The comparison is
	 * case-sensitive: "a.TXT" and "a.txt" match but "a.Txt" does not. Names shorter than four
	 * characters return 0.
	 */
	public int checkFileName(String fileName)
	{
		int recognised=0;
		int e1,e2,e3,e4;

		if(fileName.length()<4)return recognised;

		e1=fileName.charAt(fileName.length()-4);
		e2=fileName.charAt(fileName.length()-3);
		e3=fileName.charAt(fileName.length()-2);
		e4=fileName.charAt(fileName.length()-1);

		if(e1=='.')
			{
		if(e2=='T' && e3=='X' && e4=='T')recognised=1;
		if(e2=='F' && e3=='B' && e4=='2')recognised=1;
		if(e2=='f' && e3=='b' && e4=='2')recognised=1;
		if(e2=='p' && e3=='n' && e4=='g')recognised=1;
		if(e2=='t' && e3=='x' && e4=='t')recognised=1;
		if(e2=='i' && e3=='n' && e4=='i')recognised=1;
		if(e2=='i' && e3=='f' && e4=='o')recognised=1;
		
		// .php .htm .pas .bas
		if(e2=='p' && e3=='h' && e4=='p')recognised=1;
		if(e2=='h' && e3=='t' && e4=='m')recognised=1;
		if(e2=='p' && e3=='a' && e4=='s')recognised=1;
		if(e2=='b' && e3=='a' && e4=='s')recognised=1;
		if(e2=='l' && e3=='o' && e4=='g')recognised=1;
		}
		
		if(e1=='j' && e2=='a' && e3=='v' && e4=='a')recognised=1;
		
		if(e1=='h' && e2=='t' && e3=='m' && e4=='l')recognised=1;
		
		return recognised;
	}
	
	/**
	 * Returns 1 only for a lowercase ".png" ending; callers pass full paths.
	 */
	public int checkImageFileName(String fileName)
	{
		int recognised=0;
		int e1,e2,e3,e4;

		e1=fileName.charAt(fileName.length()-4);
		e2=fileName.charAt(fileName.length()-3);
		e3=fileName.charAt(fileName.length()-2);
		e4=fileName.charAt(fileName.length()-1);

		if(e1=='.')
			{
		if(e2=='p' && e3=='n' && e4=='g')recognised=1;
		}
		
		return recognised;
	}

	public void onItemClick(String _value) {
		
		
		
      }
	
	public void onItemClickIndex(int _index) {
		
	      // The ID is either ".." or a full path built in CreateFileList.
	      String _value = getItemID(_index);
	        
	        if (!_value.equals("") && !_value.equals("..")) 
	        {
		        	char csrc = _value.charAt(_value.length()-1);
		        	if (csrc=='/')
		        	{
		        		currentPath=_value;	            	
		        		CreateFileList();
		        	}
	        }
	        
	       if (!_value.equals("") && !_value.equals(".."))
	        {
		        	char csrc = _value.charAt(_value.length()-1);
		        	if (csrc!='/')
		        	{
		        		// A failure while reading size and name is ignored and the file is still
		        		// handed to bkv.
		        		if(checkImageFileName(_value)==0)
		        		{
		        		
		        			bkv.setCanvasOrientation(master.getOrientation());
		        			bkv.formActive();
		        			try {
					    		FileConnection fc = null;
								fc = (FileConnection)Connector.open("file://"+_value);
				                bkv.setFileSize(fc.fileSize());
				                bkv.setOnlyName(fc.getName());
                        		fc.close();
					    		} catch (Exception e) { }
		        			
		        		        master.addRecentBook("file://"+_value);
		                		bkv.setFileName("file://"+_value);
		                		master.setLoadLast(1);
		                		displ.setCurrent(bkv);

		        		}
		        		else
		        		{
	        		// The viewer is created once and reused; resetting x_src and y_src shows each
	        		// new image from its top-left corner.
	        		if (imageViewer == null) 
	    		    { 
	    		    	imageViewer = new ImageViewer();
	    		    	imageViewer.filemanager=this;
	    		    }
	    		    imageViewer.x_src=0;
	    		    imageViewer.y_src=0;

	    		    try{
	        		  imageViewer.setImage("file://"+_value);
	    		    } catch(Exception e) {}
	        		displ.setCurrent(imageViewer);
		        		}
		        	}
	        	
	        }
	       
	       if(_value.equals(".."))
	       {
		       	 // Scans back from the second-to-last character to the previous '/'. Example:
		       	 // "/e:/books/" becomes "/e:/", and "/e:/" becomes "/", which lists the roots.
		       	 for(int i=currentPath.length()-2;i>=0;i--)
			        {
			            	if(currentPath.charAt(i)== '/')
			            	{
			            	currentPath=currentPath.substring(0,i+1);
			            	CreateFileList();
			            	break;
			            	}
			        }
	       }
	       
	}
  
	protected void keyPressed(int keyCode) {

		if (keyCode == -7)
		{
			// At "/" there is no parent, so the key acts like the right button and leaves the
			// browser. Other key codes are not handled here.
			if(currentPath.length()>1)
			{
		       	 for(int i=currentPath.length()-2;i>=0;i--)
			        {
			            	if(currentPath.charAt(i)== '/')
			            	{
			            	currentPath=currentPath.substring(0,i+1);
			            	CreateFileList();
			            	break;
			            	}
			        }
			}
			else
			{
				onButtonRightClick();
			}
		}
	}

	public void onButtonLeftClick() {
		
		 // At "/" the loop starts at index -1 and does nothing.
		 for(int i=currentPath.length()-2;i>=0;i--)
	        {
	            	if(currentPath.charAt(i)== '/')
	            	{
	            	currentPath=currentPath.substring(0,i+1);
	            	CreateFileList();
	            	break;
	            	}
	        }
		
	}

	public void onButtonRightClick() {
		
		// initAnimationToTop runs before the menu is made current and animationToTop after it.
		mainmenu.initAnimationToTop();
		displ.setCurrent(mainmenu);
		mainmenu.animationToTop();
		
		}
	
}
