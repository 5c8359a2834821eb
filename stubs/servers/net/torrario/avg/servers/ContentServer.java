/*
 * Stand-in for the game's content server: serves the files under a folder (stubs/data, the sample
 * game) over HTTP on this machine, at the port that xml_setting's content address names.
 */
package net.torrario.avg.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
	public static final int PORT = 18080;
	private final HttpServer server;

	private ContentServer(HttpServer server) {
		this.server = server;
	}

	public static ContentServer start(File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> serve(exchange, root));
		server.start();
		return new ContentServer(server);
	}

	private static void serve(HttpExchange exchange, File root) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!inside || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
