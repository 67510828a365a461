package design;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * Test harness: boots MicroEmulator headless on a 240x400 touch screen, with file RMS and a JSR-75
 * memory card in a temporary home, and drives the current screen through the emulator's own
 * event queue, as a user's taps, drags and keys reach it.
 */
public final class Emulator {
    /** Key codes that the tests bind to reader actions. */
    public static final int KEY_HOME = 49, KEY_END = 51, KEY_GOTO = 48, KEY_AUTO = 55;
    public static final File HOME;
    public static final File CARD;
    private static MIDlet midlet;
    private static String midletClass;

    static {
        try {
            HOME = Files.createTempDirectory("emulator").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("user.home", HOME.getPath());
        CARD = new File(HOME, ".microemulator/filesystem/c");
        CARD.mkdirs();
    }

    private Emulator() {
    }

    public static MIDlet start(String className) {
        midletClass = className;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
            "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240", "400", className});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("a screen", () -> current() != null);
        return midlet;
    }

    /** Ends the MIDlet as the host does (destroyApp, then destroyed) and starts it again. */
    public static MIDlet restart() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        midlet.notifyDestroyed();
        return start(midletClass);
    }

    public static MIDlet midlet() {
        return midlet;
    }

    /** The screen shown, or null once the MIDlet has ended. */
    public static Displayable current() {
        try {
            return Display.getDisplay(midlet).getCurrent();
        } catch (RuntimeException ended) {
            return null;
        }
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Writes a file on the memory card and returns its path below the card root, e.g. "/c/a.txt". */
    public static String put(String name, byte[] bytes) throws IOException {
        File f = new File(CARD, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return "/c/" + name;
    }

    /**
     * Waits until the events sent so far are handled, the threads they started (menu clicks,
     * slides, page loads) have ended, and the screen's slide animation is over.
     */
    public static void settle() {
        if (current() == null) {
            return;
        }
        drainEvents();
        waitFor("the screen to settle", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.isAlive() && (t instanceof MenuItemDispatcher || t instanceof MenuScroller || t instanceof MenuFlingScroller
                    || t instanceof PanelSlideAnimator || t instanceof PageLoader || t instanceof NextPageLoader
                    || t instanceof PrevPageLoader)) {
                    return false;
                }
            }
            Displayable d = current();
            return !(d instanceof BookMenu) || BookMenu.getAnimationOffset((BookMenu) d) == 0;
        });
        drainEvents();
    }

    private static void drainEvents() {
        CountDownLatch handled = new CountDownLatch(1);
        try {
            Display.getDisplay(midlet).callSerially(handled::countDown);
            if (!handled.await(10, TimeUnit.SECONDS) && current() != null) {
                throw new AssertionError("the screen's events are not handled");
            }
        } catch (RuntimeException ended) {
            // the MIDlet has ended
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void tap(int x, int y) {
        settle();
        access().pointerPressed(x, y);
        pause(20);
        access().pointerReleased(x, y);
        settle();
    }

    /** A finger moved in steps of 10 px, 30 ms apart. */
    public static void drag(int x1, int y1, int x2, int y2) {
        settle();
        access().pointerPressed(x1, y1);
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 10;
        for (int i = 1; i <= steps; i++) {
            pause(30);
            access().pointerDragged(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        pause(30);
        access().pointerReleased(x2, y2);
        settle();
    }

    /** A finger flicked 20 px up and lifted at once, within one 20 ms fling step. */
    public static void flick(int x, int y) {
        settle();
        access().pointerPressed(x, y);
        access().pointerDragged(x, y - 20);
        access().pointerReleased(x, y - 20);
        settle();
    }

    /** Swaps the screen's width and height, as Resize and Swap in the emulator's window do. */
    public static void turnScreen() {
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, display.getFullHeight(), display.getFullWidth()));
        access().sizeChanged();
        settle();
    }

    public static void key(int keyCode) {
        settle();
        access().keyPressed(keyCode);
        pause(40);
        access().keyReleased(keyCode);
        settle();
    }

    /** Taps the list row whose item id is given, scrolling the list first when the row is below the visible part. */
    public static void tapItem(String id) {
        tapItem(id, 120);
    }

    /** Taps the row at x, e.g. on a bookmark row's icon at the right. */
    public static void tapItem(String id, int x) {
        settle();
        BookMenu menu = (BookMenu) current();
        int index = -1;
        for (int i = 0; i <= menu.getListItemsCount(); i++) {
            if (id.equals(menu.getItemID(i))) {
                index = i;
            }
        }
        if (index < 0) {
            throw new AssertionError("no item " + id + " on " + menu.getTitle(null));
        }
        int bottom = menu.canvasHeight - BookMenu.getBottomBarHeight(menu);
        int y = BookMenu.getTopBarHeight(menu) + index * menu.getItemHeight() + menu.getItemHeight() / 2 - BookMenu.getScrollOffset(menu);
        while (y > bottom - 10) {
            int from = bottom - 10, to = BookMenu.getTopBarHeight(menu) + 10;
            if (menu.canvasOrientation == 1) {
                drag(menu.canvasHeight - from, 120, menu.canvasHeight - to, 120);
            } else {
                drag(120, from, 120, to);
            }
            waitFor("the list to stop", () -> Math.abs(BookMenu.getFlingVelocity(menu)) < 1.0);
            y = BookMenu.getTopBarHeight(menu) + index * menu.getItemHeight() + menu.getItemHeight() / 2 - BookMenu.getScrollOffset(menu);
        }
        tapMenu(menu, x, y);
    }

    /** Starts the reader unless it runs, and brings it back to its main menu with no book open. */
    public static dorvofen.MainMenu mainMenu() {
        if (midlet == null || current() == null) {
            start("dorvofen.main");
        }
        for (int i = 0; i < 6 && !(current() instanceof dorvofen.MainMenu); i++) {
            if (current() instanceof SetColor) {
                tapButton(1);
            } else {
                key(-7);
            }
        }
        dorvofen.MainMenu menu = waitForScreen(dorvofen.MainMenu.class);
        if (hasItem("closebook")) {
            tapItem("closebook");
        }
        return menu;
    }

    /** From the main menu: Open a file, up to the card's roots, down the folders of path ("/c/books/a.txt"), then the file. */
    public static void open(String path) {
        tapItem("open");
        waitFor("the file manager", () -> current() instanceof dorvofen.FileManager);
        while (!hasItem("/c/")) {
            tapButton(0);
        }
        for (int slash = path.indexOf('/', 1); slash != -1; slash = path.indexOf('/', slash + 1)) {
            tapItem(path.substring(0, slash + 1));
        }
        tapItem(path);
    }

    public static boolean hasItem(String id) {
        settle();
        BookMenu menu = (BookMenu) current();
        for (int i = 0; i <= menu.getListItemsCount(); i++) {
            if (id.equals(menu.getItemID(i))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the left (0) or right (1) button of a menu's bottom bar. */
    public static void tapButton(int side) {
        settle();
        Displayable d = current();
        if (d instanceof BookMenu) {
            BookMenu menu = (BookMenu) d;
            tapMenu(menu, side == 0 ? 20 : menu.canvasWidth - 20, menu.canvasHeight - 10);
        } else {
            tap(side == 0 ? 20 : d.getWidth() - 20, d.getHeight() - 10);
        }
    }

    /** Taps a point of the menu's layout, turned to the screen when the menu is drawn rotated. */
    private static void tapMenu(BookMenu menu, int x, int y) {
        if (menu.canvasOrientation == 1) {
            tap(menu.canvasHeight - y, x);
        } else {
            tap(x, y);
        }
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                pause(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Displayable> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()));
        settle();
        return type.cast(current());
    }

    /** Paints the current screen into an image, as the emulator paints it on the display. */
    public static int[] screenPixels() {
        Displayable d = current();
        Image image = Image.createImage(d.getWidth(), d.getHeight());
        Graphics g = image.getGraphics();
        try {
            Class<?> c = d.getClass();
            while (!hasPaint(c)) {
                c = c.getSuperclass();
            }
            java.lang.reflect.Method paint = c.getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(d, g);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        int[] rgb = new int[d.getWidth() * d.getHeight()];
        image.getRGB(rgb, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
        return rgb;
    }

    private static boolean hasPaint(Class<?> c) {
        try {
            c.getDeclaredMethod("paint", Graphics.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
