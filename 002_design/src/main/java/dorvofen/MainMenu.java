/*
 * Drives one menu canvas whose list switches between a main menu, a recent-files list, a bookmark
 * list and a quit confirmation. currentScreen records which list is shown, so that item clicks,
 * soft buttons and keys go to the matching branch. Each Create...Menu method clears the list, sets
 * the title and buttons, and refills the list. From the main menu it opens further screens (file
 * manager, settings, help, about, logs and update info), creating each on first use and reusing it
 * after that. Update info is fetched on a separate thread while the calling thread polls
 * updateDone.
 */
package dorvofen;

import design.BookMenu;
import design.BookMessage;
import design.SetColor;
import design.SetKey;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MainMenu extends BookMenu
{

	public MIDlet mainmidlet;

	private Options options;

	private BookMessage helpMessage;

	private BookMessage aboutMessage;

	private BookMessage logsMessage;

	private BookMessage updateMessage;

	private FileManager fileManager;

	/**
	 * Holds "main", "recent", "exit" or "bookmarks", and every handler compares against these
	 * strings, so a new screen needs matching branches in onItemClick and the button handlers. It
	 * stays empty until the first Create...Menu call, and the empty value matches no branch.
	 */
	private String currentScreen = "";

	private String updateText;

	/**
	 * Set to 0 before the loader thread starts and to 1 by markUpdateDone. It is volatile so that
	 * the polling loop in onItemClick sees the write made by the other thread.
	 */
	private volatile int updateDone = 0;
	
	/**
	 * Cut candidates from getWordCut, used from index 1 up. Index 0 is never written in this
	 * class, so it stays 0 and stands for a cut before the first character.
	 */
	private int[] wordBreaks = new int[50]; 

	public void InitWindow()
	{
		try
		{
			// A load failure is swallowed, which leaves the canvas without this image.
			setImage(Image.createImage("/waiting.png"));
		} catch (Exception e)
		{

		}
	}


	public void CreateMainMenu()
	{
		currentScreen = "main";
		setTitle("DorvofenBook");
		setRightButtonText(master.tr("Quit"));
		setBookmarksMode(0);

		// The left button reads Back only when a book with a nonzero size is loaded. Otherwise the
		// label is cleared so that no stale text remains.
		boolean returnBook = false;
		if (bkv != null)
		{
			if (bkv.getFileSize() > 0)
			{
				setLeftButtonText(master.tr("Back"));
				returnBook = true;
			}
		}
		if (!returnBook)
		{
			setLeftButtonText("");
		}

		clearList();
		int bookLoaded = 0;
		if(bkv != null){
			if(bkv.getFileSize() > 0){
				addListItem("readbook",master.tr("Return to reading"));
				addListItem("closebook",master.tr("Close the book"));
				bookLoaded = 1;
			}
		}				
		// A loaded book replaces Open and Recent with Return and Close. The remaining items appear
		// in every case.
		if(bookLoaded == 0){
			addListItem("open",master.tr("Open a file"));
			addListItem("recent",master.tr("Recent files"));
			
		}						
		addListItem("settings", master.tr("Settings"));
		addListItem("help", master.tr("Help"));
		addListItem("update", master.tr("Update info"));
		addListItem("about", master.tr("About DorvofenBook"));
		addListItem("exit", master.tr("Quit"));
		
	}

	
	/**
	 * Candidate cut points go into wordBreaks from index 1 up. A point is recorded at a
	 * consonant after a vowel, or at a second vowel after a vowel, never at the first or last
	 * character. Candidates are then tried from the last one back to find a prefix plus '-' that
	 * fits readw.
	 */
	public WordCut getWordCut(String text,int readw){
			
		int breakCount = 0;
		WordCut result = new WordCut(this);   		
		
		// Worked case for "moloko": o at 1 sets afterVowel, l at 2 records cut 2 and clears the
		// flag, o at 3 sets it again, and k at 4 records cut 4. The last o is skipped because it
		// is the final character, which leaves breakCount at 2.
		boolean afterVowel = false;		
		for (int i = 0; i < text.length(); i++)
		{
			char oneChar = text.charAt(i);
			String letters = "\u0431\u0411\u0412\u0432\u0413\u0433\u0414\u0434\u0416\u0436\u0417\u0437\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449MmPpBbCcQqSsWwXxFfVvTtDdNnLlRrZzHhJjGgKk";
			boolean found = false;
			for (int j = 0; j < letters.length(); j++)
			{
				if (oneChar == letters.charAt(j))
				{										
					found = true;
					break;
				}
			}
			if (found)
			{				
				// A consonant records a cut only right after a vowel, and then clears afterVowel.
				// Any other consonant leaves the flag as it is.
				if(afterVowel && i > 0 && text.length() - 1 > i){
					afterVowel = false;						
					breakCount++;
					wordBreaks[breakCount] = i;
				}				 			
			}						
			// second pass over the same character: vowels
			letters = "IiEeAaYyUuOo\u0410\u0430\u041e\u043e\u0423\u0443\u042b\u044b\u042d\u044d\u042f\u044f\u0415\u0435\u0401\u0451\u042e\u044e\u0418\u0438";
			found = false;
			for (int j = 0; j < letters.length(); j++)
			{
				if (oneChar == letters.charAt(j))
				{										
					found = true;
					break;
				}
			}				
			if (found && i > 0 && text.length() - 1 > i)
			{
				// A vowel after a vowel records a cut but keeps afterVowel set, so a run of vowels
				// yields a cut at each further vowel.
				if(!afterVowel){
					afterVowel = true;
				} else {
					breakCount++;						
					wordBreaks[breakCount] = i;
				}				
			}
		}
		// When the word ends with afterVowel false, the last recorded cut is dropped. In the
		// moloko case breakCount goes from 2 to 1, so cut 2 ("mo-") is tried first and then index
		// 0. With no cuts at all, breakCount becomes -1 and the loop does not run.
		if(afterVowel == false){
			breakCount--;
		}
		for(int y = breakCount;y >= 0;y--){
			// Widths are measured with the default font, and the longest prefix that fits ends the
			// search.
			if(Font.getDefaultFont().stringWidth(text.substring(0,wordBreaks[y]) + '-') <= readw){
				return result; 
			}
		}
		return result; 
				
	}
	
		
	
	public void CreateBookmarksMenu(String fName)
	{
		currentScreen = "bookmarks";
		setTitle(master.tr("Bookmarks"));
		setRightButtonText(master.tr("Back"));
		setLeftButtonText("");
		setBookmarksMode(1);

		clearList();
		// Bookmark slots 0 to 18 of this book are shown as items 1 to 19. Each item id is the slot
		// index as text, which onItemClick parses back with Byte.parseByte. A positive stored
		// position means the slot is in use.
		int bookId = master.getBookIDfromFilename(fName);
		for (byte i = 0; i < 19; i++)
		{
			if (master.bookFiles_bookmarks[bookId][i] > 0)
			{
				long s = master.bookFiles_bookmarks[bookId][i];
				// The label shows the position both in kilobytes and in raw form. For example,
				// 5000 in slot 0 gives "1 - 4K (5000)".
				String stext = new StringBuffer().append(Integer.toString(i + 1)).append(" - ").append(formatSize(s)).append(" (").append(Long.toString(s)).append(")").toString();
				addListItem(Integer.toString(i), stext);
				setItemExists(i, 1);
			}
			else
			{
				addListItem(Integer.toString(i), new StringBuffer().append(Integer.toString(i + 1)).append(" - ").append(master.tr("blank")).toString());
				setItemExists(i, 0);
			}
		}
		repaint();
	}

	private void CreateRecentMenu()
	{
		currentScreen = "recent";
		initAnimationToTop();
		setTitle(master.tr("Recent files"));
		setRightButtonText(master.tr("Back"));
		setBookmarksMode(0);
		setLeftButtonText("");

		clearList();
		int listSize = 0;
		// Scans all 30 recent slots and skips null entries and names of 3 characters or fewer. The
		// item id is the full path, which is used later to open the file.
		for (byte i = 0; i < 30; i++)
		{
			if (master.bookFiles_filename[i] != null)
			{
				if (master.bookFiles_filename[i].length() > 3)
				{
					String filePath = master.bookFiles_filename[i];
					String fullTitle = master.bookFiles_filename[i];
					// cut the path from the left until "..." + rest fits the list width
					Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
					String shortTitle = fullTitle;
					// Drops one leading character at a time until "..." plus the rest fits the
					// width minus 5 pixels and the scroller. The cut bound stops the loop once the
					// whole title is gone. A title that fits even with the prefix is shown
					// unchanged.
					for (int cut = 0; font.stringWidth("..." + shortTitle) > canvasWidth - 5 - getScrollerWidth() && cut <= fullTitle.length(); cut++)
					{
						shortTitle = shortTitle.substring(1, shortTitle.length());
					}
					String fileTitle = shortTitle.equals(fullTitle) ? fullTitle : "..." + shortTitle;
					addListItem(filePath, fileTitle);
					listSize++;
				}
			}
		}
		if(listSize == 0)
		{
			// The placeholder item is shown and the Clear button is hidden, because there is
			// nothing to clear.
			addListItemEx("empty", master.tr("Empty list"), 0x888888, -1, 0);
			setLeftButtonText("");
		}
		else
		{
			setLeftButtonText(master.tr("Clear"));
		}
		animationToTop();
	}


	public void CreateExitConfirmationMenu()
	{
		currentScreen = "exit";
		initAnimationToTop();
		setTitle(master.tr("Quit"));
		setRightButtonText("");
		setBookmarksMode(0);
		setLeftButtonText("");

		clearList();
		addListItemEx("exitinfo", master.tr("Really quit?"), -1, -1, 0);
		addListItemEx("blank", "", -1, -1, 0);
		addListItem("yes", master.tr("Yes"));
		addListItem("no", master.tr("No"));
		animationToTop();
	}
	
	public void onItemClickIndex(int id)
	{
	}

	public void onButtonLeftClick()
	{
		if (currentScreen.equals("recent"))
		{
			// On the recent screen the left button is Clear. The list is rebuilt right away so
			// that it reflects what clearBookmarks left.
			master.clearBookmarks();
			CreateRecentMenu();
		}
		else if (currentScreen.equals("main"))
		{
			if (bkv != null)
			{
				if (bkv.getFileSize() > 0)
				{
					bkv.formActive();
					displ.setCurrent(bkv);
				}
			}
		}
	}
	
	protected void keyPressed(int i) {		
		// Only key code -7 is handled here. On the main screen it returns to the loaded book, and
		// on the recent screen it acts as the right button. Any other code does nothing.
		if(i == -7)
		{
			if (currentScreen.equals("main"))
			{
				if (bkv != null)
				{
					if (bkv.getFileSize() > 0)
					{
						bkv.formActive();
						displ.setCurrent(bkv);
					}
				}
			}
			if (currentScreen.equals("recent"))
			{
				onButtonRightClick();
			}
			return; 
		}
			
	}

	public void onItemClick(String id)
	{
		if (currentScreen.equals("main"))
		{
			if (id.equals("readbook"))
			{
				bkv.formActive();
				displ.setCurrent(bkv);
			}
			if (id.equals("closebook"))
			{
				// The position is saved while the file name is still set. Then the name, the size
				// and the load-last flag are cleared, so the rebuilt main menu shows Open and
				// Recent again.
				bkv.saveLastPos();
				bkv.setFileName("");
				master.setLoadLast(0);
				bkv.setFileSize(0);
				CreateMainMenu();
				repaint();
			}
			if (id.equals("exit"))
			{				
					CreateExitConfirmationMenu();				
			}
			if (id.equals("open"))
			{
				// The file manager is built and wired once, then reused. Its fields are set before
				// InitWindow is called.
				if(fileManager == null){
					fileManager = new FileManager();				
					fileManager.displ = displ;
					fileManager.mainmenu = this;
					fileManager.master = master;
					fileManager.bkv = bkv;
					fileManager.InitWindow();	
					fileManager.setCanvasOrientation(master.getMenuOrientation());					
				}
				fileManager.formActive();				
				fileManager.initAnimationToTop();
				displ.setCurrent(fileManager);
				fileManager.animationToTop();
			}

			if (id.equals("settings"))
			{
				// Options and its colour and key subscreens are created once, and each subscreen
				// points back through opts. UpList refreshes the list on every visit.
				if(options == null){
					options = new Options();
					options.master = master;
					options.CreateOptionsMenus();
					options.displ = displ;
					options.mainmenu = this;
					options.bkv = bkv;
					options.setCanvasOrientation(master.getMenuOrientation());

					SetColor setcolor = new SetColor();
					options.setcolor = setcolor;
					options.setcolor.master = master;
					options.setcolor.displ = displ;
					options.setcolor.opts = options;
					options.setcolor.init();

					SetKey setkey = new SetKey();
					options.setkey = setkey;
					options.setkey.master = master;
					options.setkey.displ = displ;
					options.setkey.opts = options;
					options.setkey.init();
				}
				options.UpList();
				
				options.initAnimationToTop();
				displ.setCurrent(options);
				options.animationToTop();
			}
			
			if (id.equals("help"))
			{
				// Help text is set only on creation, and later visits call UpList instead.
				if(helpMessage == null){
					helpMessage = new BookMessage();
					helpMessage.setTitle(master.tr("Help"));
					helpMessage.setRightButtonText(master.tr("Back"));
					helpMessage.setCanvasOrientation(master.getMenuOrientation());
					helpMessage.setText(master.tr("HelpText"));
					helpMessage.displ = displ;
					helpMessage.mainmenu = this;
					helpMessage.master = master;					
				} else {
					helpMessage.UpList();
				}
				
				helpMessage.initAnimationToTop();
				displ.setCurrent(helpMessage);
				helpMessage.animationToTop();
			}
			
			if (id.equals("about"))
			{
				if(aboutMessage == null){
					aboutMessage = new BookMessage();
					aboutMessage.setTitle(master.tr("About DorvofenBook"));
					aboutMessage.setRightButtonText(master.tr("Back"));
					aboutMessage.setCanvasOrientation(master.getMenuOrientation());
					aboutMessage.setText(master.tr("AboutText"));
					aboutMessage.displ = displ;
					aboutMessage.mainmenu = this;
					aboutMessage.master = master;
				} else {
					aboutMessage.UpList();
				}
								
				aboutMessage.initAnimationToTop();
				displ.setCurrent(aboutMessage);
				aboutMessage.animationToTop();
			}
			

			if (id.equals("logs"))
			{
				if(logsMessage == null){
					logsMessage = new BookMessage();
					logsMessage.setTitle(master.tr("Logs"));
					logsMessage.setRightButtonText(master.tr("Back"));
					logsMessage.setCanvasOrientation(master.getMenuOrientation());
					logsMessage.displ = displ;
					logsMessage.mainmenu = this;
					logsMessage.master = master;
				}
				// Unlike the help and about screens, the log text is reset on each visit so that
				// it shows the current logs.
				logsMessage.setText(master.getLogs());
				logsMessage.initAnimationToTop();
				displ.setCurrent(logsMessage);
				logsMessage.animationToTop();
			}

			if (id.equals("update"))
			{
				if(updateMessage == null){
					updateMessage = new BookMessage();
					updateMessage.setTitle(master.tr("Update info"));
					updateMessage.setRightButtonText(master.tr("Back"));
					updateMessage.displ = displ;
					updateMessage.mainmenu = this;
					updateMessage.master = master;
				}
				
				updateMessage.setCanvasOrientation(master.getMenuOrientation());
				// Cleared before the loader thread starts, so that a 1 left by an earlier fetch
				// does not end the wait at once.
				updateDone = 0;
				setImageShow(1);
				updateDone = 0;				
				UpdateInfoLoader updateInfoLoader = new UpdateInfoLoader(this);
				updateInfoLoader.menu = this;
				updateInfoLoader.start();
				try
				{
					// This waits on the dispatcher thread until updateDone is nonzero, and
					// markUpdateDone is what sets it. updateText is read only after the loop ends.
					while (updateDone == 0)
					{
						Thread.sleep(20);
					}
				} catch (Exception e)
				{
				}
				setImageShow(0);
				// Read after the wait, so updateText has to be stored with setUpdateText before
				// markUpdateDone flips the flag.
				updateMessage.setText(updateText);
				updateMessage.initAnimationToTop();
				displ.setCurrent(updateMessage);
				updateMessage.animationToTop();
			}


			if (id.equals("recent"))
			{
				CreateRecentMenu();
			}
		}
		else if (currentScreen.equals("recent"))
		{
			if (id.length() > 0)
			{
				bkv.setCanvasOrientation(master.getOrientation());
				bkv.formActive();
				FileConnection fc = null;
				try
				{
					// The id is the file path, and the size and name are read from the file
					// system. If opening or reading fails, the error is swallowed and the book is
					// still opened by path with whatever size and name it already had.
					fc = (FileConnection) Connector.open(id);
					bkv.setFileSize(fc.fileSize());
					String currentFileName = fc.getName();
					bkv.setOnlyName(currentFileName);
					fc.close();
				}
				catch (Exception e)
				{
					try { fc.close(); } catch (Exception e2) { }
				}
				master.addRecentBook(id);
				bkv.setFileName(id);
				master.setLoadLast(1);
				displ.setCurrent(bkv);
			}
		}
		else if (currentScreen.equals("exit"))
		{
			if (id.equals("yes"))
			{
				// notifyDestroyed does not call destroyApp, which keeps the book's last position.
				((main) mainmidlet).destroyApp(true);
				mainmidlet.notifyDestroyed();
			}
			if (id.equals("no"))
			{
				initAnimationToTop();
				CreateMainMenu();
				animationToTop();
			}
		}
		else if (currentScreen.equals("bookmarks"))
		{
			// When iconClicked is 1 the click toggles the slot: a used slot is cleared to 0, and a
			// blank one takes the current position. A plain click jumps to the stored position.
			byte bookmarkId = Byte.parseByte(id);
			if (iconClicked == 1)
			{
				if (getItemExists(bookmarkId) == 1)
				{
					master.setBookmark(bkv.getFileName(), bookmarkId, 0);
					setItemExists(bookmarkId, 0);
					setItemTitle(bookmarkId, new StringBuffer().append(Integer.toString(bookmarkId + 1)).append(" - ").append(master.tr("blank")).toString());
				}
				else
				{
					// Position 0 is refused, because 0 is the value that marks a slot as blank.
					if (bkv.getPosition() == 0)
					{
						return;
					}
					master.setBookmark(bkv.getFileName(), bookmarkId, bkv.getPosition());
					setItemExists(bookmarkId, 1);
					int bookId = master.getBookIDfromFilename(bkv.getFileName());
					long s = master.bookFiles_bookmarks[bookId][bookmarkId];
					setItemTitle(bookmarkId, new StringBuffer().append(Integer.toString(bookmarkId + 1)).append(" - ").append(formatSize(s)).append(" (").append(Long.toString(s)).append(")").toString());
				}
				repaint();
			}
			else
			{
				int bookId = master.getBookIDfromFilename(bkv.getFileName());
				long s = master.bookFiles_bookmarks[bookId][bookmarkId];
				if (s > 0)
				{
					bkv.goToPosition(s);
					bkv.formActive();
					displ.setCurrent(bkv);
				}
			}
		}
	}

	private static String formatSize(long m_size)
	{
		// Gives whole kilobytes, truncated, with a floor of 1. For example, 500 gives "1K" and
		// 3000 gives "2K".
		long size = m_size / 1024;
		if (size == 0)
		{
			size = 1;
		}
		return new StringBuffer().append(Long.toString(size)).append("K").toString();
	}

	private String fetchUpdateInfo()
	{
		try
		{
			HttpConnection c = null;
			InputStream is = null;
			int rc;
			String url = "http://updates.example/new.sensybook.htm";
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1)
			{
				rc = ch;
				// map single-byte Cyrillic (0xC0-0xFF) to Unicode
				if (rc >= 192 && rc <= 255)
				{
					// Adding 0x0350 shifts 192..255 to 0x410..0x44F. Bytes below 192 pass through
					// as their own char value.
					rc += 0x0350;
				}
				b.append((char) rc);
			}
			is.close();
			c.close();
			return (b.toString());
		}
		catch (Exception e)
		{
			// Any failure, whether network or reading, yields a translated message instead, so
			// callers receive text rather than an exception.
			return master.tr("Error while getting update information.");
		}
	}

	public void onButtonRightClick()
	{
		// These are plain ifs rather than else-if. Each branch changes currentScreen (main to
		// exit, recent to main), and the new value matches none of the later checks, so only one
		// branch runs.
		if (currentScreen.equals("main"))
		{
			CreateExitConfirmationMenu();
		}
		if (currentScreen.equals("recent"))
		{
			initAnimationToTop();
			CreateMainMenu();
			animationToTop();
		}
		if (currentScreen.equals("bookmarks"))
		{
			bkv.formActive();
			displ.setCurrent(bkv);
		}
	}

	/**
	 * These static helpers give code outside the instance access to the private updateText,
	 * fetchUpdateInfo and updateDone. The returned values just echo what was set or read.
	 */
	static String setUpdateText(MainMenu mainMenu, String text)
	{
		mainMenu.updateText = text;
		return text;
	}

	static String readUpdateInfo(MainMenu mainMenu)
	{
		return mainMenu.fetchUpdateInfo();
	}

	/**
	 * The int argument is ignored, and the flag becomes 1 whatever is passed.
	 */
	static int markUpdateDone(MainMenu mainMenu, int i)
	{
		mainMenu.updateDone = 1;
		return 1;
	}
		
}
