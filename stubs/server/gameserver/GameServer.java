/*
 * Runs a JDK HttpServer on a free loopback port with three routes, each replying with a JSON
 * object whose code is 0 on success and 1 on refusal. auth accepts an 18-character ID whose
 * characters at index 6 to 13 form a strict uuuuMMdd date, and it stores that birth date under
 * userId; getUserAuth answers only for a userId already stored, so auth must come first. Age and
 * canPlay are worked out from clock at request time, and a report is stored even when it is
 * refused.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's servers, which cannot be had here: the auth server
 * (/default/user/getUserAuth and /default/user/auth) and the report server
 * (/default/put/reportAndroid), on 127.0.0.1 at a free port. It remembers the users who passed
 * the real-name check and every report it was sent.
 */
public class GameServer {
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private final HttpServer server;
    private final Map<String, LocalDate> birthDates = new ConcurrentHashMap<>();

    /**
     * The server's clock; the SDK takes its time and the day's play allowance from it.
     */
    public Clock clock = Clock.systemDefaultZone();

    /**
     * Every report's query parameters and its appid header, oldest first.
     */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/default/user/getUserAuth", exchange -> answer(exchange, () -> getUserAuth(body(exchange))));
        server.createContext("/default/user/auth", exchange -> answer(exchange, () -> auth(body(exchange))));
        server.createContext("/default/put/reportAndroid", exchange -> answer(exchange, () -> report(exchange)));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject getUserAuth(JSONObject request) throws JSONException {
        LocalDate birthDate = birthDates.get(request.optString("userId"));
        return birthDate == null ? result(1) : result(0).put("data", authData(birthDate));
    }

    /**
     * Passes an 18-character ID whose characters 7 to 14 are a real date (yyyyMMdd).
     */
    private JSONObject auth(JSONObject request) throws JSONException {
        String idcard = request.optString("idcard");
        if (idcard.length() != 18) {
            return result(1);
        }
        LocalDate birthDate;
        try {
            birthDate = LocalDate.parse(idcard.substring(6, 14), BIRTH_DATE);
        } catch (DateTimeParseException e) {
            return result(1);
        }
        birthDates.put(request.optString("userId"), birthDate);
        return result(0).put("data", authData(birthDate));
    }

    /**
     * Adults may always play, minors from Friday to Sunday.
     */
    private JSONObject authData(LocalDate birthDate) throws JSONException {
        long now = clock.millis();
        LocalDate today = LocalDate.now(clock);
        int age = Period.between(birthDate, today).getYears();
        boolean weekend = today.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0;
        return new JSONObject().put("age", age).put("timestamp", now).put("canPlay", age >= 18 || weekend);
    }

    /**
     * Keeps the report; one without an appid is refused.
     */
    private JSONObject report(HttpExchange exchange) throws JSONException {
        Map<String, String> report = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            report.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String appid = exchange.getRequestHeaders().getFirst("appid");
        report.put("appid", appid);
        reports.add(report);
        return appid == null || appid.isEmpty() ? result(1) : result(0).put("data", 0);
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private interface Handler {
        JSONObject handle() throws IOException, JSONException;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        byte[] bytes;
        try {
            bytes = handler.handle().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
