// Stand-in for the master server's pay check on payCheckUrl: JSON, code 0 with data or 1 with why.
package com.cs.master.server;

import com.cs.master.utils.ConfigUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.net.*;
import java.util.*;

public class PayCheckServer {
    public static HttpServer start() throws Exception {
        URL url = new URL(ConfigUtil.getConfig().getProperty("payCheckUrl"));
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "utf-8").split("&")) {
                form.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), "utf-8"));
            }
            String missing = !form.containsKey("extra_info") ? "extra_info" : !form.containsKey("amount") ? "amount" : "data.openID";
            String reply = "{\"code\":1,\"msg\":\"missing " + missing + "\"}";
            try {
                if (new JSONObject(URLDecoder.decode(form.get("data"), "utf-8")).has("openID") && missing.startsWith("data")) {
                    reply = new JSONObject().put("code", 0).put("data", new JSONObject().put("order_id", form.get("extra_info")).put("amount", form.get("amount"))).toString();
                }
            } catch (Exception e) { // no data, or data that is not JSON: the failure stands
            }
            byte[] body = reply.getBytes("utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
