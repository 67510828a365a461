// Stand-in for the reader's update site (host updates.example), which cannot be reached here.
// Serves update.htm from this folder, as Windows-1251 bytes, for the update page's path
// ("/new.*.htm", asked for directly or through a proxy with an absolute URL); 404 for anything
// else. Run: java stubs/UpdateServer.java PORT, then point the emulator at it with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class UpdateServer {
	public static void main(String[] args) throws Exception {
		File page = new File("stubs", "update.htm");
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
					String request = in.readLine();
					for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
					}
					String[] parts = request == null ? new String[0] : request.split(" ");
					String path = parts.length > 1 ? parts[1] : "";
					if (path.startsWith("http://")) {
						int slash = path.indexOf('/', 7);
						path = slash < 0 ? "/" : path.substring(slash);
					}
					boolean found = parts.length > 1 && parts[0].equals("GET") && path.startsWith("/new.") && path.endsWith(".htm");
					byte[] body = found ? Files.readAllBytes(page.toPath()) : "Not found".getBytes("ISO-8859-1");
					OutputStream out = socket.getOutputStream();
					out.write(((found ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found")
							+ "\r\nContent-Type: text/html; charset=windows-1251\r\nContent-Length: " + body.length
							+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
					out.write(body);
					out.flush();
				} catch (Exception e) {
					System.err.println("update stub: " + e);
				}
			}
		}
	}
}
