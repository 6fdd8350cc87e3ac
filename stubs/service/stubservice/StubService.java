/*
 * Stand-in for the broker's back-office web service, which cannot be had here. A plain-JDK HTTP
 * server that answers the requests the app makes (<Name>.svc/<Method>?...) from its own small
 * data set in stubs/service/data, computing each answer from the request. Method names are
 * matched without regard to case. Start it with: StubService <port>, or -Dport=<port>.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubService {

    /** Answers one service method. */
    public interface Method {
        String answer(Call call);
    }

    private static final Map<String, Method> METHODS = new HashMap<>();

    /** Requests answered since the process started, for callers that check nothing was sent. */
    public static final AtomicInteger requestCount = new AtomicInteger();

    static void register(String name, Method method) {
        METHODS.put(name.toLowerCase(Locale.ROOT), method);
    }

    static {
        LoginMethods.register();
        AccountsMethods.register();
        DpMethods.register();
        MarginMethods.register();
        TradingMethods.register();
        HelpdeskMethods.register();
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubService::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        HttpServer server = start(port);
        System.out.println("Service stand-in listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Method method = METHODS.get(name);
        int status = 200;
        String reply;
        if (method == null) {
            status = 404;
            reply = "{\"Message\":\"Unknown method " + Json.escape(name) + "\"}";
        } else {
            Call call = new Call(query(exchange.getRequestURI().getRawQuery()),
                    readBody(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("authkey"));
            reply = method.answer(call);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(key.toLowerCase(Locale.ROOT), decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        // '+' stays a plus: the app sends Base64 text, where it is a data character.
        return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
