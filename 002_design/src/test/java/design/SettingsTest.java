/*
 * Provides shared helpers and tests for the settings screens. set walks Main menu → Settings → a
 * category and taps item/value pairs. open writes bytes to the card and opens them as a book.
 * close returns to the main menu and closes the book. page, inkColumns, inkInScrollerColumn and
 * pixelsOf read laid-out text or screen pixels. The tests change encodings, tag stripping, CR
 * removal, spacing, font size, scroller, alignment and colours, reopen a file and compare what is
 * shown. Settings carry over between tests, because toTheMainMenu only returns to the main menu.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import dorvofen.MainMenu;
import dorvofen.Master;
import dorvofen.Options;

/** Settings chosen on the settings screens, seen in the book and read back after a restart. */
public class SettingsTest {
    /**
     * Written with escapes. Each encoding test must get this exact string back at the start of the
     * page.
     */
    private static final String HELLO = "\u041f\u0440\u0438\u0432\u0435\u0442, \u043c\u0438\u0440! \u0401\u0436";

    @Before
    public void toTheMainMenu() {
        Emulator.mainMenu();
    }

    /** Main menu → Settings → category, then each item and value; back to the main menu. */
    static void set(String category, String... itemsAndValues) {
        Emulator.tapItem("settings");
        Emulator.waitForScreen(Options.class);
        Emulator.tapItem(category);
        // The varargs hold pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // missing value.
        for (int i = 0; i < itemsAndValues.length; i += 2) {
            Emulator.tapItem(itemsAndValues[i]);
            Emulator.tapItem(itemsAndValues[i + 1]);
            if (Emulator.hasItem("ok")) {
                Emulator.tapItem("ok");
            }
        }
        // Two key -7 presses go back from the category to the main menu.
        Emulator.key(-7);
        Emulator.key(-7);
        Emulator.waitForScreen(MainMenu.class);
    }

    static BookViewer open(String name, byte[] bytes) throws Exception {
        Emulator.open(Emulator.put(name, bytes));
        return Emulator.waitForScreen(BookViewer.class);
    }

    private static String page(BookViewer viewer) {
        // Runs of spaces become one, and a single space on either side of a line break is dropped.
        // Padded lines therefore compare as plain text such as "one\ntwo\n".
        return BookViewer.pageTextOf(viewer).replaceAll(" +", " ").replaceAll(" ?\n ?", "\n").trim();
    }

    /** From the book: to the main menu and Close the book. */
    private static void close() {
        Emulator.key(-7);
        Emulator.tapItem("closebook");
    }

    @Test
    public void encodingsTurnTheirBytesIntoCyrillic() throws Exception {
        // Encoding values 0 to 3 are each paired with the Java charset that encodes the test
        // bytes. Value 4 is then checked with an accented ISO-8859-1 word.
        String[][] encodings = {{"0", "windows-1251"}, {"1", "UTF-8"}, {"2", "IBM866"}, {"3", "KOI8-R"}};
        for (String[] encoding : encodings) {
            set("options-filetypes", "encoding", encoding[0]);
            BookViewer viewer = open("hello-" + encoding[1] + ".txt", (HELLO + "\n").getBytes(encoding[1]));
            assertTrue(encoding[1] + ": " + page(viewer), page(viewer).startsWith(HELLO));
            close();
        }
        set("options-filetypes", "encoding", "4");
        BookViewer viewer = open("hello-ansi.txt", "Caf\u00e9 au lait\n".getBytes("ISO-8859-1"));
        assertTrue(page(viewer), page(viewer).startsWith("Caf\u00e9 au lait"));
    }

    @Test
    public void stripTagsAndCrRemoval() throws Exception {
        set("options-filetypes", "encoding", "1");
        set("options-reading", "striptags", "1", "deletecr", "0");
        // With striptags 1 the description's title must not show, only the body paragraph. With 0
        // the raw tags appear in the page.
        byte[] fb2 = ("<?xml version=\"1.0\"?><FictionBook><description><title-info><book-title>Hidden title"
            + "</book-title></title-info></description><body><p>Shown body text.</p></body></FictionBook>\n").getBytes("UTF-8");
        BookViewer viewer = open("tags.fb2", fb2);
        assertTrue(page(viewer), page(viewer).startsWith("Shown body text."));
        assertFalse(page(viewer), page(viewer).contains("Hidden"));
        close();
        set("options-reading", "striptags", "0");
        viewer = open("tags.fb2", fb2);
        assertTrue(page(viewer), page(viewer).contains("<book-title>Hidden"));

        // With deletecr 0 every line break stays. With 1 a single break becomes a space, giving
        // "one two", while the blank line still breaks before "three".
        byte[] lines = "one\ntwo\n\nthree\n".getBytes("UTF-8");
        close();
        viewer = open("lines.txt", lines);
        assertTrue(page(viewer), page(viewer).startsWith("one\ntwo\n"));
        close();
        set("options-reading", "deletecr", "1");
        viewer = open("lines.txt", lines);
        assertTrue(page(viewer), page(viewer).startsWith("one two\n"));
    }

    @Test
    public void spacesSpacingFontSizeAndScrollerChangeTheLayout() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // Every seventh word, starting with word0, is followed by five spaces, giving
            // deletespaces runs to collapse.
            text.append("word").append(i).append(i % 7 == 0 ? "     " : " ");
        }
        byte[] bytes = text.toString().getBytes("UTF-8");
        set("options-reading", "deletespaces", "1", "understring", "-5");
        set("options-colors", "textsize", "1");
        BookViewer viewer = open("layout.txt", bytes);
        String removed = BookViewer.pageTextOf(viewer);
        // With understring -5 and textsize 1, this line count serves as the baseline for the later
        // comparison.
        int smallTight = removed.split("\n").length;

        close();
        set("options-reading", "deletespaces", "0");
        viewer = open("layout.txt", bytes);
        String kept = BookViewer.pageTextOf(viewer);
        // Keeping the extra spaces pushes word7 further into the page text.
        assertTrue(kept.indexOf("word7") > removed.indexOf("word7"));

        close();
        set("options-reading", "understring", "7");
        viewer = open("layout.txt", bytes);
        // Raising understring to 7 must leave fewer lines on the page than the -5 layout.
        assertTrue(BookViewer.pageTextOf(viewer).split("\n").length < smallTight);

        close();
        set("options-colors", "textsize", "3");
        viewer = open("layout.txt", bytes);
        String big = BookViewer.pageTextOf(viewer);
        // Text size 3 must fit less text than the earlier size 1 page.
        assertTrue(big.length() < kept.length());

        // The scroller check counts rows in the text colour in the column 5 px from the right
        // edge: more than 390 with the scroller shown, fewer than 300 after scrollbarvisible is
        // set to 0.
        assertTrue(inkInScrollerColumn(viewer) > 390);
        close();
        set("options-reading", "scrollbarvisible", "0");
        viewer = open("layout.txt", bytes);
        assertTrue(inkInScrollerColumn(viewer) < 300);
    }

    private static int inkInScrollerColumn(BookViewer viewer) {
        int[] pixels = Emulator.screenPixels();
        int ink = 0;
        for (int y = 0; y < viewer.canvasHeight; y++) {
            if ((pixels[y * viewer.canvasWidth + viewer.canvasWidth - 5] & 0xffffff) == viewer.master.getTextColor()) {
                ink++;
            }
        }
        return ink;
    }

    private static int pixelsOf(int colour) {
        int count = 0;
        for (int pixel : Emulator.screenPixels()) {
            count += (pixel & 0xffffff) == colour ? 1 : 0;
        }
        return count;
    }

    /** The columns where the first line's ink (pixels not in the background colour) starts and ends. */
    private static int[] inkColumns(BookViewer viewer) {
        // Only the top 12 rows and all but the rightmost 8 columns are scanned, which leaves the
        // scroller out. With no ink found, first stays canvasWidth and last stays -1.
        int colour = viewer.master.getBackColor();
        int[] pixels = Emulator.screenPixels();
        int first = viewer.canvasWidth, last = -1;
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < viewer.canvasWidth - 8; x++) {
                if ((pixels[y * viewer.canvasWidth + x] & 0xffffff) != colour) {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                }
            }
        }
        return new int[] {first, last};
    }

    @Test
    public void alignmentAndColoursAreDrawnInTheBook() throws Exception {
        set("options-colors", "textcolor", "5", "backcolor", "9");
        set("options-reading", "align", "1", "scrollbarvisible", "1");
        byte[] line = "Short line\n".getBytes("UTF-8");
        BookViewer viewer = open("align.txt", line);
        int[] left = inkColumns(viewer);
        assertTrue(left[0] < 3);
        assertEquals(0xB9E7FF, Emulator.screenPixels()[200 * viewer.canvasWidth + 100] & 0xffffff);
        assertTrue(pixelsOf(0xCC0000) > 20);

        for (String[] alignment : new String[][] {{"3", "right"}, {"4", "centre"}}) {
            close();
            set("options-reading", "align", alignment[0]);
            viewer = open("align.txt", line);
            int[] ink = inkColumns(viewer);
            // The left-aligned width is the reference. A right-aligned line must end within 15 px
            // of the right edge, and a centred line's midpoint must lie within 4 px of
            // (canvasWidth - 6) / 2. Both must keep the width within 3 px.
            int width = left[1] - left[0];
            if (alignment[1].equals("right")) {
                assertTrue(ink[1] > viewer.canvasWidth - 15);
            } else {
                assertTrue(Math.abs((ink[0] + ink[1]) / 2 - (viewer.canvasWidth - 6) / 2) < 4);
            }
            assertTrue(Math.abs(ink[1] - ink[0] - width) < 3);
        }

        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            words.append(i % 3 == 0 ? "a " : "wording ");
        }
        byte[] paragraph = words.append('\n').toString().getBytes("UTF-8");
        close();
        set("options-reading", "align", "1");
        int ragged = inkColumns(open("ragged.txt", paragraph))[1];
        close();
        set("options-reading", "align", "2");
        int justified = inkColumns(open("ragged.txt", paragraph))[1];
        // Justified text must reach further right than the ragged version, ending no more than 12
        // px from the canvas edge.
        assertTrue(ragged + " " + justified, justified > ragged && justified >= viewer.canvasWidth - 12);
        close();
        // The 50 NUL characters become 50 "i " pairs. This page is only painted, not checked.
        open("narrow.txt", (new String(new char[50]).replace("\0", "i ") + "\n").getBytes("UTF-8"));
        Emulator.screenPixels();

        close();
        Emulator.tapItem("settings");
        Emulator.tapItem("options-colors");
        Emulator.tapItem("textcolor");
        Emulator.tapItem("user");
        SetColor picker = Emulator.waitForScreen(SetColor.class);
        // The three taps and OK on SetColor must produce text colour 0xFF0080, as checked after
        // the book reopens.
        Emulator.tap(40, 306);
        Emulator.tap(120, 40);
        Emulator.tap(200, 173);
        Emulator.tapButton(0);
        Emulator.waitForScreen(Options.class);
        Emulator.key(-7);
        Emulator.waitForScreen(MainMenu.class);
        viewer = open("align.txt", line);
        assertEquals(0xFF0080, viewer.master.getTextColor());
        assertTrue(pixelsOf(0xFF0080) > 20);
    }

    @Test
    public void everySettingIsReadBackAfterARestart() throws Exception {
        set("options-reading", "scrollbarvisible", "0", "basicscroll", "3", "autoscroll", "7", "deletespaces", "0",
            "deletecr", "1", "striptags", "0", "align", "4", "understring", "2");
        set("options-colors", "userenderedfont", "2", "textsize", "2", "textcolor", "8", "backcolor", "10");
        set("options-filetypes", "encoding", "2", "filefilter", "0");
        set("options-menu", "vibro", "5", "kinetic", "0", "animations", "0");
        // A fresh Master loads the stored values through init. Understring "2" must read back as
        // 12, and colour choices 8 and 10 as 0x17B034 and 0x040055.
        Master master = new Master();
        master.init();
        assertEquals(0, master.getScrollbarVisible());
        assertEquals(3, master.getBasicScroll());
        assertEquals(7, master.getAutoScrollTime());
        assertEquals(0, master.getDeleteRepeatedSpaces());
        assertEquals(1, master.getDeleteCR());
        assertEquals(0, master.getStripTags());
        assertEquals(4, master.getUseAlignToWidth());
        assertEquals(12, master.getUnderString());
        assertEquals(2, master.getUseRenderedFont());
        assertEquals(2, master.getTextSize());
        assertEquals(0x17B034, master.getTextColor());
        assertEquals(0x040055, master.getBackColor());
        assertEquals(2, master.getEncoding());
        assertEquals(0, master.getFilterFiles());
        assertEquals(5, master.getVibro());
        assertEquals(0, master.getKinetic());
        assertEquals(0, master.getAnimations());
    }
}
