/*
 * Drives the emulated app through its file manager. Files are placed on the emulated card with
 * Emulator.put and the app is started. Taps then walk from the root list into folders and back,
 * while assertions check titles, item ids and which files are listed. The first test also changes
 * the file filter in settings and reopens the same folder to see a hidden extension appear. The
 * second writes a real PNG and a fake one, and checks that the image viewer loads, pans and
 * returns to the file manager.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import dorvofen.FileManager;
import dorvofen.MainMenu;

/** The file manager: roots, folders, Up, "..", Back, the extension filter, and images. */
public class FileManagerTest {

    @Test
    public void foldersUpBackAndTheExtensionFilter() throws Exception {
        // The four files cover two listed extensions, one the default filter hides, and an
        // upper-case extension inside a subfolder, so both letter case and nesting are exercised.
        Emulator.put("books/a.txt", "A\n".getBytes("US-ASCII"));
        Emulator.put("books/b.fb2", "B\n".getBytes("US-ASCII"));
        Emulator.put("books/c.xyz", "C\n".getBytes("US-ASCII"));
        Emulator.put("books/sub/d.TXT", "D\n".getBytes("US-ASCII"));
        Emulator.start("dorvofen.main");
        Emulator.waitForScreen(MainMenu.class);
        Emulator.tapItem("open");
        FileManager files = Emulator.waitForScreen(FileManager.class);
        assertTrue(Emulator.hasItem("/c/"));
        // The root screen shows /c/ as an item yet reports zero list items.
        assertEquals(0, files.getListItemsCount());
        Emulator.tapItem("/c/");
        Emulator.tapItem("/c/books/");
        assertEquals("/c/books/", files.getTitle(null));
        // In a folder listing, ".." takes index 0, ahead of every file and subfolder.
        assertEquals("..", files.getItemID(0));
        assertTrue(Emulator.hasItem("/c/books/a.txt"));
        assertTrue(Emulator.hasItem("/c/books/b.fb2"));
        assertTrue(Emulator.hasItem("/c/books/sub/"));
        // c.xyz is left out under the default filter, while d.TXT further down is listed despite
        // its upper-case extension.
        assertFalse(Emulator.hasItem("/c/books/c.xyz"));
        Emulator.tapItem("/c/books/sub/");
        assertTrue(Emulator.hasItem("/c/books/sub/d.TXT"));
        // Button 0 returns from sub/ to the folder before it. The two ".." taps that follow climb
        // from /c/books/ to /c/ and then to the root list that shows /c/.
        Emulator.tapButton(0);
        assertEquals("/c/books/", files.getTitle(null));
        Emulator.tapItem("..");
        assertEquals("/c/", files.getTitle(null));
        Emulator.tapItem("..");
        assertTrue(Emulator.hasItem("/c/"));
        // Button 1 leaves the file manager for the main menu.
        Emulator.tapButton(1);
        Emulator.waitForScreen(MainMenu.class);

        Emulator.tapItem("settings");
        Emulator.tapItem("options-filetypes");
        Emulator.tapItem("filefilter");
        // After value "0" of filefilter is chosen, two key -7 presses lead back to the main menu,
        // as the wait below shows. Reopening books/ must then list c.xyz alongside a.txt.
        Emulator.tapItem("0");
        Emulator.key(-7);
        Emulator.key(-7);
        Emulator.waitForScreen(MainMenu.class);
        Emulator.tapItem("open");
        Emulator.tapItem("/c/");
        Emulator.tapItem("/c/books/");
        assertTrue(Emulator.hasItem("/c/books/c.xyz"));
        assertTrue(Emulator.hasItem("/c/books/a.txt"));
    }

    @Test
    public void aPngOpensInTheImageViewerPansAndGoesBack() throws Exception {
        // A 480x800 RGB image is encoded as PNG in memory, so the viewer gets a real file whose
        // width can be checked against 480.
        BufferedImage picture = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String path = Emulator.put("pic.png", png.toByteArray());
        String broken = Emulator.put("broken.png", "not a picture".getBytes("US-ASCII"));
        Emulator.mainMenu();
        Emulator.open(path);
        ImageViewer viewer = Emulator.waitForScreen(ImageViewer.class);
        assertEquals(480, viewer.getImage().getWidth());
        // The drag from (200,300) to (100,150) moves 100 px left and 150 px up, and the viewer's
        // source offsets follow as -100 and -150.
        Emulator.drag(200, 300, 100, 150);
        assertEquals(-100, viewer.x_src);
        assertEquals(-150, viewer.y_src);
        // A 130 px drag to the right would take x_src from -100 to 30, but the offset must stop at
        // 0.
        Emulator.drag(100, 100, 230, 100);
        assertEquals(0, viewer.x_src);
        Emulator.key(-7);
        Emulator.waitForScreen(FileManager.class);

        // a file that is no picture shows an empty viewer that still pans and goes back
        Emulator.tapItem(broken);
        Emulator.waitForScreen(ImageViewer.class);
        // The pixels are fetched but not checked. The test passes as long as painting, dragging
        // and the back key raise nothing for the empty viewer.
        Emulator.screenPixels();
        Emulator.drag(200, 300, 100, 150);
        Emulator.key(-7);
        Emulator.waitForScreen(FileManager.class);
    }
}
