/*
 * Opens one 60-paragraph ASCII book once for the whole class and keeps the viewer and the text
 * length in static fields. Before each test, firstPage puts that viewer back on the display and
 * moves to position 0, so a test may end on any screen. Tests turn pages by taps, drags, hotkeys,
 * toolbar taps and auto scroll. They compare viewer positions and the page text, flattened by
 * page(), against paragraph numbers. Settings changed through setReading and key bindings set
 * through master.setKeyAction remain for later tests unless a test sets them back.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import dorvofen.MainMenu;
import dorvofen.Options;

/** Turning pages, first and last page, panels and toolbar, go to position, auto scroll and hotkeys in an open book. */
public class PagingTest {
    private static BookViewer viewer;
    /**
     * The character count of the generated text. It equals the byte length because the text is all
     * ASCII, and it is used to detect the last page.
     */
    private static long size;

    @BeforeClass
    public static void openBook() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            text.append("Paragraph ").append(i).append(" tells of a reader who turns the page and reads on and on.\n");
        }
        size = text.length();
        Emulator.put("long.txt", text.toString().getBytes("US-ASCII"));
        Emulator.start("dorvofen.main");
        Emulator.waitForScreen(MainMenu.class);
        Emulator.open("/c/long.txt");
        viewer = Emulator.waitForScreen(BookViewer.class);
    }

    @Before
    public void firstPage() {
        // A screen left showing by a test is cast to BookMenu, and its display switches back to
        // the viewer. Any other kind of screen would fail the cast.
        if (Emulator.current() != viewer) {
            ((BookMenu) Emulator.current()).displ.setCurrent(viewer);
            Emulator.waitForScreen(BookViewer.class);
        }
        viewer.goToPosition(0);
        Emulator.settle();
    }

    /** The page's words, as read: runs of spaces and line breaks as one space. */
    private static String page() {
        return BookViewer.pageTextOf(viewer).replaceAll("\\s+", " ").trim();
    }

    private static void setReading(String item, String value) {
        // From the book, key -7 reaches the main menu. After the value is chosen, two presses of
        // button 1 return to the main menu, where readbook reopens the same book.
        Emulator.key(-7);
        Emulator.waitForScreen(MainMenu.class);
        Emulator.tapItem("settings");
        Emulator.waitForScreen(Options.class);
        Emulator.tapItem("options-reading");
        Emulator.tapItem(item);
        Emulator.tapItem(value);
        Emulator.tapButton(1);
        Emulator.tapButton(1);
        Emulator.tapItem("readbook");
        Emulator.waitForScreen(BookViewer.class);
    }

    @Test
    public void tapAndSwipesTurnPages() {
        String first = page();
        // One tap forward moves the position by exactly the first page's length. The next page
        // starts at "Paragraph 16", so the first page holds paragraphs 1 to 15.
        int length = BookViewer.getPageLength(viewer);
        Emulator.tap(120, 200);
        assertEquals(length, viewer.getPosition());
        assertTrue(page(), page().startsWith("Paragraph 16 tells"));
        assertNotEquals(first, page());
        // An upward drag (y 300 to 150) turns forward and a downward drag turns back. Going back
        // from the third page must land exactly on the second page's start.
        Emulator.drag(120, 300, 120, 150);
        long third = viewer.getPosition();
        assertTrue(third > length);
        Emulator.drag(120, 150, 120, 300);
        assertEquals(length, viewer.getPosition());
        // the page before is laid out backwards from here, so it may start a few bytes into the file
        Emulator.drag(120, 150, 120, 300);
        assertTrue(viewer.getPosition() < 40);
        assertTrue(page(), page().contains("Paragraph 2 tells"));
    }

    @Test
    public void backTwiceAndForwardAgainShowsEveryParagraph() {
        // The same check runs with deletecr set to 1 and then 0.
        for (String crRemoval : new String[] {"1", "0"}) {
            setReading("deletecr", crRemoval);
            viewer.goToPosition(0);
            for (int i = 0; i < 4; i++) {
                Emulator.tap(120, 200);
            }
            Emulator.drag(120, 150, 120, 300);
            Emulator.drag(120, 150, 120, 300);
            String back = page();
            Emulator.tap(120, 200);
            String read = back + " " + page();
            // The lazy pattern takes the first paragraph number on the back page, and the greedy
            // one takes the last number that a space precedes in the joined text. Every paragraph
            // strictly between them must appear as a whole sentence. For example, first 30 and
            // last 60 require 31 through 59.
            int first = Integer.parseInt(back.replaceFirst("^.*?Paragraph (\\d+) .*$", "$1"));
            int last = Integer.parseInt(read.replaceFirst("^.* Paragraph (\\d+) .*$", "$1"));
            for (int n = first + 1; n < last; n++) {
                assertTrue(read, read.contains("Paragraph " + n + " tells of a reader who turns the page and reads on and on."));
            }
        }
    }

    @Test
    public void scrollTypesOnlyGesturesAndTouchForward() {
        // With basicscroll 1 a tap leaves position 0 but a drag still turns. With 3 a tap turns
        // forward. The value 2 is set at the end for the tests that follow.
        setReading("basicscroll", "1");
        Emulator.tap(120, 200);
        assertEquals(0, viewer.getPosition());
        Emulator.drag(120, 300, 120, 150);
        assertTrue(viewer.getPosition() > 0);

        viewer.goToPosition(0);
        setReading("basicscroll", "3");
        Emulator.tap(120, 200);
        assertEquals(BookViewer.positionOf(viewer) > 0, true);
        setReading("basicscroll", "2");
    }

    @Test
    public void lastPageFirstPageAndBackFromTheEnd() throws Exception {
        // Action numbers 4 and 3 are bound to the emulator's end and home keys. These bindings
        // stay in force for later tests.
        viewer.master.setKeyAction(4, Emulator.KEY_END);
        viewer.master.setKeyAction(3, Emulator.KEY_HOME);
        Emulator.key(Emulator.KEY_END);
        // The last page counts as reached once the position plus the page length covers all of
        // size but at most one character. waitFor polls until that holds.
        Emulator.waitFor("the last page", () -> viewer.getPosition() + BookViewer.getPageLength(viewer) >= size - 1);
        assertTrue(page(), page().contains("Paragraph 60 tells of a reader who turns the page and reads on and on."));
        long last = viewer.getPosition();
        Emulator.drag(120, 150, 120, 300);
        assertTrue(viewer.getPosition() < last);
        assertTrue(page().length() > 0);
        Emulator.key(Emulator.KEY_HOME);
        assertEquals(0, viewer.getPosition());
        assertTrue(page(), page().startsWith("Paragraph 1 tells"));
    }

    @Test
    public void panelsSlideAndEachToolbarButtonActs() throws Exception {
        // Key -10 shows the panels, with the top one at 0 and the toolbar flush with the bottom of
        // the canvas.
        Emulator.key(-10);
        assertEquals(0, viewer.panels_toptop);
        assertEquals(viewer.canvasHeight - BookViewer.getToolbarHeight(viewer), viewer.panels_bottomtop);
        // Toolbar buttons are hit 15 px above the bottom edge. The assertions show that x 146
        // turns forward, 173 goes to the last page, 120 turns back, and 93 returns to the start.
        // 42 opens BookScroller, 15 opens MainMenu in bookmarks mode 1, and 225 returns to the
        // main menu.
        int y = viewer.canvasHeight - 15;
        Emulator.tap(146, y);
        long second = viewer.getPosition();
        assertTrue(second > 0);
        Emulator.tap(173, y);
        assertTrue(viewer.getPosition() + BookViewer.getPageLength(viewer) >= size - 1);
        // once more on the last page, where it does nothing
        Emulator.tap(173, y);
        Emulator.tap(120, y);
        assertTrue(viewer.getPosition() < size - BookViewer.getPageLength(viewer));
        Emulator.tap(93, y);
        assertEquals(0, viewer.getPosition());
        Emulator.tap(42, y);
        Emulator.waitForScreen(BookScroller.class);
        Emulator.tapButton(1);
        Emulator.waitForScreen(BookViewer.class);
        // After each return to the viewer, key -10 is pressed again before the next toolbar tap.
        Emulator.key(-10);
        Emulator.tap(15, y);
        MainMenu bookmarks = Emulator.waitForScreen(MainMenu.class);
        assertEquals(1, bookmarks.getBookmarksMode());
        Emulator.tapButton(1);
        Emulator.waitForScreen(BookViewer.class);
        Emulator.key(-10);
        Emulator.tap(225, y);
        assertEquals("readbook", Emulator.waitForScreen(MainMenu.class).getItemID(0));
        Emulator.tapItem("readbook");
        Emulator.waitForScreen(BookViewer.class);
        Emulator.key(-10);
        // After two more presses the top panel must sit at -24 or above, and the bottom one at or
        // below canvasHeight.
        Emulator.key(-10);
        assertTrue(viewer.panels_toptop <= -24);
        assertTrue(viewer.panels_bottomtop >= viewer.canvasHeight);
    }

    @Test
    public void goToPositionMovesTheBookOnOkOnly() {
        viewer.master.setKeyAction(10, Emulator.KEY_GOTO);
        Emulator.key(Emulator.KEY_GOTO);
        Emulator.waitForScreen(BookScroller.class);
        // Dragging in BookScroller from y 60 to 178 and confirming with button 0 must move to
        // exactly size / 2 (integer division). That point falls inside a word, so the page starts
        // "graph 31".
        Emulator.drag(60, 60, 60, 178);
        Emulator.tapButton(0);
        Emulator.waitForScreen(BookViewer.class);
        assertEquals(size / 2, viewer.getPosition());
        assertTrue(page(), page().startsWith("graph 31 tells"));

        Emulator.key(Emulator.KEY_GOTO);
        Emulator.waitForScreen(BookScroller.class);
        // A tap followed by button 1 must leave the position at size / 2.
        Emulator.tap(60, 60);
        Emulator.tapButton(1);
        Emulator.waitForScreen(BookViewer.class);
        assertEquals(size / 2, viewer.getPosition());
    }

    @Test
    public void autoScrollTurnsPagesUntilToggledOff() {
        viewer.master.setKeyAction(8, Emulator.KEY_AUTO);
        Emulator.key(Emulator.KEY_AUTO);
        // The key bound to action 8 starts auto scroll, and the same key stops it after the first
        // automatic turn. Six seconds later the position must not have changed.
        Emulator.waitFor("an automatic page turn", () -> viewer.getPosition() > 0);
        Emulator.key(Emulator.KEY_AUTO);
        long stopped = viewer.getPosition();
        Emulator.pause(6000);
        assertEquals(stopped, viewer.getPosition());
    }

    @Test
    public void hotkeysAndCornerZonesSetOnTheKeyScreen() {
        Emulator.key(-7);
        Emulator.tapItem("settings");
        Emulator.tapItem("options-reading");
        Emulator.tapItem("hotkeys");
        // Hotkey slot "1" takes key 53, pressed on SetKey, and slot "2" takes a tap at (40,30);
        // each is saved with button 0. Three key -7 presses lead back to the book. The assertions
        // then show that two presses of 53 move forward and the corner tap moves back.
        Emulator.tapItem("1");
        Emulator.waitForScreen(SetKey.class);
        Emulator.key(53);
        Emulator.tapButton(0);
        Emulator.waitForScreen(Options.class);
        Emulator.tapItem("2");
        Emulator.waitForScreen(SetKey.class);
        Emulator.tap(40, 30);
        Emulator.tapButton(0);
        Emulator.waitForScreen(Options.class);
        Emulator.key(-7);
        Emulator.key(-7);
        Emulator.key(-7);
        Emulator.waitForScreen(BookViewer.class);

        Emulator.key(53);
        Emulator.key(53);
        long third = viewer.getPosition();
        assertTrue(third > 0);
        Emulator.tap(40, 30);
        assertTrue(viewer.getPosition() < third);
    }
}
