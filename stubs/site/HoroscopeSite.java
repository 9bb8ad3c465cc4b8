/*
 * Stand-in for the horoscope site that HoroscopeActivity's URLs name, a server that can't be had here.
 * On 127.0.0.1 it answers GET /Abraj/Daily/General/<Sign>/Today with a page that holds the text of
 * <folder>/<Sign>.txt in one element of class HoroDailyText, and 404 for a sign with no file.
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
 * Run: java stubs/site/HoroscopeSite.java <port> <folder>
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HoroscopeSite {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Abraj/Daily/General/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path is /Abraj/Daily/General/<Sign>/Today.
                String[] parts = exchange.getRequestURI().getPath().split("/");
                File file = parts.length == 6 && parts[5].equals("Today") ? new File(folder, parts[4] + ".txt") : null;
                if (file == null || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                byte[] page = ("<html><body><div class=\"HoroDailyText\">" + text + "</div></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}
