/*
 * Opens small text files from the card. A two-line book must show from position 0 with its lines
 * intact, and after the file is deleted a backward page turn must leave the loading flag at 0. A
 * second test checks that a final word with no trailing newline still appears.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import dorvofen.MainMenu;

public class OpenBookTest {

    @Test
    public void startShowsMainMenuAndOpensATextFileOnItsFirstPage() throws Exception {
        Emulator.put("books/a.txt", "First line of the book.\nSecond line.\n".getBytes("US-ASCII"));
        Emulator.start("dorvofen.main");
        MainMenu menu = Emulator.waitForScreen(MainMenu.class);
        assertEquals("open", menu.getItemID(0));

        Emulator.open("/c/books/a.txt");

        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        assertEquals("file:///c/books/a.txt", viewer.getFileName());
        assertEquals(0L, viewer.getPosition());
        // Runs of spaces are collapsed before the prefix check, so padding added by the layout
        // does not matter.
        assertTrue(BookViewer.pageTextOf(viewer).replaceAll(" +", " ").startsWith("First line of the book.\nSecond line."));

        // with the file gone, the loaders give up and free the book for a page turn back
        assertTrue(new File(Emulator.CARD, "books/a.txt").delete());
        // Moving to position 10 leaves text before the page, so the downward drag asks for earlier
        // text from a file that no longer exists.
        viewer.goToPosition(10);
        Emulator.drag(120, 150, 120, 300);
        assertEquals(0, BookViewer.getLoadingFlag(viewer));
    }

    @Test
    public void theLastWordOfAFileWithNoNewlineAtTheEndIsShownWhenItWraps() throws Exception {
        String text = "The quick brown fox jumps over the lazy dog. Last";
        Emulator.put("books/last.txt", text.getBytes("US-ASCII"));
        Emulator.mainMenu();
        Emulator.open("/c/books/last.txt");
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        // All whitespace collapses to single spaces and the ends are trimmed, so the page must
        // hold the whole sentence, including "Last".
        assertEquals(text, BookViewer.pageTextOf(viewer).replaceAll("\\s+", " ").trim());
    }
}
