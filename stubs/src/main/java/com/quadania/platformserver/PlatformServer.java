/*
 * Stand-in for the platform server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * tests and the example start on a port of their choosing (0 takes a free one) and point
 * config.server.url at. It keeps every request's parameters, with its path under "path", and
 * answers JSON with code 0, or code 1 when a required parameter is missing:
 * - /account/convert (openid, token): the platform account "<platform>_<openid>" as accid; it
 *   can't check vivo's token;
 * - /order/create (accid, amount): a new order id, and the extra the channel pays with;
 * - /event (event_id).
 */
package com.quadania.platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;
    private int orderCount;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        params.put("path", path);
        requests.add(params);
        JSONObject answer = new JSONObject();
        try {
            if (path.equals("/account/convert") && has(params, "openid", "token")) {
                answer.put("code", 0).put("accid", params.get("platform") + "_" + params.get("openid"));
            } else if (path.equals("/order/create") && has(params, "accid", "amount")) {
                String orderId = params.get("game_id") + "-" + (++orderCount);
                answer.put("code", 0).put("order_id", orderId).put("extra", new JSONObject()
                        .put("appId", params.get("game_id"))
                        .put("signature", Integer.toHexString((orderId + params.get("amount")).hashCode()))
                        .put("notifyUrl", getUrl() + "/order/notify"));
            } else if (path.equals("/event") && has(params, "event_id")) {
                answer.put("code", 0);
            } else {
                answer.put("code", 1).put("msg", "refused: " + path);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean has(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
