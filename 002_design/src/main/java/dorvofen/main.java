package dorvofen;

import design.BookScroller;
import design.BookViewer;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {
	public Display display;					//display object
	private Master master;					//main data storage
	/**
	 * startApp may be called again after a pause, so this flag makes sure the objects are built
	 * only once.
	 */
	private int started = 0;				//1 if app is started
	private BookViewer bookViewer; 			//book viewer
	
	public main(){
		super();
	}

	public void startApp() {
		//init objects and show mainmenu
		if(started==0){
			//set display
			display=Display.getDisplay(this);

			//make master
			master=new Master();
			// Master is set up first, since the settings read below come from it.
			master.init();
			
			//make bookviewer
			bookViewer = new BookViewer();
			bookViewer.master=master; //set master
			bookViewer.displ=display; //set display
			bookViewer.init();
								
			//make mainmenu 
			MainMenu mainmenu = new MainMenu();
			mainmenu.mainmidlet=this; //set reference to main midlet
			mainmenu.InitWindow();
			mainmenu.master=master;
			mainmenu.CreateMainMenu(); //create main menu
			mainmenu.displ = display; //set display
			mainmenu.setCanvasOrientation(master.getMenuOrientation()); //set orientation
			mainmenu.bkv=bookViewer;
			bookViewer.mainmenu=mainmenu;
			
			//make scroller obj
			BookScroller scroll=new BookScroller();
			scroll.displ=display;
			scroll.bkv=bookViewer;
			scroll.master=master;
			scroll.init();
			bookViewer.scroll=scroll;
			
			//if should load last book than load it, if not then show main menu
			if(master.getLoadLast()==0){
				//show main menu
				display.setCurrent(mainmenu);					
			} else {
				//load last book
				String fn = master.bookFiles_filename[0]; //get last book filename
				// An empty name means there is no last book, so the load-last setting is cleared
				// and the main menu is shown.
				if(fn.length()>0){
					bookViewer.setCanvasOrientation(master.getOrientation()); //set orientation
					bookViewer.formActive();
					
					//try to get file size
					FileConnection fc = null;
					try {
						fc = (FileConnection)Connector.open(fn); //open file
						bookViewer.setFileSize(fc.fileSize()); //set filesize
						bookViewer.setOnlyName(fc.getName());
						fc.close(); //close file
					} catch (Exception e){ try { fc.close(); } catch (Exception e2){ } }
					master.addRecentBook(fn); //put last book to top of recent list
					bookViewer.setFileName(fn); //set name
					master.setLoadLast(1); //set to load last book
					
					//show bookviewer
					display.setCurrent(bookViewer);					
				} else {
					master.setLoadLast(0); //set not to load last book
					display.setCurrent(mainmenu);	//show main menu				
				}				
			}		
			
			//set started flag
			started=1;
		}
	}
	
	public void vibro(int ms){
		Display.getDisplay(this).vibrate(ms);
	}
	
	public void pauseApp() { 
		//do nothing
	}
	
	public void destroyApp(boolean Unconditional) {		
		//close app
		if((bookViewer.getFileName()!=null)&&(bookViewer.getFileName().equals(""))){
			//file is not loaded than do nothing...
		} else {
			bookViewer.saveLastPos(); //save last main book position		
		}
		
		System.gc();
	}	
}
