/*
 * Sets rotation, menu rotation, language, vibration and kinetic scrolling through SettingsTest.set
 * and the language screen, then restarts. The menu and a book must come back on a 400-wide canvas
 * with orientation 1 and the new values. The second test turns the emulated screen between paints,
 * and its finally block turns it back even when a step fails, so later tests start from the usual
 * orientation.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dorvofen.MainMenu;
import dorvofen.Options;

/** Screen and menu orientation, language, vibration and kinetic scrolling, which take a restart. */
public class OrientationTest {

    @Test
    public void orientationMenuLanguageVibrationAndKinetic() throws Exception {
        Emulator.mainMenu();
        // Arguments come as item-then-value pairs; SettingsTest.set also taps "ok" whenever a
        // confirmation appears.
        SettingsTest.set("options-reading", "rotation", "1", "scrollbarvisible", "1");
        SettingsTest.set("options-menu", "menurotation", "1", "vibro", "3", "kinetic", "0");
        Emulator.tapItem("settings");
        Emulator.tapItem("language");
        Emulator.tapItem("1");
        Emulator.tapItem("ok");
        Emulator.key(-7);
        Emulator.restart();
        MainMenu menu = Emulator.waitForScreen(MainMenu.class);
        assertEquals(1, menu.canvasOrientation);
        assertEquals(400, menu.canvasWidth);
        // After language "1" is chosen, the first title must read "Open a file".
        assertEquals("Open a file", menu.getItemTitle(0));
        assertEquals(3, menu.master.getVibro());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("turned ");
        }
        BookViewer viewer = SettingsTest.open("turned.txt", text.toString().getBytes("UTF-8"));
        assertEquals(1, viewer.canvasOrientation);
        assertEquals(400, viewer.canvasWidth);
        // On the wider canvas, "turned " repeated 400 times must run past 40 characters before the
        // first line break.
        assertTrue(BookViewer.pageTextOf(viewer).indexOf('\n') > 40);
        Emulator.screenPixels();
        Emulator.tap(100, 200);
        assertTrue(viewer.getPosition() > 0);

        Emulator.key(-7);
        Emulator.tapItem("settings");
        Emulator.tapItem("options-reading");
        Options options = (Options) Emulator.current();
        Emulator.tapItem("autoscroll");
        // Both x coordinates are measured from canvasHeight. With kinetic set to 0 earlier, their
        // 90 px difference must appear as a scroll offset of exactly 90.
        Emulator.drag(options.canvasHeight - 150, 200, options.canvasHeight - 60, 200);
        assertEquals(90, BookMenu.getScrollOffset(options));
    }

    @Test
    public void helpAndTheBookAreDrawnAfterTheScreenIsTurned() throws Exception {
        Emulator.mainMenu();
        String book = Emulator.put("before.txt", "Drawn before the screen is turned.\n".getBytes("UTF-8"));
        Emulator.open(book);
        Emulator.waitForScreen(BookViewer.class);
        Emulator.screenPixels();
        Emulator.mainMenu();
        Emulator.screenPixels();
        Emulator.turnScreen();
        try {
            Emulator.tapItem("help");
            Emulator.waitForScreen(BookMessage.class);
            Emulator.screenPixels();
            Emulator.tapButton(1);
            Emulator.waitForScreen(MainMenu.class);
            Emulator.tapItem("recent");
            Emulator.tapItem("file://" + book);
            Emulator.waitForScreen(BookViewer.class);
            Emulator.screenPixels();
        } finally {
            Emulator.turnScreen();
        }
    }
}
