package com.melvitix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's servers (the navigator and update server on port 10004, the transaction gateway on port
 * 1333, the portal pages): one plain HTTP server on 127.0.0.1 at both ports. The code's host names reach it through
 * the JVM hosts file stubs/hosts. What the servers only publish (the navigator, feeds, images, files) is served as
 * it stands under stubs/server/data; the transactions are worked out from each request.
 */
public final class StubServer {

    /** Where the published documents and files lie; a request path maps onto it (/clients/nav → clients/nav). */
    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));

    private static HttpServer nav;
    private static HttpServer gateway;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM and, at every call, puts its state (users, cards, codes, orders, stations,
     * the published version) back to what its data files say, so that each test starts from them.
     */
    public static synchronized void start() throws Exception {
        Accounts.register();
        Payments.register();
        Stations.register();
        Routes.register();
        SignUps.register();
        Updates.forget();
        if (nav != null) {
            return;
        }
        nav = listen(10004);
        WebPages.register(nav);
        gateway = listen(1333);
        HomeData.register(gateway);
    }

    private static HttpServer listen(int port) throws IOException {
        // The address the hosts file gives the code's host names (127.0.0.1 in stubs/hosts; another loopback
        // address in a hosts file of one's own lets two runs share a machine).
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("nav.server.example"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (exchange.getRequestURI().getPath().equals("/apigate/appTrans.do")) {
                        Gateway.handle(exchange);
                    } else if (exchange.getRequestURI().getPath().equals("/clients/versionupdate")) {
                        Updates.handle(exchange);
                    } else {
                        serveFile(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, path);
        if (path.contains("..") || !file.isFile()) {
            file = new File(DATA, path + ".json");
        }
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
