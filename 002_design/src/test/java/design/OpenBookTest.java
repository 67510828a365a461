package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(BookViewer.pageTextOf(viewer).replaceAll(" +", " ").startsWith("First line of the book.\nSecond line."));
    }
}
