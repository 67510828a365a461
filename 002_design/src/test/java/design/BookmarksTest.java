/*
 * Exercises the reader's bookmarks end to end. A 40-line ASCII book under a non-ASCII file name is
 * opened, and a page is bookmarked in slot 2 and jumped back to. The bookmark then moves to slot
 * 4, and the MIDlet restarts to check that the stored bookmark table kept the change. Key 57 is
 * bound to reader action 9, which brings up the bookmark list as a MainMenu.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dorvofen.MainMenu;

public class BookmarksTest {

    @Test
    public void setJumpClearAndKeepBookmarks() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("Line ").append(i).append(" of a book with bookmarks in it, to be read again.\n");
        }
        String book = Emulator.put("marks-\u00e9t\u00e9.txt", text.toString().getBytes("US-ASCII"));
        Emulator.start("dorvofen.main");
        Emulator.waitForScreen(MainMenu.class);
        Emulator.open(book);
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        viewer.master.setKeyAction(9, 57);
        // The tap moves the reader forward, and page2 records where it lands.
        Emulator.tap(120, 200);
        long page2 = viewer.getPosition();
        assertTrue(page2 > 0);

        Emulator.key(57);
        MainMenu bookmarks = Emulator.waitForScreen(MainMenu.class);
        // Rows are numbered 0 through getListItemsCount(), so this means 19 rows.
        assertEquals(19, bookmarks.getListItemsCount() + 1);
        assertEquals(0, bookmarks.getItemExists((byte) 2));
        // x = 225 hits the icon at the right of the row, which sets the bookmark instead of
        // jumping to it.
        Emulator.tapItem("2", 225);
        assertEquals(1, bookmarks.getItemExists((byte) 2));
        assertTrue(bookmarks.getItemTitle(2), bookmarks.getItemTitle(2).endsWith("(" + page2 + ")"));
        Emulator.tapButton(1);
        Emulator.waitForScreen(BookViewer.class);

        viewer.goToPosition(0);
        Emulator.key(57);
        // A tap in the middle of the row jumps to the saved position.
        Emulator.tapItem("2");
        Emulator.waitForScreen(BookViewer.class);
        assertEquals(page2, viewer.getPosition());

        Emulator.key(57);
        Emulator.tapItem("4", 225);
        // Tapping the icon of a set bookmark clears it; tapping the now empty row 2 then leaves
        // the list open.
        Emulator.tapItem("2", 225);
        assertEquals(0, bookmarks.getItemExists((byte) 2));
        assertEquals(1, bookmarks.getItemExists((byte) 4));
        Emulator.tapItem("2");
        assertEquals(bookmarks, Emulator.current());

        Emulator.restart();
        viewer = Emulator.waitForScreen(BookViewer.class);
        // The bookmark table is indexed by the book's id, looked up from its file URL.
        int id = viewer.master.getBookIDfromFilename("file://" + book);
        // Slot 2 holding 0 and slot 4 holding page2 show the move survived the restart.
        assertEquals(0, viewer.master.bookFiles_bookmarks[id][2]);
        assertEquals(page2, viewer.master.bookFiles_bookmarks[id][4]);
        viewer.master.setKeyAction(9, 57);
        Emulator.key(57);
        bookmarks = Emulator.waitForScreen(MainMenu.class);
        assertEquals(1, bookmarks.getItemExists((byte) 4));
    }
}
