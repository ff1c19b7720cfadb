/*
 * Runs an HTTP server on a free loopback port and maps each web path, plus "/" for a custom deploy
 * directory, to a folder on disk. Each request becomes a relative path that is resolved and
 * normalised under that folder. It is answered with the file's bytes or with 404. stop() clears
 * the server, so isRunning and getPort report it gone, and start() may be called again.
 */
package com.mathworks.laisserver.impl;

import com.mathworks.laisserver.api.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Embedded LAIS web server on a free loopback port: serves each web path from its
 * document root folder, and the custom deploy directory (if given) from "/".
 */
public class LaisServerImpl implements Server {

    private HttpServer httpServer;

    @Override
    public int start() throws Exception {
        return start(null, null);
    }

    @Override
    public int start(String customDeployDir, Map<String, String> webPaths) throws Exception {
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // unreachable from other hosts.
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        if (customDeployDir != null) {
            serve("/", customDeployDir);
        }
        if (webPaths != null) {
            for (Map.Entry<String, String> webPath : webPaths.entrySet()) {
                serve(webPath.getKey(), webPath.getValue());
            }
        }
        httpServer.start();
        return getPort();
    }

    private void serve(String webPath, String folder) {
        String context = webPath.startsWith("/") ? webPath : "/" + webPath;
        Path root = Paths.get(folder).toAbsolutePath().normalize();
        // The server routes a request to its longest matching context, so "/" only receives
        // requests that no web path claims.
        httpServer.createContext(context, exchange -> sendFile(exchange, root, context));
    }

    private static void sendFile(HttpExchange exchange, Path root, String context) throws IOException {
        // Closing the exchange here ends it on every path, including the early 404.
        try (exchange) {
            // For context "/docs", the request "/docs/a/b.html" leaves "/a/b.html". Its leading
            // slashes are removed so that it resolves under root, giving root/a/b.html.
            String relative = exchange.getRequestURI().getPath().substring(context.length());
            Path file = root.resolve(relative.replaceFirst("^/+", "")).normalize();
            // After normalisation, a path such as "../x" lands outside root, fails startsWith and
            // gets 404, as do folders and missing files.
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // probeContentType may return null, and then no Content-Type header is sent.
            String type = Files.probeContentType(file);
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        }
    }

    @Override
    public boolean isRunning() {
        return httpServer != null;
    }

    @Override
    public int getPort() {
        // Returns 0 when not running; otherwise it returns the port the system assigned in start.
        return isRunning() ? httpServer.getAddress().getPort() : 0;
    }

    @Override
    public void stop() throws Exception {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }
}
