/*
 * Starts the update stub as a separate Java process on a free port and sends the emulator's HTTP
 * traffic to it through the proxy properties. It then checks that the update item shows the stub's
 * page, stops the stub, and checks that a second visit shows the translated error text instead.
 */
package design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import dorvofen.MainMenu;

public class UpdateInfoTest {

    @Test
    public void updateInfoShowsTheStubsPageAndTheErrorWithoutIt() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, which is released before the stub binds
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Uses the current JDK's launcher, with stubs/ resolved against the working directory.
        Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "stubs/UpdateServer.java", Integer.toString(port)).inheritIO().start();
        try {
            // Polls until a connection succeeds, so the app's request never meets an unbound port.
            Emulator.waitFor("the update stub", () -> {
                try (Socket s = new Socket("localhost", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // Must be set before the app starts.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", Integer.toString(port));
            Emulator.start("dorvofen.main");
            MainMenu menu = Emulator.waitForScreen(MainMenu.class);

            Emulator.tapItem("update");
            BookMessage page = Emulator.waitForScreen(BookMessage.class);
            assertTrue(page.getText(), page.getText().contains("\u0412\u0435\u0440\u0441\u0438\u044f 1.4a"));
            assertTrue(page.getItemTitle(1).startsWith("\u0412\u0435\u0440\u0441\u0438\u044f"));

            // Waiting for exit ensures the port is closed, so the second fetch fails.
            stub.destroy();
            stub.waitFor();
            Emulator.tapButton(1);
            Emulator.waitForScreen(MainMenu.class);
            Emulator.tapItem("update");
            page = Emulator.waitForScreen(BookMessage.class);
            assertEquals(menu.master.tr("Error while getting update information."), page.getText());
        } finally {
            // Runs even when an assertion fails, so the stub does not outlive the test.
            stub.destroy();
        }
    }
}
