/*
 * STAND-IN for the maker's servers, for running the game on this machine only; it is not the
 * maker's service. It listens on 127.0.0.1 at the given port and serves:
 *   /licence  the licence check (MRC-Server): it always refuses, answering "0";
 *   /upgrade  the phone upgrade (Glu-AP-URL): it always answers "0", unpaid.
 * A request without the parameters its caller sends gets 400. Every request is logged on
 * standard output, so a run shows what the game sent.
 * Start: java stubs/MakerServer.java <port>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class MakerServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/licence", exchange -> answer(exchange, "licence", "gid=", "0"));
        server.createContext("/upgrade", exchange -> answer(exchange, "upgrade", "type=", "0"));
        server.start();
        System.out.println("stand-in listening on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, String service, String needed, String reply) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        boolean complete = query != null && query.contains(needed);
        System.out.println(service + " " + exchange.getRequestMethod() + " " + query + " -> " + (complete ? reply : "400"));
        System.out.flush();
        byte[] body = (complete ? reply : "bad request").getBytes("US-ASCII");
        exchange.sendResponseHeaders(complete ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
