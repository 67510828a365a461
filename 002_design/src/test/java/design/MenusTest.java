package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import dorvofen.MainMenu;

/** The main menu: start and load-last, help and about, quit, recent files, return and close. */
public class MenusTest {

    /**
     * The field is looked up on MIDlet itself, which declares it, and setAccessible lets a
     * non-public field be read. getDeclaredField throws if no such field exists.
     */
    private static boolean destroyed() throws Exception {
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        return destroyed.getBoolean(Emulator.midlet());
    }

    private static String text(String name) throws Exception {
        StringBuilder text = new StringBuilder();
        // Forty lines of about fifty characters each are enough that a single tap moves the book
        // past position 0.
        for (int i = 1; i <= 40; i++) {
            text.append(name).append(" line ").append(i).append(" of some words to fill the page up.\n");
        }
        return Emulator.put(name + ".txt", text.toString().getBytes("US-ASCII"));
    }

    @Test
    public void startShowsTheMenuAndReopensTheLastBookWhereItWasLeft() throws Exception {
        String book = text("last");
        MainMenu menu = Emulator.mainMenu();
        // The seven ids must appear in exactly this order, starting from index 0.
        String[] ids = {"open", "recent", "settings", "help", "update", "about", "exit"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItemID(i));
        }
        // a flick lifted within 20 ms still flings the list on past the finger's 20 px
        Emulator.tapItem("settings");
        Emulator.tapItem("options-reading");
        // Emulator.current is cast to BookMenu, so the options-reading screen must be a BookMenu
        // for this check to run.
        Emulator.flick(120, 300);
        assertTrue(BookMenu.getScrollOffset((BookMenu) Emulator.current()) > 20);
        Emulator.mainMenu();
        Emulator.open(book);
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        // A tap at (120,200) turns the page, so the position saved before the restart is past 0.
        Emulator.tap(120, 200);
        long position = viewer.getPosition();
        assertTrue(position > 0);

        // After the restart the app goes straight to BookViewer rather than the main menu. The
        // position is also stored in the entry at [0][19] of bookFiles_bookmarks.
        Emulator.restart();
        viewer = Emulator.waitForScreen(BookViewer.class);
        assertEquals("file://" + book, viewer.getFileName());
        assertEquals(position, viewer.getPosition());
        assertEquals(position, viewer.master.bookFiles_bookmarks[0][19]);
    }

    @Test
    public void helpAndAboutShowTheirTextWrappedAndBackReturns() throws Exception {
        for (String item : new String[] {"help", "about"}) {
            MainMenu menu = Emulator.mainMenu();
            Emulator.tapItem(item);
            BookMessage message = Emulator.waitForScreen(BookMessage.class);
            // The shown text must equal master.tr of "HelpText" or "AboutText". Each wrapped line
            // must fit within canvasWidth minus 9 in the small proportional font.
            assertEquals(menu.master.tr(item.equals("help") ? "HelpText" : "AboutText"), message.getText());
            assertTrue(message.getListItemsCount() > 3);
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // The bound is inclusive, so getItemTitle is also called with index getListItemsCount
            // and must return a string for it.
            for (int i = 0; i <= message.getListItemsCount(); i++) {
                assertTrue(message.getItemTitle(i), font.stringWidth(message.getItemTitle(i)) <= message.canvasWidth - 9);
            }
            Emulator.tapButton(1);
            Emulator.waitForScreen(MainMenu.class);
        }
    }

    @Test
    public void quitAsksAndNoReturnsToTheMenu() throws Exception {
        String book = text("quit");
        Emulator.mainMenu();
        Emulator.open(book);
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        Emulator.tap(120, 200);
        long position = viewer.getPosition();
        // From the book, key -7 leads to the main menu. Tapping "exit" there replaces the menu
        // with a confirmation whose first id is "exitinfo".
        Emulator.key(-7);
        Emulator.tapItem("exit");
        MainMenu menu = Emulator.waitForScreen(MainMenu.class);
        assertEquals("exitinfo", menu.getItemID(0));
        // "no" brings back the normal menu. Button 1 must then bring the confirmation back, since
        // "yes" is tapped next.
        Emulator.tapItem("no");
        assertTrue(Emulator.hasItem("settings"));
        Emulator.tapButton(1);
        Emulator.tapItem("yes");
        // waitFor polls destroyed until the MIDlet is flagged as ended. The app is then started
        // fresh and must reopen the book at the position reached before quitting.
        Emulator.waitFor("the MIDlet to end", MenusTest::destroyed);
        Emulator.start("dorvofen.main");
        assertEquals(position, Emulator.waitForScreen(BookViewer.class).getPosition());
    }

    @Test
    public void recentFilesReturnAndCloseTheBook() throws Exception {
        String first = text("first");
        String second = text("second");
        Emulator.mainMenu();
        Emulator.open(first);
        Emulator.waitForScreen(BookViewer.class);
        Emulator.key(-7);
        MainMenu menu = Emulator.waitForScreen(MainMenu.class);
        // While a book is open, the main menu's first item becomes "readbook" instead of "open".
        assertEquals("readbook", menu.getItemID(0));
        Emulator.tapItem("readbook");
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        Emulator.tap(120, 200);
        long position = viewer.getPosition();
        Emulator.key(-7);
        // closebook puts "open" back first and clears the viewer's file name. The same viewer
        // object is checked again after reopening, so the app reuses it.
        Emulator.tapItem("closebook");
        assertEquals("open", ((MainMenu) Emulator.current()).getItemID(0));
        assertEquals("", viewer.getFileName());
        Emulator.open(second);
        Emulator.waitForScreen(BookViewer.class);
        Emulator.key(-7);
        Emulator.tapItem("closebook");

        Emulator.tapItem("recent");
        // Recent files lists the last opened book first.
        assertEquals("file://" + second, menu.getItemID(0));
        Emulator.tapItem("file://" + first);
        Emulator.waitForScreen(BookViewer.class);
        assertEquals("file://" + first, viewer.getFileName());
        // Reopening from recent restores the position reached before the first book was closed.
        assertEquals(position, viewer.getPosition());

        Emulator.key(-7);
        Emulator.tapItem("closebook");
        Emulator.tapItem("recent");
        // Button 0 on the recent list clears it. The wait polls until the list shows only an
        // "empty" id, and getListItemsCount must then be 0.
        Emulator.tapButton(0);
        Emulator.waitFor("an empty list", () -> "empty".equals(menu.getItemID(0)));
        assertEquals(0, menu.getListItemsCount());
    }
}
