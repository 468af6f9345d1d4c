/*
 * Serves media bytes over plain HTTP on a loopback port chosen at first use. It answers 404 for an
 * unknown sid or a non-GET request, and 403 once the query's expires time has passed.
 */
package com.twilio.conversations;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stands in for the Twilio Conversations media store's download side: a small HTTP server on
 * loopback, started on first use, that serves each media's content under a temporary URL
 * ({@code /media/<sid>?expires=<millis>}) until the URL expires.
 */
final class MediaContentServer {
    private static HttpServer server;

    private MediaContentServer() {
    }

    static synchronized String url(String mediaSid, long expiresAt) throws IOException {
        if (server == null) {
            HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            created.createContext("/media/", MediaContentServer::handle);
            created.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "conversations-media-server");
                thread.setDaemon(true);
                return thread;
            }));
            created.start();
            server = created;
        }
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/media/" + mediaSid + "?expires=" + expiresAt;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String sid = path.substring(path.lastIndexOf('/') + 1);
            String query = exchange.getRequestURI().getQuery();
            long expiresAt = 0;
            if (query != null && query.startsWith("expires=")) {
                try {
                    expiresAt = Long.parseLong(query.substring("expires=".length()));
                } catch (NumberFormatException ignored) {
                }
            }
            ConversationsBackend.MediaRecord record;
            synchronized (ConversationsBackend.LOCK) {
                record = ConversationsBackend.media.get(sid);
            }
            if (!"GET".equals(exchange.getRequestMethod()) || record == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (expiresAt < System.currentTimeMillis()) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            if (record.contentType != null) {
                exchange.getResponseHeaders().add("Content-Type", record.contentType);
            }
            exchange.sendResponseHeaders(200, record.data.length == 0 ? -1 : record.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(record.data);
            }
        } finally {
            exchange.close();
        }
    }
}
