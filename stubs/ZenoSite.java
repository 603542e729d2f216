// Stand-in for the Zeno web site that the app wraps: the real site is another program and none runs here.
// It serves on localhost what the app asks of the site:
//   /api/AppConfig/Hello       the greeting by which Settings knows a Zeno site
//   /api/AppConfig/GetVersion  the version given on the command line
//   /api/AppConfig/NoAppBan    "false", always: it is the site's licence answer, and a licence stand-in refuses
//   /frmLogin.html             a login page with txtUsername, txtPassword and Login(), which posts them back
// Run with the JDK alone: java stubs/ZenoSite.java <port> <version>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ZenoSite {
    private static final String LOGIN_PAGE = "<!DOCTYPE html>\n<html><head><title>Zeno Login</title>\n"
            + "<script>function Login() { document.getElementById('frmLogin').submit(); }</script></head>\n"
            + "<body><form id=\"frmLogin\" method=\"post\" action=\"frmLogin.html\">\n"
            + "<input id=\"txtUsername\" name=\"txtUsername\" type=\"text\">\n"
            + "<input id=\"txtPassword\" name=\"txtPassword\" type=\"password\">\n"
            + "<button type=\"button\" onclick=\"Login()\">Login</button>\n"
            + "</form></body></html>\n";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String version = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/AppConfig/Hello", ex -> send(ex, 200, "text/plain", "Example Technology is here !!!"));
        server.createContext("/api/AppConfig/GetVersion", ex -> send(ex, 200, "text/plain", version));
        server.createContext("/api/AppConfig/NoAppBan", ex -> send(ex, 200, "text/plain", "false"));
        server.createContext("/frmLogin.html", ZenoSite::login);
        server.createContext("/", ex -> send(ex, 404, "text/plain", "Not found"));
        server.start();
        System.out.println("ZenoSite on http://localhost:" + port + "/, version " + version);
    }

    private static void login(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 200, "text/html", LOGIN_PAGE);
            return;
        }
        String user = "";
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("txtUsername=")) {
                user = URLDecoder.decode(pair.substring("txtUsername=".length()), StandardCharsets.UTF_8);
            }
        }
        if (user.isEmpty()) {
            send(ex, 200, "text/html", LOGIN_PAGE);
        } else {
            send(ex, 200, "text/html", "<html><body>Signed in as "
                    + user.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>\n");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
