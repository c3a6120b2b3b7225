// Stand-in for ip-api.com: a local server, set as the HTTP proxy, answering GET /json/ from a table.
package com.ipapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class IpApiServer {

    public static HttpServer start(Map<String, String> countryByAddress) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json/", exchange -> {
            String country = countryByAddress.get(exchange.getRemoteAddress().getHostString());
            // Success replies carry only countryCode, without the "status":"success" field
            // ip-api.com sends.
            byte[] body = (country == null ? "{\"status\":\"fail\"}" : "{\"countryCode\":\"" + country + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }
}
