/*
 * Builds and drives a multi-level settings menu on top of BookMenu. Each Create method refills the
 * one shared list for a single screen and records that screen's name in state. onItemClick then
 * uses state together with the clicked item's id to pick the next screen. Root and category
 * screens only navigate, while leaf screens parse the numeric id and pass it to a master setter
 * before returning to their parent. Hotkeys and custom colors leave for the setkey or setcolor
 * screen, which come back through setKeyCode or setTrueColor using the hotkeymode or colormode
 * stored beforehand.
 */
package dorvofen;

import design.BookMenu;
import design.SetColor;
import design.SetKey;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Every screen is this same list refilled in place. Item ids are the keys onItemClick compares,
 * and nearly all labels go through master.tr; encoding and language names are the exceptions.
 */
public class Options extends BookMenu{
	
	/**
	 * Name of the screen being shown. It starts as "options" to match the root screen, and each
	 * Create method rewrites it before building its list, so onItemClick reads the screen the user
	 * sees.
	 */
	private String state="options";
	
	public MIDlet mainmidlet;
	/**
	 * Screen that becomes current again when back is chosen on the root settings screen.
	 */
	public MainMenu mainmenu;
	/**
	 * Screen opened for a custom color; colormode, set just before, tells setTrueColor which color
	 * the result applies to.
	 */
	public SetColor setcolor;
	/**
	 * Screen opened to capture a key for the hotkey action stored in hotkeymode.
	 */
	public SetKey setkey;
	
	/**
	 * Id of the hotkey action picked on the hotkeys screen, parsed from item ids 1 to 11.
	 * setKeyCode binds the captured key to this value, so it must be set before setkey is shown.
	 * It stays 0 until a hotkey item is chosen.
	 */
	public int hotkeymode=0;
	
	/**
	 * Custom color components plus their target. colormode 1 means text color and 0 means
	 * background color, as onItemClick sets it; setTrueColor reads all four.
	 */
	public int colorr,colorg,colorb,colormode;
	
	/**
	 * Left empty: this menu reacts to clicks through onItemClick, which receives the item's string
	 * id.
	 */
	public void onItemClickIndex(int index)
	{		
	}	
	
	/**
	 * Changes which screen onItemClick believes is showing without rebuilding the list, so the
	 * shown items and state can disagree until a Create method runs.
	 */
	public void setState(String _state)
	{
		state=_state;
	}
	public String getState()
	{
		return state;
	}
	
	/**
	 * Binds the key code to the action in hotkeymode, then shows the hotkeys list again. A keycode
	 * of 0 returns at once, so nothing is bound and the list is not rebuilt.
	 */
	public void setKeyCode(int keycode)
	{
		if (keycode==0)
			return;
		
		master.setKeyAction(hotkeymode,keycode);
		// Rebuilding also resets state to "hotkeys", so the next click picks another action
		// instead of reaching a stale branch.
		CreateHotkeys();
	}
	
	/**
	 * Applies colorr, colorg and colorb to the background when colormode is 0, or to the text when
	 * it is 1; any other colormode applies nothing. Either way it returns to the root settings
	 * screen rather than to the colors category.
	 */
	public void setTrueColor()
	{
		if (colormode==0)
			master.setTrueBackColor(colorr, colorg, colorb);
		if (colormode==1)
			master.setTrueTextColor(colorr, colorg, colorb);

		CreateOptionsMenus();
	}
	
	/**
	 * Action ids 1 to 11 become hotkeymode when clicked. For example, picking Bookmarks sets
	 * hotkeymode to 9 and starts setkey from master.getKeyCode(9).
	 */
	public void CreateHotkeys()
	{
		state="hotkeys";
		// As in every Create method, the list is prepared for animation first, then title, buttons
		// and items are replaced, and animationToTop runs only after the new items exist.
		this.initAnimationToTop();
		this.setTitle(master.tr("Hotkeys"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		// The "[..]" entry has the id back, which onItemClick handles the same way as the right
		// button.
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("Next page"));
		this.addListItem("2", master.tr("Previous page"));
		this.addListItem("3", master.tr("First page"));
		this.addListItem("4", master.tr("Last page"));
		this.addListItem("5", master.tr("Panel"));
		this.addListItem("6", master.tr("Main menu"));						
		this.addListItem("7", master.tr("Quit"));
		this.addListItem("8", master.tr("Auto scroll"));		
		this.addListItem("9", master.tr("Bookmarks"));
		this.addListItem("10", master.tr("Go to page"));
		this.addListItem("11", master.tr("Hide"));
		this.animationToTop();
	}
	
	public void CreateCategoryMenu()
	{
		// The state starts with "options", so clicks here go through the shared options branch of
		// onItemClick, which opens the leaf screen named by each id.
		state="options-menu";
		this.initAnimationToTop();
		this.setTitle(master.tr("Menu"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("menurotation", master.tr("Menu orientation"));
		this.addListItem("vibro", master.tr("VibeZ power"));
		this.addListItem("kinetic", master.tr("Kinetic scrolling"));
		this.addListItem("animations", master.tr("List animations"));
		this.animationToTop();
	}
	
	public void CreateCategoryReading()
	{
		// Hotkeys is listed in this category, but back from the hotkeys screen goes to the root
		// settings screen, not here.
		state="options-reading";
		this.initAnimationToTop();
		this.setTitle(master.tr("Reading"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("rotation", master.tr("Screen orientation"));
		this.addListItem("hotkeys", master.tr("Hotkeys"));
		this.addListItem("scrollbarvisible", master.tr("Scroller visible"));
		this.addListItem("basicscroll", master.tr("Scroll type"));
		this.addListItem("autoscroll", master.tr("Auto scroll"));
		this.addListItem("deletespaces", master.tr("Space removal"));
		this.addListItem("deletecr", master.tr("CR removal"));
		this.addListItem("striptags", master.tr("Strip tags"));
		this.addListItem("align", master.tr("Text alignment"));
		this.addListItem("understring", master.tr("Line spacing"));
		this.animationToTop();
	}
	
	public void CreateCategoryColors()
	{
		state="options-colors";
		this.initAnimationToTop();
		this.setTitle(master.tr("Colors and fonts"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("userenderedfont", master.tr("Fonts"));
		this.addListItem("textsize", master.tr("Font size"));
		this.addListItem("textcolor", master.tr("Text color"));
		this.addListItem("backcolor", master.tr("Background color"));
		this.animationToTop();
	}
	
	public void CreateCategoryFileTypes()
	{
		state="options-filetypes";
		this.initAnimationToTop();
		this.setTitle(master.tr("File types"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("encoding", master.tr("Encoding"));
		this.addListItem("filefilter", master.tr("File extension filter"));
		this.animationToTop();
	}
	
	public void CreateOptionsMenus()
	{
		// Root settings screen. Back from here leaves settings for mainmenu, and the four category
		// ids open the category screens. Like the category screens, it does not change the left
		// button text.
		state="options";
		this.initAnimationToTop();
		this.setTitle(master.tr("Settings"));
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("language", master.tr("Language"));	
		
		this.addListItem("options-menu", master.tr("Menu"));
		this.addListItem("options-reading", master.tr("Reading"));
		this.addListItem("options-colors", master.tr("Colors and fonts"));
		this.addListItem("options-filetypes", master.tr("File types"));

		this.animationToTop();
	}
	
	public void CreateVibroOptionsMenus()
	{		
		// Level ids 0 to 5 are passed unchanged to master.setVibro, after which the Menu category
		// is shown again.
		state="vibro";
		this.initAnimationToTop();
		this.setTitle(master.tr("VibeZ power"));
		// Leaf screens blank the left button text, while root and category screens leave it as it
		// was.
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("0", master.tr("VibDisabled"));
		this.addListItem("1", master.tr("VibSmallest"));
		this.addListItem("2", master.tr("VibSmall"));
		this.addListItem("3", master.tr("VibMedium"));	
		this.addListItem("4", master.tr("VibBig"));
		this.addListItem("5", master.tr("VibHuge"));
		this.animationToTop();
	}	
	
	public void CreateCanvasRotatingOptionsConfirmationMenus()
	{
		// Shown after master.setOrientation. Any click here, including one on an info line,
		// returns to the Reading category, because onItemClick checks only the state.
		state="rotation-confirm";
		this.initAnimationToTop();
		this.setTitle(master.tr("Screen orientation"));
		this.setLeftButtonText("");
		// Both button labels are blanked and the list has no back item, only ok.
		this.setRightButtonText("");
		this.clearList();
		// On a canvas taller than wide, the message is split into two rows. Otherwise it stays on
		// one row with Font.SIZE_SMALL.
		if (canvasHeight>canvasWidth)
		{
			// Info rows use the string id "null". No handler is needed because the confirmation
			// branch ignores the item.
			this.addListItemEx("null", master.tr("There is a restart needed"), -1, -1, 0);
			this.addListItemEx("null", master.tr("to apply settings."), -1, -1, 0);
		}else
		{
			this.addListItemEx("null", master.tr("There is a restart needed to apply settings."), -1, Font.SIZE_SMALL, 0);
		}		
		// An empty row separates the message from the ok item.
		this.addListItemEx("null", "", -1, -1, 0);
		this.addListItem("ok", master.tr("Back"));
		this.animationToTop();
	}
	
	public void CreateCanvasRotatingOptionsMenus()
	{
		// Ids 0 and 1 go to master.setOrientation, and the restart confirmation then replaces this
		// screen.
		state="rotation";
		this.initAnimationToTop();
		this.setTitle(master.tr("Screen orientation"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("0", master.tr("Portrate"));
		this.addListItem("1", master.tr("Landscape"));
		this.animationToTop();
	}
	
	public void CreateAutoScrollMenus()
	{
		// Each id is the number of seconds in its label, so picking "13 seconds" calls
		// master.setAutoScrollTime(13).
		state="autoscroll";
		this.initAnimationToTop();
		this.setTitle(master.tr("Auto scroll"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();		
		this.addListItem("back", "[..]");		
		this.addListItem("5", "5 "+master.tr("seconds"));
		this.addListItem("7", "7 "+master.tr("seconds"));
		this.addListItem("10", "10 "+master.tr("seconds"));
		this.addListItem("13", "13 "+master.tr("seconds"));
		this.addListItem("15", "15 "+master.tr("seconds"));
		this.addListItem("17", "17 "+master.tr("seconds"));
		this.addListItem("20", "20 "+master.tr("seconds"));
		this.addListItem("23", "23 "+master.tr("seconds"));
		this.addListItem("25", "25 "+master.tr("seconds"));
		this.addListItem("27", "27 "+master.tr("seconds"));
		this.addListItem("30", "30 "+master.tr("seconds"));	
		this.addListItem("35", "35 "+master.tr("seconds"));
		this.addListItem("40", "40 "+master.tr("seconds"));
		this.addListItem("45", "45 "+master.tr("seconds"));
		this.addListItem("50", "50 "+master.tr("seconds"));
		this.addListItem("55", "55 "+master.tr("seconds"));
		this.addListItem("60", "60 "+master.tr("seconds"));		
		this.animationToTop();
	}
	
	public void CreateMenuRotatingOptionsConfirmationMenus()
	{
		// Same layout as the screen orientation confirmation, but any click returns to the Menu
		// category.
		state="menurotation-confirm";
		this.initAnimationToTop();
		this.setTitle(master.tr("Menu orientation"));
		this.setLeftButtonText("");
		this.setRightButtonText("");
		this.clearList();
		if (canvasHeight>canvasWidth)
		{
			this.addListItemEx("null", master.tr("There is a restart needed"), -1, -1, 0);
			this.addListItemEx("null", master.tr("to apply settings."), -1, -1, 0);
		}else
		{
			this.addListItemEx("null", master.tr("There is a restart needed to apply settings."), -1, Font.SIZE_SMALL, 0);
		}		
		this.addListItemEx("null", "", -1, -1, 0);
		this.addListItem("ok", master.tr("Back"));
		this.animationToTop();
	}
	
	public void CreateMenuRotatingOptionsMenus()
	{
		// Ids 0 and 1 go to master.setMenuOrientation before the confirmation is shown.
		state="menurotation";
		this.initAnimationToTop();
		this.setTitle(master.tr("Menu orientation"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("0", master.tr("Portrate"));
		this.addListItem("1", master.tr("Landscape"));
		this.animationToTop();
	}
	
	public void CreateKinetic()
	{
		// Enabled is listed first with id 1. The id, not the row position, is what
		// master.setKinetic receives.
		state="kinetic";
		this.initAnimationToTop();
		this.setTitle(master.tr("Kinetic scrolling"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("1", master.tr("EnabledJ"));
		this.addListItem("0", master.tr("DisabledJ"));
		this.animationToTop();
	}
	
	public void CreateAnimations()
	{
		// Same 1/0 ids as the kinetic screen, passed to master.setAnimations before the Menu
		// category returns.
		state="animations";
		this.initAnimationToTop();
		this.setTitle(master.tr("List animations"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("1", master.tr("EnabledJ"));
		this.addListItem("0", master.tr("DisabledJ"));
		this.animationToTop();
	}
	
	public void CreateFileFilterMenus()
	{
		// Id 1 or 0 goes to master.setFilterFiles, and the File types category is rebuilt
		// afterwards.
		state="filefilter";
		this.initAnimationToTop();
		this.setTitle(master.tr("File extension filter"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("EnabledM"));
		this.addListItem("0", master.tr("DisabledM"));
		this.animationToTop();
	}
	
	public void CreateEncodingOptionsMenus()
	{
		// The id is an index passed to master.setEncoding; for example, UTF-8 sends 1. The
		// encoding names are shown without master.tr.
		state="encoding";
		this.initAnimationToTop();
		this.setTitle(master.tr("Encoding"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("0", "Windows-1251");
		this.addListItem("1", "UTF-8");
		this.addListItem("2", "CP866");
		this.addListItem("3", "KOI8-R");
		this.addListItem("4", "ANSI");		
		this.animationToTop();
	}
	
	public void CreateScrollBarVisibleOptionsMenus()
	{
		// 0 is No and 1 is Yes. After this screen is left, bkv.ChangeSomething is called as well.
		state="scrollbarvisible";
		this.initAnimationToTop();
		this.setTitle(master.tr("Scroller visible"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("0", master.tr("No"));
		this.addListItem("1", master.tr("Yes"));
		this.animationToTop();
	}
	
	public void CreateStripTagsMenus()
	{
		// 0 or 1 goes to master.setStripTags, and the Reading category follows.
		state="striptags";
		this.initAnimationToTop();
		this.setTitle(master.tr("Strip tags"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");		
		this.addListItem("0", master.tr("No"));
		this.addListItem("1", master.tr("Yes"));
		this.animationToTop();
	}
	
	public void CreateDeleteSpacesOptionsMenus()
	{
		// Remove is listed first with id 1. master.setDeleteRepeatedSpaces receives the id.
		state="deletespaces";
		this.initAnimationToTop();
		this.setTitle(master.tr("Space removal"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("Remove"));
		this.addListItem("0", master.tr("Do not remove"));
		this.animationToTop();
	}
	
	public void CreateBasicScrollOptionsMenus()
	{
		// Ids start at 1, so master.setBasicScroll receives 1, 2 or 3, never 0 from this list.
		state="basicscroll";
		this.initAnimationToTop();
		this.setTitle(master.tr("Scroll type"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("Only gestures"));
		this.addListItem("2", master.tr("Touch and gestures"));
		this.addListItem("3", master.tr("Only touch (forward)"));
		this.animationToTop();
	}
	
	public void CreateDeleteCROptionsMenus()
	{
		// Remove has id 1 and Do not remove has id 0, both passed to master.setDeleteCR.
		state="deletecr";
		this.initAnimationToTop();
		this.setTitle(master.tr("CR removal"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("Remove"));
		this.addListItem("0", master.tr("Do not remove"));
		this.animationToTop();
	}
	
	public void CreateUseRenderedFontConfirmation()
	{
		// Any click here returns to the Colors and fonts category.
		state="userenderedfont-confirm";
		this.initAnimationToTop();
		this.setTitle(master.tr("Fonts"));
		this.setLeftButtonText("");
		this.setRightButtonText("");
		this.clearList();
		if (canvasHeight>canvasWidth)
		{
			this.addListItemEx("null", master.tr("There is a restart needed"), -1, -1, 0);
			this.addListItemEx("null", master.tr("to apply settings."), -1, -1, 0);
		}else
		{
			this.addListItemEx("null", master.tr("There is a restart needed to apply settings."), -1, Font.SIZE_SMALL, 0);
		}		
		this.addListItemEx("null", "", -1, -1, 0);
		this.addListItem("ok", master.tr("Back"));
		this.animationToTop();
	}
	
	public void CreateUseRenderedFont()
	{
		// Id 0 is Hardware, and ids 1 and 2 are labelled Rendered with the same number.
		// master.setUseRenderedFont gets the id, and the restart confirmation follows.
		state="userenderedfont";
		this.initAnimationToTop();
		this.setTitle(master.tr("Fonts"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("0", master.tr("Hardware"));
		this.addListItem("1", master.tr("Rendered")+" "+Integer.toString(1));
		this.addListItem("2", master.tr("Rendered")+" "+Integer.toString(2));
		this.animationToTop();
	}
	
	public void CreateUnderStringOptionsMenus()
	{
		// Ids run from -5 to 7 and parse to signed ints, so "-3" calls master.setUnderString(-3).
		state="understring";
		this.initAnimationToTop();
		this.setTitle(master.tr("Line spacing"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("-5", master.tr("-5 pixels"));
		this.addListItem("-4", master.tr("-4 pixels"));
		this.addListItem("-3", master.tr("-3 pixels"));
		this.addListItem("-2", master.tr("-2 pixels"));
		this.addListItem("-1", master.tr("-1 pixel"));
		this.addListItem("0", master.tr("0 pixels"));
		this.addListItem("1", master.tr("1 pixel"));
		this.addListItem("2", master.tr("2 pixels"));
		this.addListItem("3", master.tr("3 pixels"));
		this.addListItem("4", master.tr("4 pixels"));
		this.addListItem("5", master.tr("5 pixels"));
		this.addListItem("6", master.tr("6 pixels"));
		this.addListItem("7", master.tr("7 pixels"));
		this.animationToTop();
	}
	
	public void CreateLanguageConfirmation()
	{
		// Any click returns to the root settings screen, because the Language entry lives there
		// rather than in a category.
		state="language-confirm";
		this.initAnimationToTop();
		this.setTitle(master.tr("Language"));
		this.setLeftButtonText("");
		this.setRightButtonText("");
		this.clearList();
		if (canvasHeight>canvasWidth)
		{
			this.addListItemEx("null", master.tr("There is a restart needed"), -1, -1, 0);
			this.addListItemEx("null", master.tr("to apply settings."), -1, -1, 0);
		}else
		{
			this.addListItemEx("null", master.tr("There is a restart needed to apply settings."), -1, Font.SIZE_SMALL, 0);
		}		
		this.addListItemEx("null", "", -1, -1, 0);
		this.addListItem("ok", master.tr("Back"));
		this.animationToTop();
	}
	
	public void CreateLanguage()
	{
		// English has id 1 and the Russian entry has id 0, listed in that order. The id goes to
		// master.setLocale, and the restart confirmation follows.
		state="language";
		this.initAnimationToTop();
		this.setTitle(master.tr("Language"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", "English");		
		this.addListItem("0", "Русский");		
		this.animationToTop();
	}
	
	public void CreateAligntoWidthOptionsMenus()
	{
		// Ids are not in list order: left is 1, right 3, center 4 and text width 2. Choosing
		// center therefore passes 4 to master.setUseAlignToWidth.
		state="align";
		this.initAnimationToTop();
		this.setTitle(master.tr("Text alignment"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItem("1", master.tr("On a left side"));
		this.addListItem("3", master.tr("On a right side"));
		this.addListItem("4", master.tr("On a center"));
		this.addListItem("2", master.tr("On a text width"));
		this.animationToTop();
	}
	
	
	public void CreateTextSizeOptionsMenus()
	{
		// Ids 1 to 3 go to master.setTextSize. Each row also passes the matching Font size
		// constant as the last addListItemEx argument.
		state="textsize";
		this.initAnimationToTop();
		this.setTitle(master.tr("Font size"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		this.addListItem("back", "[..]");
		this.addListItemEx("1", master.tr("Small"), 0,  Font.SIZE_SMALL);
		this.addListItemEx("2", master.tr("Medium"), 0,  Font.SIZE_MEDIUM);
		this.addListItemEx("3", master.tr("Big"), 0,  Font.SIZE_LARGE);
		this.animationToTop();
	}
	
	
	public void CreateTextColorOptionsMenus()
	{
		// The user row opens setcolor with colormode 1, and numbered rows pass their id to
		// master.setTextColor. Each numbered row also carries a 24-bit color value as the third
		// argument, and the background screen uses the same values.
		state="textcolor";
		this.initAnimationToTop();
		this.setTitle(master.tr("Text color"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		
		this.addListItem("back", "[..]");
				
		// The user id is checked before back in onItemClick, so it never reaches Integer.parseInt.
		this.addListItemEx("user",master.tr("Custom")+"...",0,0);
		
		this.addListItemEx("1",master.tr("Black"),0,0);
		this.addListItemEx("2",master.tr("White"),0xDDDDDD,0);
		this.addListItemEx("3",master.tr("Dark gray"),0x444444,0);
		this.addListItemEx("4",master.tr("Light gray"),0x999999,0);
		this.addListItemEx("5",master.tr("Red"),0xCC0000,0);
		this.addListItemEx("6",master.tr("Orange"),0xFFCC00,0);
		this.addListItemEx("7",master.tr("Yellow"),0xF6F31E,0);
		this.addListItemEx("8",master.tr("Green"),0x17B034,0);
		this.addListItemEx("9",master.tr("Blue"),0xB9E7FF,0);
		this.addListItemEx("10",master.tr("Dark blue"),0x040055,0);
		this.addListItemEx("11",master.tr("Violet"),0x6A1A62,0);
		this.addListItemEx("12",master.tr("Pink"),0xFF9595,0);		
		this.addListItemEx("13",master.tr("Brown"),0x4D1923,0);		
		
		this.animationToTop();
	}
	
	public void CreateBackColorOptionsMenus()
	{
		// Same rows as the text color screen. Here user sets colormode 0 and numbered ids go to
		// master.setBackColor.
		state="backcolor";
		this.initAnimationToTop();
		this.setTitle(master.tr("Background color"));
		this.setLeftButtonText("");
		this.setRightButtonText(master.tr("Back"));
		this.clearList();
		
		this.addListItem("back", "[..]");
				
		this.addListItemEx("user",master.tr("Custom")+"...",0,0);
		
		this.addListItemEx("1",master.tr("Black"),0,0);
		this.addListItemEx("2",master.tr("White"),0xDDDDDD,0);
		this.addListItemEx("3",master.tr("Dark gray"),0x444444,0);
		this.addListItemEx("4",master.tr("Light gray"),0x999999,0);
		this.addListItemEx("5",master.tr("Red"),0xCC0000,0);
		this.addListItemEx("6",master.tr("Orange"),0xFFCC00,0);
		this.addListItemEx("7",master.tr("Yellow"),0xF6F31E,0);
		this.addListItemEx("8",master.tr("Green"),0x17B034,0);
		this.addListItemEx("9",master.tr("Blue"),0xB9E7FF,0);
		this.addListItemEx("10",master.tr("Dark blue"),0x040055,0);
		this.addListItemEx("11",master.tr("Violet"),0x6A1A62,0);
		this.addListItemEx("12",master.tr("Pink"),0xFF9595,0);		
		this.addListItemEx("13",master.tr("Brown"),0x4D1923,0);		
		
		this.animationToTop();
	}
	
	
    /**
     * Key code -7 is handled exactly like the right button, by sending the back item to
     * onItemClick; other keys do nothing here.
     */
    protected  void keyPressed(int keyCode)
    {
    	if (keyCode==-7)
    	{
    		this.onItemClick("back");
    	}
    }
    
    /**
     * Dispatches on state first and then on item. Confirmation states ignore the item, states
     * beginning with "options" open the screen named by the item, and each leaf state either goes
     * back or saves Integer.parseInt(item) through master. Every handled branch ends in return; if
     * no branch matches, nothing changes.
     */
    public void onItemClick(final String item)
    {
    	// Confirmation screens are checked before anything else. Their info rows and ok item all
    	// land here, so the item value does not matter.
    	if (state.equals("language-confirm"))    			
		    	{
    				CreateOptionsMenus();
    				return;
		    	}   
    	
    	if (state.equals("rotation-confirm"))    			
    		{
	    		CreateCategoryReading();    	    		  		
	    		return;
    		}    	
    	if (state.equals("menurotation-confirm"))
    	{
    		CreateCategoryMenu();
    		return;
    	}
    	if (state.equals("userenderedfont-confirm"))
    	{
    		CreateCategoryColors();
    		return;
    	}
    	
    	// the settings root or one of its category screens
    	if (state.length()>=6)    		
    		if (state.substring(0,7).equals("options"))
		        	{
				        // In the root, back leaves settings for mainmenu; in any category, it
				        // returns to the root.
				        if (item.equals("back"))
				        	{
				        		if (state.equals("options"))
				        		{
				        			// mainmenu is prepared for animation before displ makes it
				        			// current and animated after, the same order the Create
				        			// methods use.
				        			mainmenu.initAnimationToTop();
				        			displ.setCurrent(mainmenu);
				        			mainmenu.animationToTop();
				        		}
				        		else
				        			CreateOptionsMenus();				        		
				        		return;
				        	}

				        // These checks run for every state that starts with "options", so an id
				        // opens its leaf screen from whichever category lists it. None of them
				        // saves a value.
				        if (item.equals("vibro"))
	        		    	{
	        		    		CreateVibroOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("scrollbarvisible"))
	        		    	{
	        		    		CreateScrollBarVisibleOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("encoding"))
	        		    	{
	        		    		CreateEncodingOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("textsize"))
	        		    	{
	        		    		CreateTextSizeOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("textcolor"))
	        		    	{
	        		    		CreateTextColorOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("backcolor"))
	        		    	{
	        		    		CreateBackColorOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("basicscroll"))
	        		    	{
	        		    		CreateBasicScrollOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("deletespaces"))
	        		    	{
	        		    		CreateDeleteSpacesOptionsMenus();
	        		    		return;
	        		    	}	    
				        
				        if (item.equals("deletecr"))
	        		    	{
	        		    		CreateDeleteCROptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("understring"))
	        		    	{
	        		    		CreateUnderStringOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("align"))
	        		    	{
	        		    		CreateAligntoWidthOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("rotation"))
	        		    	{
	        		    		CreateCanvasRotatingOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("menurotation"))
	        		    	{
	        		    		CreateMenuRotatingOptionsMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("userenderedfont"))
	        		    	{
	        		    		CreateUseRenderedFont();
	        		    		return;
	        		    	}
				        
				        if (item.equals("filefilter"))
	        		    	{
	        		    		CreateFileFilterMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("kinetic"))
	        		    	{
	        		    		CreateKinetic();
	        		    		return;
	        		    	}
				        
				        if (item.equals("animations"))
	        		    	{
	        		    		CreateAnimations();
	        		    		return;
	        		    	}
				        
				        if (item.equals("language"))
	        		    	{
	        		    		CreateLanguage();
	        		    		return;
	        		    	}				        
				        
				        if (item.equals("hotkeys"))
	        		    	{
	        		    		CreateHotkeys();
	        		    		return;
	        		    	}
				        
				        if (item.equals("autoscroll"))
	        		    	{
	        		    		CreateAutoScrollMenus();
	        		    		return;
	        		    	}
				        
				        if (item.equals("striptags"))
	        		    	{
	        		    		CreateStripTagsMenus();
	        		    		return;
	        		    	}
				        
				        // Category ids open the four category screens; they appear only on the
				        // root list.
				        if (item.equals("options-menu"))
	        		    	{
				        		CreateCategoryMenu();
	        		    		return;
	        		    	}
				        
				        if (item.equals("options-reading"))
	        		    	{
				        		CreateCategoryReading();
	        		    		return;
	        		    	}
				        
				        if (item.equals("options-colors"))
	        		    	{
				        		CreateCategoryColors();
	        		    		return;
	        		    	}
				        
				        if (item.equals("options-filetypes"))
	        		    	{
				        		CreateCategoryFileTypes();
	        		    		return;
	        		    	}
				        
		        	}	
    	        			        	
    	// Back returns to the root screen. Any other id becomes hotkeymode before the key capture
    	// screen is shown.
    	if (state.equals("hotkeys"))
    		{
	    		if (item.equals("back"))
			    {
			    		CreateOptionsMenus();				        				        		
			    		return;		    		
			    }
	    		
	    		hotkeymode=Integer.parseInt(item);
	    		// setkey is started with the code currently bound to that action, read from master
	    		// before the screen switch.
	    		setkey.activate(master.getKeyCode(hotkeymode));
	    		displ.setCurrent(setkey);
	    		return;    		
    		}	
    	
    	    	
    	if (state.equals("filefilter"))
    		{
	    		if (item.equals("back"))
	    		{
	    			CreateCategoryFileTypes();
	    			return;    		
	    		}else
	    		{
	    			// The File types category is rebuilt after this save, just as on back.
	    			master.setFilterFiles(Integer.parseInt(item));
	    		}
	    			
	    		CreateCategoryFileTypes();	    		
	    		return;
    		}	
    	
    	if (state.equals("striptags"))
    		{
	    		if (item.equals("back"))
	    		{
	    			CreateCategoryReading();
	    			return;    		
	    		}else
	    		{
	    			// Only the striptags list reaches this parse, so the item is 0 or 1.
	    			master.setStripTags(Integer.parseInt(item));
	    		}
	    			
	    		CreateCategoryReading();	    		
	    		return;
    		}	
    	
    	if (state.equals("autoscroll"))
			{
	    		if (item.equals("back"))
	    		{
	    			CreateCategoryReading();
	    			return;    		
	    		}else
	    		{
	    			// The item is one of the second counts listed on the autoscroll screen.
	    			master.setAutoScrollTime(Integer.parseInt(item));
	    		}
	    			
	    		CreateCategoryReading();	    		
	    		return;
			}	
    	
    	if (state.equals("rotation"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
	    		// The orientation is stored by master before the confirmation screen says a
	    		// restart is needed.
	    		master.setOrientation(Integer.parseInt(item));						
	    		CreateCanvasRotatingOptionsConfirmationMenus();
	    		return;
			}	
    	
    	if (state.equals("language"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateOptionsMenus();
	    			return;
	    		}	    			
	    		// The locale is stored first, and the confirmation then returns to the root screen
	    		// on any click.
	    		master.setLocale(Integer.parseInt(item));						
	    		CreateLanguageConfirmation();
	    		return;
			}
    	
    	if (state.equals("menurotation"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryMenu();
	    			return;
	    		}	    			
	    		// The menu orientation is stored before the Menu category confirmation is built.
	    		master.setMenuOrientation(Integer.parseInt(item));						
	    		CreateMenuRotatingOptionsConfirmationMenus();
	    		return;
			}
    	
    	if (state.equals("userenderedfont"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryColors();
	    			return;
	    		}	    			
	    		// The font choice is saved before its confirmation, which leads back to Colors and
	    		// fonts.
	    		master.setUseRenderedFont(Integer.parseInt(item));						
	    		CreateUseRenderedFontConfirmation();
	    		return;
			}
    	
    	
    	if (state.equals("encoding"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryFileTypes();
	    			return;
	    		}	    			
				// The encoding index is saved, and the File types category is shown again.
				master.setEncoding(Integer.parseInt(item));				
				CreateCategoryFileTypes();
				return;
			}	
    	
    	
    	if (state.equals("deletespaces"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
				// The removal flag is saved, and the Reading category is rebuilt.
				master.setDeleteRepeatedSpaces(Integer.parseInt(item));				
				CreateCategoryReading();
				return;
			}
    	
    	if (state.equals("deletecr"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
				master.setDeleteCR(Integer.parseInt(item));				
				CreateCategoryReading();
				return;
			}	
    	
    	if (state.equals("understring"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
				// The signed pixel value from the line spacing list is saved here.
				master.setUnderString(Integer.parseInt(item));				
				CreateCategoryReading();
				return;
			}	
    	
    	
    	if (state.equals("align"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
				// The alignment id is saved as listed, not by row position.
				master.setUseAlignToWidth(Integer.parseInt(item));				
				CreateCategoryReading();
				return;
			}	   
    	
    	if (state.equals("kinetic"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryMenu();
	    			return;
	    		}	    			
				// The kinetic flag is saved, and the Menu category is rebuilt.
				master.setKinetic(Integer.parseInt(item));				
				CreateCategoryMenu();
				return;
			}	  
    	
    	if (state.equals("animations"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryMenu();
	    			return;
	    		}	    			
				master.setAnimations(Integer.parseInt(item));				
				CreateCategoryMenu();
				return;
			}	  
    	
    	
    	if (state.equals("basicscroll"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			return;
	    		}	    			
				// The value 1, 2 or 3 is saved, and the Reading category returns.
				master.setBasicScroll(Integer.parseInt(item));				
				CreateCategoryReading();
				return;
			}	   
    	
    	if (state.equals("vibro"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryMenu();
	    			return;
	    		}	    			
				// The vibration level 0 to 5 is saved, and the Menu category returns.
				master.setVibro(Integer.parseInt(item));				
				CreateCategoryMenu();
				return;
			}
    	
    	
    	if (state.equals("scrollbarvisible"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryReading();
	    			// bkv.ChangeSomething runs on the back path too, even when nothing was saved.
	    			bkv.ChangeSomething();
	    			return;
	    		}	    			
				master.setScrollbarVisible(Integer.parseInt(item));				
				CreateCategoryReading();
				
				bkv.ChangeSomething();
				return;
			}
    	
    	if (state.equals("textsize"))
			{
	    		if (item.equals("back"))
	    		{				        		
	    			CreateCategoryColors();
	    			// As with the scroller screen, bkv.ChangeSomething runs whether or not a size
	    			// was saved.
	    			bkv.ChangeSomething();
	    			return;
	    		}	    			
				master.setTextSize(Integer.parseInt(item));				
				CreateCategoryColors();
				
				bkv.ChangeSomething();
				return;
			}
    	
    	if (state.equals("textcolor"))
			{
	    		// user records colormode 1 so that setTrueColor later writes the text color, then
	    		// activates setcolor and makes it current.
	    		if (item.equals("user"))
	    		{
			        colormode=1;			
					setcolor.activate();
					displ.setCurrent(setcolor);							
					return;
	    		}else
	    		{		
	    			if (item.equals("back"))
		    		{				        		
	    				CreateCategoryColors();
		    			return;
		    		}	    			
					master.setTextColor(Integer.parseInt(item));				
					CreateCategoryColors();
					return;
	    		}
			}
    	
    	if (state.equals("backcolor"))
			{
	    		// user records colormode 0 so that setTrueColor later writes the background color.
	    		if (item.equals("user"))
	    		{
			        colormode=0;			
			        setcolor.activate();
					displ.setCurrent(setcolor);
					return;
	    		}else
	    		{
	    			if (item.equals("back"))
		    		{				        		
	    				CreateCategoryColors();
		    			return;
		    		}	    			
					master.setBackColor(Integer.parseInt(item));				
					CreateCategoryColors();
					return;
	    		}
			}
    	

    }
    
    /**
     * Resets settings through master.toDefaultSettings without rebuilding the list currently
     * shown.
     */
    public void onButtonLeftClick()
    {    	
    	master.toDefaultSettings();
    }

    /**
     * The right button acts the same as choosing the "[..]" item.
     */
    public void onButtonRightClick()
    {
    	this.onItemClick("back");
    }


}
