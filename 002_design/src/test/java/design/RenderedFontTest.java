/*
 * Opens a tabbed Lorem-ipsum book with the default font and keeps its page text. The test then
 * turns on the rendered font with text colour 5 and restarts. The page text must differ, every
 * line must fit within canvasWidth minus 10 as measured by FontClass "font1", and more than 500
 * pixels of 0xCC0000 must appear in the left 200 columns.
 */
package design;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dorvofen.MainMenu;
import dorvofen.Options;

public class RenderedFontTest {

    @Test
    public void renderedFontLaysOutAndPaintsThePageInTheTextColour() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("Lorem ipsum\tdolor sit amet, consectetur adipiscing elit. ");
        }
        String book = Emulator.put("font.txt", text.toString().getBytes("US-ASCII"));
        Emulator.start("dorvofen.main");
        Emulator.waitForScreen(MainMenu.class);
        Emulator.tapItem("open");
        Emulator.tapItem("/c/");
        Emulator.tapItem(book);
        // The page under the default font, kept for comparison with the rendered-font layout.
        String hardwarePage = BookViewer.pageTextOf(Emulator.waitForScreen(BookViewer.class));

        Emulator.key(-7);
        Emulator.waitForScreen(MainMenu.class);
        Emulator.tapItem("settings");
        Emulator.waitForScreen(Options.class);
        Emulator.tapItem("options-colors");
        Emulator.tapItem("userenderedfont");
        Emulator.tapItem("1");
        Emulator.tapItem("ok");
        Emulator.tapItem("textcolor");
        Emulator.tapItem("5");

        // The restart reopens the book directly, now laid out with the new settings.
        Emulator.restart();
        BookViewer viewer = Emulator.waitForScreen(BookViewer.class);
        String page = BookViewer.pageTextOf(viewer);
        assertNotEquals(hardwarePage, page);
        FontClass font1 = new FontClass();
        font1.Init("font1");
        for (String line : page.split("\n")) {
            assertTrue(line, font1.getStringWidth(line.trim()) <= viewer.canvasWidth - 10);
        }
        int[] pixels = Emulator.screenPixels();
        int red = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Pixel index modulo canvasWidth gives the column, so only x below 200 counts. The top
            // byte is masked off before the colour is compared.
            if (i % viewer.canvasWidth < 200 && (pixels[i] & 0xffffff) == 0xCC0000) {
                red++;
            }
        }
        assertTrue("text pixels: " + red, red > 500);
    }
}
