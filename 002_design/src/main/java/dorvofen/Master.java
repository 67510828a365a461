/*
 * Keeps reader settings in a 100-byte array that mirrors the typed fields and is saved as one
 * record in an RMS store. It also keeps a fixed table of recent books, where each slot holds a
 * filename and 20 bookmark positions. init must run before anything else. It fills in the
 * defaults, opens the store, finds or creates the options record, and decodes the fields from its
 * bytes. It then loads the book-slot records, or creates them on a new store. Each setter encodes
 * its field into values and rewrites the options record. Book changes rewrite every slot record
 * through saveBookFiles.
 */
package dorvofen;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Holds reader settings and the recent-book list, kept in the "DorvofenBookOptions" record store.
 * Settings live in one options record; each book slot has its own bookmark record.
 */
public class Master {

	/**
	 * Stored as two decimal digits, tens in values[4] and units in values[5]; for example, 25 is
	 * saved as 2 and 5.
	 */
	private int vibro = 0;
	private int orientation = 0;
	
	private int menuOrientation = 0;
	private int scrollbarVisible = 1;
	
	private int textSize = 1;
	private int textColor = 1;
	private int backColor = 2;
	
	private int reserved = 0;
	private int basicScroll = 2;
	
	private int useAlignToWidth = 1;
	private int deleteRepeatedSpaces = 1;
	private int redString = 1;
	private int deleteMoves = 1;
	private int deleteCR = 1;
	/**
	 * Saved with its units digit in values[17] and its tens digit in values[19].
	 */
	private int underString = 3;
	
	private int useRenderedFont = 0;
	
	private int filterFiles = 1;

	private int kinetic = 1;
	private int locale = 0;
	private int animations = 1;
	private int loadLast = 0;
	private int autoScrollTime = 0;
	private int stripTags = 0;
	
	/**
	 * The eleven key codes are held in values[33..43] at one byte each, so only codes in -128..127
	 * come back unchanged from init.
	 */
	public int key_nextpage = 0;
	public int key_prevpage = 0;
	public int key_firstpage = 0;
	public int key_lastpage = 0;
	public int key_panel = 0;
	public int key_mainmenu = 0;
	public int key_quit = 0;
	public int key_autoscroll = 0;
	public int key_bookmarks = 0;
	public int key_goto = 0;
	public int key_hide = 0;
	
	private int encoding = 0;

	/**
	 * Id of the record that holds values. init sets it to the first record whose first four bytes
	 * are zero, or to a newly added record.
	 */
	private int optionsRecordId;

	private Localization localization = new Localization();

	/**
	 * Length of the options record. The same number, 100, also sets the number of book slots.
	 */
	private int recordSize = 100;
	private byte bookCount = (byte)recordSize;
	/**
	 * Byte layout of all settings. init replaces this array with the bytes read from the store.
	 */
	public byte[] values = new byte[recordSize];
	public byte[] temparray = new byte[1024];
	/**
	 * The bookFiles_ arrays run in parallel and are indexed by slot, with slot 0 the most recently
	 * opened book.
	 */
	public String[] bookFiles_filename = new String[bookCount];
	public int[] bookFiles_recordID = new int[bookCount];
	public int[] bookFiles_bookmarksCount = new int[bookCount];
	public long[][] bookFiles_bookmarks = new long[bookCount][20];
	private String logText = "";
	private RecordStore recordStore;
	private RecordEnumeration recordEnumeration;

	/**
	 * First unbinds keycode from every action so that it drives at most the new one. It then binds
	 * it to keyaction 1..11; any other number only unbinds it. For example, if -5 is bound to next
	 * page, calling setKeyAction(2, -5) leaves next page at 0 and sets previous page to -5. All
	 * eleven bindings are then copied into values and saved.
	 */
	public void setKeyAction(int keyaction, int keycode)
	{
		if (key_nextpage == keycode)
			key_nextpage = 0;
		if (key_prevpage == keycode)
			key_prevpage = 0;
		if (key_firstpage == keycode)
			key_firstpage = 0;
		if (key_lastpage == keycode)
			key_lastpage = 0;
		if (key_panel == keycode)
			key_panel = 0;
		if (key_mainmenu == keycode)
			key_mainmenu = 0;
		if (key_quit == keycode)
			key_quit = 0;
		if (key_autoscroll == keycode)
			key_autoscroll = 0;
		if (key_bookmarks == keycode)
			key_bookmarks = 0;
		if (key_goto == keycode)
			key_goto = 0;
		if (key_hide == keycode)
			key_hide = 0;
		
		if (keyaction == 1)
			key_nextpage = keycode;
		if (keyaction == 2)
			key_prevpage = keycode;
		if (keyaction == 3)
			key_firstpage = keycode;
		if (keyaction == 4)
			key_lastpage = keycode;
		if (keyaction == 5)
			key_panel = keycode;
		if (keyaction == 6)
			key_mainmenu = keycode;
		if (keyaction == 7)
			key_quit = keycode;
		if (keyaction == 8)
			key_autoscroll = keycode;
		if (keyaction == 9)
			key_bookmarks = keycode;
		if (keyaction == 10)
			key_goto = keycode;
		if (keyaction == 11)
			key_hide = keycode;
		
		values[33] = (byte)key_nextpage;
		values[34] = (byte)key_prevpage;
		values[35] = (byte)key_firstpage;
		values[36] = (byte)key_lastpage;
		values[37] = (byte)key_panel;
		values[38] = (byte)key_mainmenu;
		values[39] = (byte)key_quit;
		values[40] = (byte)key_autoscroll;
		values[41] = (byte)key_bookmarks;
		values[42] = (byte)key_goto;
		values[43] = (byte)key_hide;
		
		saveValues();
	}
	
	/**
	 * Checks the actions in order 1..11 and returns the first one bound to keycode, or 0 if none
	 * is. A keycode of 0 matches the lowest-numbered unbound action.
	 */
	public int getKeyAction(int keycode)
	{
		if (key_nextpage == keycode)
			return 1;
		if (key_prevpage == keycode)
			return 2;
		if (key_firstpage == keycode)
			return 3;
		if (key_lastpage == keycode)
			return 4;
		if (key_panel == keycode)
			return 5;
		if (key_mainmenu == keycode)
			return 6;
		if (key_quit == keycode)
			return 7;
		if (key_autoscroll == keycode)
			return 8;
		if (key_bookmarks == keycode)
			return 9;
		if (key_goto == keycode)
			return 10;
		if (key_hide == keycode)
			return 11;
		
		return 0;
	}
	
	/**
	 * The reverse of getKeyAction. Any number outside 1..11 gives 0.
	 */
	public int getKeyCode(int keynumber)
	{
		if (keynumber == 1)
			return key_nextpage;
		if (keynumber == 2)
			return key_prevpage;
		if (keynumber == 3)
			return key_firstpage;
		if (keynumber == 4)
			return key_lastpage;
		if (keynumber == 5)
			return key_panel;
		if (keynumber == 6)
			return key_mainmenu;
		if (keynumber == 7)
			return key_quit;
		if (keynumber == 8)
			return key_autoscroll;
		if (keynumber == 9)
			return key_bookmarks;
		if (keynumber == 10)
			return key_goto;
		if (keynumber == 11)
			return key_hide;
		return 0;
	}
	
	/**
	 * The addLog overloads each append one line to an in-memory text that nothing in this class
	 * clears.
	 */
	public void addLog(double value)
	{
		logText += Double.toString(value)+"\n";
	}

	public void addLog(String value)
	{
		logText += value + '\n';
	}
	
	public void addLog(int value)
	{
		logText += Integer.toString(value) + '\n';
	}
	
	public void addLog(long value)
	{
		logText += Long.toString(value) + '\n';
	}
	
	public String getLogs()
	{
		return logText;
	}
	
	/**
	 * Linear search that returns the first slot whose name equals filename, or -1. A null filename
	 * matches the first null slot.
	 */
	public int getBookIDfromFilename(String filename)
	{
		for (int i = 0; i < bookCount; i++)
		{
			if ((bookFiles_filename[i] == null ? filename == null : bookFiles_filename[i].equals(filename)))
				return i;
		}
		return -1;
	}
	
	/**
	 * Writes the position into bookmark bookmarkID, which must be 0..19, of every slot with this
	 * filename, then rewrites all slot records. Only positions from 1 to 16777215 fit the three
	 * bytes per bookmark and are read back by init.
	 */
	public void setBookmark(String filename, int bookmarkID, long position)
	{
		int slot = 0;
		for (slot = 0; slot < bookCount; slot++)
		{
			if (bookFiles_filename[slot] == null ? filename == null : bookFiles_filename[slot].equals(filename))
				bookFiles_bookmarks[slot][bookmarkID] = position;
		}
		saveBookFiles();
	}
	
	/**
	 * Moves a book to slot 0 and shifts the slots above its old place down by one. Given [A, B,
	 * C], adding "C" gives [C, A, B]. Adding "D" shifts every slot, drops the last one, and puts D
	 * at slot 0 with no bookmarks.
	 */
	public void addRecentBook(String filename)
	{
		if (bookFiles_filename[0] == null ? filename == null : bookFiles_filename[0].equals(filename))
			return;
		int j = 0;
		for (int k = 0; k < bookCount; k++)
		{
			if (bookFiles_filename[k] == null ? filename == null : bookFiles_filename[k].equals(filename))
			{
				j = k;
				break;
			}
		}
		// If slot 0 had matched, the method would already have returned, so j still being 0 means
		// the filename was not found.
		if (j == 0)
		{
			for (int k = bookCount - 2; k >= 0; k--)
			{
				bookFiles_filename[k + 1] = bookFiles_filename[k];
				bookFiles_bookmarksCount[k + 1] = bookFiles_bookmarksCount[k];
				for (int l = 0; l < 20; l++)
					bookFiles_bookmarks[k + 1][l] = bookFiles_bookmarks[k][l];
				bookFiles_recordID[k + 1] = bookFiles_recordID[k];
			}
			for (int l = 0; l < 20; l++)
				bookFiles_bookmarks[0][l] = 0;
			bookFiles_bookmarksCount[0] = 0;
			bookFiles_filename[0] = filename;
		}
		else
		{
			// The moved slot is copied out before the shift overwrites its position j.
			String movedFilename = bookFiles_filename[j];
			int movedBookmarksCount = bookFiles_bookmarksCount[j];
			int movedRecordID = bookFiles_recordID[j];
			long movedBookmarks[] = new long[20];
			for (int l = 0; l < 20; l++)
				movedBookmarks[l] = bookFiles_bookmarks[j][l];
			for (int k = j - 1; k >= 0; k--)
			{
				bookFiles_filename[k + 1] = bookFiles_filename[k];
				bookFiles_bookmarksCount[k + 1] = bookFiles_bookmarksCount[k];
				for (int l = 0; l < 20; l++)
					bookFiles_bookmarks[k + 1][l] = bookFiles_bookmarks[k][l];
				bookFiles_recordID[k + 1] = bookFiles_recordID[k];
			}
			bookFiles_filename[0] = movedFilename;
			bookFiles_recordID[0] = movedRecordID;
			bookFiles_bookmarksCount[0] = movedBookmarksCount;
			for (int l = 0; l < 20; l++)
				bookFiles_bookmarks[0][l] = movedBookmarks[l];
		}
		saveBookFiles();
	}
	
	public String tr(String text)
	{
		return localization.tr(text);
	}
	
	public int getEncoding()
	{
		return encoding;
	}

	public void setEncoding(int encoding)
	{
		this.encoding = encoding;
		values[21] = (byte)encoding;
		saveValues();
	}
	
	public int getUseRenderedFont()
	{
		return useRenderedFont;
	}
	
	/**
	 * Writes only the stored byte; the field is set from that byte when init runs.
	 */
	public void setUseRenderedFont(int useRenderedFont)
	{
		values[20] = (byte)useRenderedFont;
		saveValues();
	}
	
	public int getLocale()
	{
		return locale;
	}
	
	public void setLocale(int locale)
	{
		values[25] = (byte)locale;
		saveValues();
	}
	
	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		values[6] = (byte)orientation;
		saveValues();
	}
	
	public int getMenuOrientation()
	{
		return menuOrientation;
	}

	public void setMenuOrientation(int menuOrientation)
	{
		values[23] = (byte)menuOrientation;
		saveValues();
	}

	public int getDeleteCR()
	{
		return deleteCR;
	}
	
	public void setDeleteCR(int deleteCR)
	{
		this.deleteCR = deleteCR;
		values[16] = (byte)this.deleteCR;
		saveValues();
	}

	public int getLoadLast()
	{
		return loadLast;
	}
	
	public void setLoadLast(int loadLast)
	{
		this.loadLast = loadLast;
		values[29] = (byte)loadLast;
		saveValues();
	}
	
	public int getUnderString()
	{
		return underString;
	}
	
	/**
	 * Stores the input plus 10. For example, 3 becomes 13, saved as units 3 in values[17] and tens
	 * 1 in values[19], and init rebuilds it as 3 + 1*10. getUnderString therefore returns 13.
	 */
	public void setUnderString(int preUnderString)
	{
		underString = 10 + preUnderString;
		values[17] = (byte)(underString % 10);
		values[19] = (byte)(underString / 10);
		saveValues();
	}
	
	public int getRedString()
	{
		return redString;
	}
	
	/**
	 * Held in memory only; no byte of values stores it, and neither does the setter just below.
	 */
	public void setRedString(int redString)
	{
		this.redString = redString;
	}
	
	public int getDeleteMoves()
	{
		return deleteMoves;
	}
	
	public void setDeleteMoves(int deleteMoves)
	{
		this.deleteMoves = deleteMoves;
	}

	public int getDeleteRepeatedSpaces()
	{
		return deleteRepeatedSpaces;
	}
	
	public void setDeleteRepeatedSpaces(int deleteRepeatedSpaces)
	{
		this.deleteRepeatedSpaces = deleteRepeatedSpaces;
		values[15] = (byte)this.deleteRepeatedSpaces;
		saveValues();
	}

	public int getKinetic()
	{
		return kinetic;
	}

	public void setKinetic(int kinetic)
	{
		this.kinetic = kinetic;
		values[24] = (byte)this.kinetic;
		saveValues();
	}

	public int getUseAlignToWidth()
	{
		return useAlignToWidth;
	}
	
	public void setUseAlignToWidth(int useAlignToWidth)
	{
		this.useAlignToWidth = useAlignToWidth;
		values[18] = (byte)this.useAlignToWidth;
		saveValues();
	}

	public int getFilterFiles()
	{
		return filterFiles;
	}
	
	public void setFilterFiles(int filemode)
	{
		this.filterFiles = filemode;
		values[22] = (byte)filemode;
		saveValues();
	}

	public int getBasicScroll()
	{
		return basicScroll;
	}
	
	public void setBasicScroll(int scrollmode)
	{
		this.basicScroll = scrollmode;
		values[14] = (byte)scrollmode;
		saveValues();
	}

	public int getAnimations()
	{
		return animations;
	}
	
	public void setAnimations(int animations)
	{
		this.animations = animations;
		values[28] = (byte)animations;
		saveValues();
	}

	public int getStripTags()
	{
		return stripTags;
	}
	
	public void setStripTags(int stripTags)
	{
		this.stripTags = stripTags;
		values[45] = (byte)stripTags;
		saveValues();
	}

	public int getTimeZone()
	{
		return 0;
	}

	public void setTimeZone(int zone)
	{
		
	}

	public int getTimeOffset()
	{
		return 0;
	}

	public int getAutoScrollTime()
	{
		return autoScrollTime;
	}

	public void setAutoScrollTime(int autoScrollTime)
	{
		values[44] = (byte)autoScrollTime;
		this.autoScrollTime = autoScrollTime;
		saveValues();
	}

	public int getVibro()
	{
		return vibro;
	}

	public void setVibro(int vibro)
	{
		values[4] = (byte)(vibro / 10);
		values[5] = (byte)(vibro % 10);
		this.vibro = vibro;
		saveValues();
	}

	public int getScrollbarVisible()
	{
		return scrollbarVisible;
	}

	/**
	 * Only the units digit is stored, so init restores scrollbarVisible % 10.
	 */
	public void setScrollbarVisible(int scrollbarVisible)
	{
		values[7] = (byte)(scrollbarVisible % 10);
		this.scrollbarVisible = scrollbarVisible;
		saveValues();
	}

	public int getTextSize()
	{
		return textSize;
	}

	/**
	 * For example, a size of 3 is stored as 0 in values[8] and 3 in values[9].
	 */
	public void setTextSize(int textSize)
	{
		values[8] = (byte)(textSize / 10);
		values[9] = (byte)(textSize % 10);
		this.textSize = textSize;
		saveValues();
	}

	public int getTextColor()
	{
		return textColor;
	}
	
	/**
	 * Stores r, g and b (each 0..255) at values[10], values[11] and values[26], and keeps the
	 * field as 0xRRGGBB. For example, 255, 128, 0 gives 16744448.
	 */
	public void setTrueTextColor(int r, int g, int b)
	{
		values[10] = (byte)r;
		values[11] = (byte)g;
		values[26] = (byte)b;
		textColor = b + (g << 8) + (r << 16);
		saveValues();
	}

	/**
	 * Turns a palette index into RGB and splits it into red = c/65536, green = the rest divided by
	 * 256, and blue = c%256. For example, index 5 gives 13369344, stored as 204, 0, 0.
	 */
	public void setTextColor(int textColor)
	{
		textColor = paletteColor(textColor);
		values[10] = (byte)(textColor / 256 / 256);
		values[11] = (byte)((textColor - ((textColor / 256 / 256) << 16)) / 256);
		values[26] = (byte)(textColor % 256);
		this.textColor = textColor;
		saveValues();
	}

	public int getBackColor()
	{
		return backColor;
	}

	public void setBackColor(int backColor)
	{
		backColor = paletteColor(backColor);
		values[12] = (byte)(backColor / 256 / 256);
		values[13] = (byte)((backColor - ((backColor / 256 / 256) << 16)) / 256);
		values[27] = (byte)(backColor % 256);
		this.backColor = backColor;
		saveValues();
		// Rebuilds the field from the three stored bytes, masking each with 0xFF so that bytes
		// above 127 read as 128..255, the same decoding init uses.
		this.backColor = ((values[12] & 0xFF) << 16) + ((values[13] & 0xFF) << 8) + (values[27] & 0xFF);
	}
	
	public void setTrueBackColor(int r, int g, int b)
	{
		values[12] = (byte)r;
		values[13] = (byte)g;
		values[27] = (byte)b;
		backColor = b + (g << 8) + (r << 16);
		saveValues();
		backColor = ((values[12] & 0xFF) << 16) + ((values[13] & 0xFF) << 8) + (values[27] & 0xFF);
	}
	
	/**
	 * Maps 1, 2 and 3 to the MIDP Font sizes small, medium and large. Any other value gives
	 * medium.
	 */
	public int getTrueTextSize()
	{
		switch (textSize)
		{
			case 1: return Font.SIZE_SMALL;
			case 2: return Font.SIZE_MEDIUM;
			case 3: return Font.SIZE_LARGE;
		}
		return Font.SIZE_MEDIUM;
	}

	/**
	 * Resets the slots in memory only, to empty names and record id 0; the store is not written.
	 */
	public void clearBookmarks()
	{
		for (int i = 0; i < bookCount; i++)
		{
			bookFiles_filename[i] = "";
			bookFiles_bookmarksCount[i] = 0;
			bookFiles_recordID[i] = 0;
			for (int j = 0; j < 20; j++)
				bookFiles_bookmarks[i][j] = 0;
		}
	}
	
	/**
	 * Each slot is a 511-byte record. Byte 0 is the marker 9 and byte 1 is the slot index. Bytes
	 * 2..61 hold 20 three-byte big-endian positions. From byte 65 on, the filename is stored as
	 * two-byte big-endian chars, up to 200 of them. Slot i is written to record id i + 2, the ids
	 * init assigns when it creates the slot records.
	 */
	private void saveBookFiles()
	{
		byte bookfile[] = new byte[256 * 2];
        for (byte i = 0; i < bookCount; i++)
        {
        	// The same buffer is reused for every slot, so bytes left over from the previous slot
        	// must be zeroed.
        	for (int j = 0; j < 511; j++)
        		bookfile[j] = 0;
    		bookfile[0] = 9;
    		bookfile[1] = (byte)i;
    		for (int b = 0; b < 20; b++)
    		{
				// Splits a position into high, middle and low bytes. For example, 70000 becomes 1,
				// 17 and 112, since 65536 + 17*256 + 112 = 70000.
				bookfile[2 + b * 3] = (byte)(bookFiles_bookmarks[i][b] / 256 / 256);
				bookfile[2 + b * 3 + 1] = (byte)((bookFiles_bookmarks[i][b] - (((bookfile[2 + b * 3] << 8) << 8))) / 256);
				bookfile[2 + b * 3 + 2] = (byte)(bookFiles_bookmarks[i][b] - (bookfile[2 + b * 3 + 1] << 8) - ((bookfile[2 + b * 3] << 8) << 8));
    		}
    		if (bookFiles_filename[i] != null) {
    			for (int k = 0; (k < bookFiles_filename[i].length()) && (k < 200); k++)
    			{
    				
    				// The name ends at the first char with a code of 10 or lower, such as NUL or a
    				// newline.
    				if (bookFiles_filename[i].charAt(k) <= 10)
    					break;
    				
    				char t = bookFiles_filename[i].charAt(k);
    				bookfile[65 + (k << 1)] = (byte)(t / 256);
    				bookfile[65 + (k << 1) + 1] = (byte)(t % 256);
    			}
    		}
			try
			{
				recordStore.setRecord(i + 2, bookfile, 0, 511);
			}
			catch (Exception e)
			{
				// A failed write is printed, and the loop goes on to the remaining slots.
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Rewrites the whole 100-byte options record. Any exception is swallowed, so a failed save
	 * does not reach the caller.
	 */
	private void saveValues()
	{
		try
		{
			recordStore.setRecord(optionsRecordId, values, 0, recordSize);
		}
		catch (Exception ex)
		{

		}
	}
	
	/**
	 * Fills values in the stored layout without touching the fields or saving. The zeros in bytes
	 * 0..3 let SettingsRecordFilter find the record. The three -1 bytes decode to background
	 * 0xFFFFFF, and values[17]=0 with values[19]=1 gives underString 10.
	 */
	public void toDefaultSettings()
	{
		values[0] = 0;
		values[1] = 0;
		values[2] = 0;
		values[3] = 0;
		values[4] = 0;
		values[5] = 0;
		values[6] = 0;
		values[7] = 1;
		values[8] = 0;
		values[9] = 1;
		values[10] = 0;
		values[11] = 0;
		values[12] = -1;
		values[13] = -1;
		values[14] = 2;
		values[15] = 1;
		values[16] = 0;
		values[17] = 0;
		values[18] = 2;
		values[19] = 1;
		values[20] = 0;
		values[21] = 1;
		values[22] = 1;
		values[23] = 0;
		values[24] = 1;
		values[25] = 0;
		values[26] = 0;
		values[27] = -1;
		values[28] = 0;
		values[29] = 0;
		values[30] = 0;
		values[31] = 0;
		values[32] = 0;
		values[33] = 0;
		values[34] = 0;
		values[35] = 0;
		values[36] = 0;
		values[37] = -10;
		values[38] = -7;
		values[39] = 0;
		values[40] = 0;
		values[41] = 0;
		values[42] = 0;
		values[43] = 0;
		values[44] = 5;
		values[45] = 1;
		for (int i = 46; i < 100; i++)
		{
			values[i] = 0;
		}
	}
	
	/**
	 * Maps palette indexes 1..13 to RGB integers; any other index gives white.
	 */
	private static int paletteColor(int index)
	{
		switch (index)
		{
			case 1: return 0;// 000000
			case 2: return 16777215;// FFFFFF
			case 3: return 4473924;// 444444
			case 4: return 10066329;// 999999
			case 5: return 13369344; // CC0000
			case 6: return 16763904; // FFCC00
			case 7: return 16184094; // F6F31E
			case 8: return 1552436;  // 17B034
			case 9: return 12183551; // B9E7FF
			case 10: return 262229; // 040055
			case 11: return 6953570; // 6A1A62
			case 12: return 16749973;    // FF9595
			case 13: return 5052707; // 4D1923
		}
		return 16777215;
	}

	public void init()
	{
		// The defaults are set first so that a newly created options record starts with them.
		toDefaultSettings();
		try {
			recordStore = RecordStore.openRecordStore("DorvofenBookOptions", true);
			SettingsRecordFilter settingsFilter = new SettingsRecordFilter(this);
			recordEnumeration = recordStore.enumerateRecords(settingsFilter, null, false);
			if (recordEnumeration.numRecords() == 0)
			{
				optionsRecordId = recordStore.addRecord(values, 0, recordSize);
			}
			else
			{
				optionsRecordId = recordEnumeration.nextRecordId();
			}
			// From here on, values holds the stored bytes, and every field below is decoded from
			// them.
			values = recordStore.getRecord(optionsRecordId);
			vibro = values[4] * 10 + values[5];
			scrollbarVisible = values[7];
			this.orientation = values[6];
			textSize = values[8] * 10 + values[9];
			// Bytes are signed, so any negative value has 256 added to bring the channel into
			// 0..255 before it is packed.
			int r = values[10];
			int g = values[11];
			int b = values[26];
			if (r < 0)
				r = 256 + r;
			if (g < 0)
				g = 256 + g;
			if (b < 0)
				b = 256 + b;
			textColor = (r << 16) + (g << 8) + b;
			r = values[12];
			g = values[13];
			b = values[27];
			if (r < 0)
				r = 256 + r;
			if (g < 0)
				g = 256 + g;
			if (b < 0)
				b = 256 + b;
			backColor = (r << 16) + (g << 8) + b;
			basicScroll = values[14];
			deleteRepeatedSpaces = values[15];
			deleteCR = values[16];
			underString = values[17] + values[19] * 10;
			useAlignToWidth = values[18];
			useRenderedFont = values[20];
			encoding = values[21];
			filterFiles = values[22];
			menuOrientation = values[23];
			kinetic = values[24];
			locale = values[25];
			localization.setLocale(locale);
			animations = values[28];
			loadLast = values[29];
			key_nextpage = values[33];
			key_prevpage = values[34];
			key_firstpage = values[35];
			key_lastpage = values[36];
			key_panel = values[37];
			key_mainmenu = values[38];
			key_quit = values[39];
			key_autoscroll = values[40];
			key_bookmarks = values[41];
			key_goto = values[42];
			key_hide = values[43];
			autoScrollTime = values[44];
			stripTags = values[45];
			BookmarkRecordFilter bookmarkFilter = new BookmarkRecordFilter(this);
			recordEnumeration = null;
			recordStore.closeRecordStore();
			recordStore = RecordStore.openRecordStore("DorvofenBookOptions", true);
			recordEnumeration = recordStore.enumerateRecords(bookmarkFilter, null, false);
			// If slot records exist, each one is decoded into the slot named by its byte 1.
			// Otherwise, 100 blank records are added.
			if (recordEnumeration.numRecords() != 0)
			{
				while (recordEnumeration.hasNextElement())
				{
					int recId = recordEnumeration.nextRecordId();
					temparray = recordStore.getRecord(recId);
					String fn = "";
					byte bookmarkCount = 0;
					for (byte bookmark = 0; bookmark < 20; bookmark++)
					{
						int high = temparray[2 + bookmark * 3];
						int middle = temparray[2 + bookmark * 3 + 1];
						int low = temparray[2 + bookmark * 3 + 2];
						if (high < 0)
							high = 256 + high;
						if (middle < 0)
							middle = 256 + middle;
						if (low < 0)
							low = 256 + low;
						// Rebuilds the position as high*65536 + middle*256 + low; for example, 1,
						// 17, 112 gives 70000.
						long s = (high << 8) << 8;
						s += (middle << 8);
						s += low;
			            // Zero positions are skipped, so bookmarkCount counts only the non-zero
			            // bookmarks.
			            if (s > 0)
						{
							bookFiles_bookmarks[temparray[1]][bookmark] = s;
							bookmarkCount++;
						}
					}

					for (int k = 65; k < 509; k += 2)
					{
			            // Zero char pairs are skipped rather than ending the name, so every
			            // non-zero pair from byte 65 to 508 is joined in order.
			            if ((temparray[k] != 0) || (temparray[k + 1] != 0))
			            {
				            int ch = ((temparray[k] & 0xFF) << 8) + (temparray[k + 1] & 0xFF);
				            fn += (char)ch;
			            }
					}
			        bookFiles_filename[temparray[1]] = fn;
					bookFiles_recordID[temparray[1]] = recId;
					bookFiles_bookmarksCount[temparray[1]] = bookmarkCount;
				}
			}
			else
			{
		        byte bookfile[] = new byte[256 * 2];
		        for (int i = 0; i < bookCount; i++)
		        {
		        	bookfile[0] = 9;
		        	bookfile[1] = (byte)i;
		        	for (int j = 2; j < 511; j++)
		        	{
		        		bookfile[j] = 0;
		        	}
		        	recordStore.addRecord(bookfile, 0, 511);
		        	bookFiles_filename[i] = "";
		        	// The slot's record id is taken as i + 2, the same numbering that
		        	// saveBookFiles writes to.
		        	bookFiles_recordID[i] = i + 2;
		        	bookFiles_bookmarksCount[i] = 0;
		        	for (int k = 0; k < 20; k++)
		        	{
		        		bookFiles_bookmarks[i][k] = 0L;
		        	}
		        }
			}
		}
		catch (Exception e){
			// Any failure is printed and ends loading; fields decoded up to that point keep their
			// values.
			e.printStackTrace();
		}
	}
}
