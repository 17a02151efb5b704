/*
 * Stand-in for the game's init server, on loopback. Run: java stubs/InitServer.java PORT REAL_NAME
 * ANTI_ADDICTION HOLIDAY REAL_NAME_USE_API; it answers those switches, checks real names, tells its time.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class InitServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/index/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String form = "&" + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8) + "&";
            String body = path.endsWith("/init") ? String.format("{\"code\":0,\"data\":{\"real_name\":%s,\"anti_addiction\":%s,"
                    + "\"holiday\":%s,\"real_name_use_api\":%s}}", args[1], args[2], args[3], args[4])
                    : path.endsWith("/time") ? "{\"code\":0,\"data\":{\"time\":" + System.currentTimeMillis() / 1000 + "}}"
                    : form.matches(".*&name=[^&]+&.*") && form.matches(".*&id_card=\\d{17}[\\dX]&.*") ? "{\"code\":0}"
                    : "{\"code\":1,\"msg\":\"实名信息不正确\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
