/*
 * Loads canned params and phone-keyed records from a JSON file and serves them over HTTP with two
 * push endpoints. Each offer gets an answer that copies its m-lines, mid, rtpmap and fmtp lines
 * and swaps sendonly and recvonly. The answer adds random ICE credentials, a fingerprint and a
 * loopback candidate.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * Stand-in for the app's backend (params and login, from backend.json) and the TC and SRS
 * push APIs: HTTP with JSON on loopback port 18080. An offer is answered with an SDP built from
 * it: its m-sections and codecs, the direction mirrored, ICE and DTLS lines, a loopback candidate.
 */
public class StandInServer {
    /** The last answer sent, to compare with what the app applied. */
    public static volatile String lastAnswer;

    public static HttpServer start() throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/backend.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        server.createContext("/api/systemParam", exchange -> reply(exchange, 200, data.get("params")));
        server.createContext("/api/login", exchange -> {
            JsonElement interview = data.getAsJsonObject("interviews").get(request(exchange).get("phone").getAsString());
            reply(exchange, interview == null ? 404 : 200, interview == null ? "手机号未登记" : interview);
        });
        server.createContext("/webrtc/v1/pushstream", exchange -> {
            String offer = offer(request(exchange).getAsJsonObject("localsdp"));
            JsonObject result = new JsonObject();
            result.addProperty("errcode", offer == null ? 10001 : 0);
            result.addProperty("errmsg", offer == null ? "no offer" : "ok");
            if (offer != null) {
                JsonObject remoteSdp = new JsonObject();
                remoteSdp.addProperty("type", "answer");
                remoteSdp.addProperty("sdp", answer(offer));
                result.add("remotesdp", remoteSdp);
            }
            reply(exchange, 200, result);
        });
        server.createContext("/rtc/v1/publish/", exchange -> {
            String offer = offer(request(exchange));
            JsonObject result = new JsonObject();
            result.addProperty("code", offer == null ? 400 : 0);
            if (offer != null) {
                result.addProperty("server", "standin");
                result.addProperty("sessionid", UUID.randomUUID().toString());
                result.addProperty("sdp", answer(offer));
            }
            reply(exchange, 200, result);
        });
        server.start();
        return server;
    }

    private static String offer(JsonObject body) {
        // A missing or empty sdp gives errcode 10001 on /webrtc/v1/pushstream and code 400 on
        // /rtc/v1/publish/, both with HTTP 200.
        return body == null || !body.has("sdp") || body.get("sdp").getAsString().isEmpty() ? null : body.get("sdp").getAsString();
    }

    private static String answer(String offer) {
        String ice = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.currentTimeMillis() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=ice-lite\r\n");
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("m=")) {
                sdp.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=ice-ufrag:").append(ice, 0, 8).append("\r\na=ice-pwd:").append(ice, 8, 32)
                        .append("\r\na=fingerprint:sha-256 ").append(ice.toUpperCase().replaceAll("(..)(?!$)", "$1:"))
                        .append("\r\na=setup:passive\r\na=candidate:1 1 udp 2130706431 127.0.0.1 8000 typ host\r\n");
            } else if (line.matches("a=(mid|rtpmap|fmtp):.*|a=(sendrecv|inactive)")) {
                sdp.append(line).append("\r\n");
            } else if (line.matches("a=(send|recv)only")) {
                sdp.append(line.equals("a=sendonly") ? "a=recvonly" : "a=sendonly").append("\r\n");
            }
        }
        lastAnswer = sdp.toString();
        return lastAnswer;
    }

    private static JsonObject request(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
