package com.cytetor.payyou.helpinghands;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Points the app's HTTP proxy setting away from the server stand-in for a while: at no server at
 * all (the network is down), or at a web page that is not the server's (a network's sign-in page).
 */
final class Proxy {
    private static HttpServer page;

    private Proxy() {
    }

    static void noServer() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    static synchronized void webPage() throws IOException {
        if (page == null) {
            page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            page.createContext("/", exchange -> {
                byte[] body = "<html><body>Sign in to use this network</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            page.start();
        }
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
    }

    static void server() {
        System.setProperty("http.proxyPort", String.valueOf(AppHost.server().port()));
    }
}
