/*
 * Stand-in for the update site the program asks for its latest version (the real one cannot be
 * had). A small HTTP server (com.sun.net.httpserver) that answers:
 *   GET goal/version.txt      the latest version, one line (the version given at start)
 *   GET wiki/doku.php         a plain download page
 *
 * Start:  java -cp stubs/update/target/classes update.UpdateServer [port] [latest version]
 * Point the program at it with
 *   -Dgoal.updateUrl=http://localhost:PORT/goal/version.txt
 *   -Dgoal.downloadUrl=http://localhost:PORT/wiki/doku.php?id=goal:download
 */
package update;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		String latest = args.length > 1 ? args[1] : "1.0.0";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/goal/version.txt", ex -> send(ex, "text/plain", latest + "\n"));
		server.createContext("/wiki/doku.php", ex -> send(ex, "text/html",
				"<html><body><h1>Download</h1><p>The latest version is " + latest + ".</p></body></html>"));
		server.start();
		System.out.println("Update stand-in on http://localhost:" + port + "/ (latest version " + latest + ")");
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

}
