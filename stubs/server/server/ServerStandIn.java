/*
 * Stand-in for the app's three servers: the events API (https://events-api.example/), the user/auth
 * API (https://api.festival.example/) and the golf scoring service
 * (http://www.scoring.r2it.com/golf/ws/). One local HTTP server, all state in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves classes/... (events API), users/... (user/auth API) and golf/ws/... (scoring) on one port.
 * The data file holds "classes" (name -> rows {id, attributes}), "accounts" (attendees: id, email,
 * name, username, registrationType, isVIP), "userRows" (account id -> name -> flat rows) and
 * "scorecards" ({rId, round, strokes[18]}, 0 = not played). "{base}" in it becomes baseUrl(), and
 * GET images/name.png draws a placeholder picture for such URLs.
 */
public class ServerStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Pattern SCORECARD = Pattern.compile("golf/ws/([^/]+)/scorecards/([^/]+)/([^/]+)/(\\d+)");

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final byte[] key = new byte[32];
    private Map<String, List<Map<String, Object>>> classes;
    private List<Map<String, Object>> accounts;
    private Map<String, Map<String, List<Map<String, Object>>>> userRows;
    private List<Map<String, Object>> scorecards;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> newsletter = new ArrayList<>();
    private final List<Map<String, Object>> installations = new ArrayList<>();

    private ServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        random.nextBytes(key);
    }

    public static ServerStandIn start(File dataFile) throws IOException {
        final ServerStandIn s = new ServerStandIn();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        Map<String, Object> data = GSON.fromJson(text.replace("{base}", s.baseUrl()),
                new TypeToken<Map<String, Object>>() {}.getType());
        s.classes = cast(orEmpty(data.get("classes")));
        s.accounts = cast(data.get("accounts") == null ? new ArrayList<>() : data.get("accounts"));
        s.userRows = cast(orEmpty(data.get("userRows")));
        s.scorecards = cast(data.get("scorecards") == null ? new ArrayList<>() : data.get("scorecards"));
        for (Map<String, Object> a : s.accounts) a.put("attendee", true);
        s.http.createContext("/", exchange -> {
            try {
                s.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                s.send(exchange, 500, "application/json; charset=utf-8", error(e.toString()), null);
            } finally {
                exchange.close();
            }
        });
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Copies of the rows stored under classes/user/name for the account of that token */
    public synchronized List<Map<String, Object>> rows(String token, String name) {
        String id = tokens.get(token);
        return id == null ? new ArrayList<Map<String, Object>>()
                : cast(GSON.fromJson(GSON.toJson(userList(id, name)), List.class));
    }

    public synchronized List<String> newsletter() {
        return new ArrayList<>(newsletter);
    }

    public synchronized List<Map<String, Object>> installations() {
        return new ArrayList<>(installations);
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        Map<String, Object> fields = parse(new String(readAll(ex), StandardCharsets.UTF_8));
        String json = "application/json; charset=utf-8";
        Map<String, Object> account = accountFor(ex.getRequestHeaders().getFirst("Authorization"));
        Matcher m = SCORECARD.matcher(path);
        if (method.equals("GET") && m.matches()) {
            send(ex, 200, "text/xml; charset=utf-8", scorecard(m.group(1), m.group(2), m.group(3),
                    Integer.parseInt(m.group(4)), ex.getRequestURI().getQuery()), null);
        } else if (method.equals("GET") && path.matches("images/[\\w-]+\\.png")) {
            send(ex, 200, "image/png", image(path), null);
        } else if (path.matches("classes/user/\\w+") && (method.equals("GET") || method.equals("POST"))) {
            String name = path.substring("classes/user/".length());
            if (account == null) {
                send(ex, 401, json, error("Unauthorized"), null);
            } else if (method.equals("GET")) {
                sendList(ex, name, userList((String) account.get("id"), name));
            } else if (fields == null) {
                send(ex, 400, json, error("Expected a JSON object"), null);
            } else {
                send(ex, 200, json, GSON.toJson(one("data", resource(name, saveUserRow(account, name, fields)))), null);
            }
        } else if (method.equals("GET") && path.matches("classes/\\w+") && classes.containsKey(path.substring(8))) {
            String name = path.substring(8);
            List<Map<String, Object>> flat = new ArrayList<>();
            for (Map<String, Object> row : classes.get(name)) {
                Map<String, Object> r = new LinkedHashMap<>(cast(orEmpty(row.get("attributes"))));
                r.put("id", row.get("id"));
                flat.add(r);
            }
            sendList(ex, name, flat);
        } else if (method.equals("POST") && path.startsWith("users/")) {
            users(ex, path.substring(6), fields == null ? new LinkedHashMap<String, Object>() : fields, account);
        } else {
            send(ex, 404, json, error("Not found: " + method + " " + path), null);
        }
    }

    private void users(HttpExchange ex, String action, Map<String, Object> body, Map<String, Object> account) throws IOException {
        String json = "application/json; charset=utf-8";
        String email = body.get("email") instanceof String ? ((String) body.get("email")).trim() : "";
        if (action.equals("installation")) {
            body.put("receivedAt", now());
            installations.removeIf(i -> i.get("deviceToken") != null && i.get("deviceToken").equals(body.get("deviceToken")));
            installations.add(body);
            send(ex, 204, null, null, null);
        } else if (action.equals("anonymous")) {
            Object anonymousId = body.get("anonymousId");
            if (!(anonymousId instanceof String) || ((String) anonymousId).isEmpty()) {
                send(ex, 422, json, error("anonymousId is required"), null);
                return;
            }
            Map<String, Object> a = find("anonymousId", anonymousId);
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("id", newId());
                a.put("anonymousId", anonymousId);
                a.put("name", "Guest");
                a.put("username", "guest-" + ((String) a.get("id")).substring(0, 8));
                a.put("registrationType", "None");
                a.put("isVIP", false);
                a.put("email", "");
                accounts.add(a);
            }
            send(ex, 200, json, auth(a), null);
        } else if (action.equals("login")) {
            Map<String, Object> a = email.isEmpty() ? null : find("email", email);
            if (a == null || a.get("attendee") == null) {
                send(ex, 404, json, error("No attendee with that email"), null);
            } else {
                send(ex, 200, json, auth(a), null);
            }
        } else if (action.equals("register")) {
            Map<String, Object> other = email.isEmpty() ? null : find("email", email);
            if (account == null) {
                send(ex, 401, json, error("Unauthorized"), null);
            } else if (!email.contains("@")) {
                send(ex, 422, json, error("A valid email is required"), null);
            } else if (other != null && other != account) {
                send(ex, 409, json, error("Email address already used"), null);
            } else {
                account.put("email", email);
                if (body.get("receiveNews") instanceof Boolean) account.put("receiveNews", body.get("receiveNews"));
                send(ex, 200, json, auth(account), null);
            }
        } else if (action.equals("newsletter") && email.contains("@")) {
            if (!newsletter.contains(email.toLowerCase())) newsletter.add(email.toLowerCase());
            send(ex, 200, json, GSON.toJson(one("email", email.toLowerCase())), null);
        } else if (action.equals("newsletter")) {
            send(ex, 422, json, error("A valid email is required"), null);
        } else {
            send(ex, 404, json, error("Not found: users/" + action), null);
        }
    }

    /** Stores a posted model for the account: new 24-hex id when it has none, times in epoch seconds */
    private Map<String, Object> saveUserRow(Map<String, Object> account, String name, Map<String, Object> fields) {
        List<Map<String, Object>> rows = userList((String) account.get("id"), name);
        Object id = fields.get("id");
        Map<String, Object> old = null;
        for (Map<String, Object> r : rows) if (id != null && id.equals(r.get("id"))) old = r;
        if (!(id instanceof String) || ((String) id).isEmpty()) fields.put("id", newId());
        fields.put("createdAt", old != null ? old.get("createdAt") : now());
        fields.put("updatedAt", now());
        if (old != null) rows.set(rows.indexOf(old), fields);
        else rows.add(fields);
        return fields;
    }

    private List<Map<String, Object>> userList(String accountId, String name) {
        Map<String, List<Map<String, Object>>> byName = userRows.get(accountId);
        if (byName == null) userRows.put(accountId, byName = new LinkedHashMap<>());
        List<Map<String, Object>> rows = byName.get(name);
        if (rows == null) byName.put(name, rows = new ArrayList<>());
        return rows;
    }

    /** {"data": [resources]} with an ETag from the body; 304 when If-None-Match has it */
    private void sendList(HttpExchange ex, String type, List<Map<String, Object>> flat) throws Exception {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : flat) data.add(resource(type, r));
        String body = GSON.toJson(one("data", data));
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(body.getBytes(StandardCharsets.UTF_8));
        String etag = "\"" + String.format("%040x", new java.math.BigInteger(1, hash)).substring(0, 20) + "\"";
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            send(ex, 304, null, null, etag);
        } else {
            send(ex, 200, "application/json; charset=utf-8", body, etag);
        }
    }

    private static Map<String, Object> resource(String type, Map<String, Object> flat) {
        Map<String, Object> attributes = new LinkedHashMap<>(flat);
        attributes.remove("id");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", flat.get("id"));
        r.put("type", type);
        r.put("attributes", attributes);
        return r;
    }

    /** Score elements per hole; PlusMinus from the hole pars, Points by the tournament's table */
    private String scorecard(String code, String tournId, String rId, int round, String query) {
        Map<String, Object> config = classes.containsKey("config") && !classes.get("config").isEmpty()
                ? cast(orEmpty(classes.get("config").get(0).get("attributes"))) : new HashMap<String, Object>();
        Map<String, Object> card = null;
        for (Map<String, Object> c : scorecards) {
            if (rId.equals(c.get("rId")) && ((Number) c.get("round")).intValue() == round) card = c;
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Scorecards TournId=\"" + esc(tournId) + "\">\n";
        String problem = !code.equals(config.get("tournCode")) || !tournId.equals(config.get("tournId")) ? "Unknown tournament"
                : !("&" + query + "&").contains("&clientId=" + config.get("tournClientId") + "&") ? "Unknown clientId"
                : card == null ? "No scorecard for player " + rId + " in round " + round : null;
        if (problem != null) return head + "  <Error Message=\"" + esc(problem) + "\"/>\n</Scorecards>\n";
        Map<Integer, Integer> pars = new HashMap<>();
        for (Map<String, Object> h : orList(classes.get("hole"))) {
            Map<String, Object> a = cast(orEmpty(h.get("attributes")));
            pars.put(((Number) a.get("hole")).intValue(), Integer.parseInt(String.valueOf(a.get("par"))));
        }
        StringBuilder sb = new StringBuilder(head).append("  <Player RId=\"").append(esc(rId)).append("\" Round=\"")
                .append(round).append("\">\n");
        List<Object> strokes = cast(card.get("strokes"));
        for (int i = 0; i < strokes.size(); i++) {
            int s = ((Number) strokes.get(i)).intValue();
            Integer par = pars.get(i + 1);
            int pm = par == null ? 0 : s - par;
            String points = String.valueOf(pm <= -3 ? 10 : pm == -2 ? 6 : pm == -1 ? 3 : pm == 0 ? 1 : pm == 1 ? 0 : -2);
            sb.append("    <Score HoleID=\"").append(i + 1).append("\" Strokes=\"").append(s > 0 ? s : "-")
                    .append("\" PlusMinus=\"").append(s > 0 ? String.valueOf(pm) : "-")
                    .append("\" Points=\"").append(s > 0 ? points : "-")
                    .append("\" Status=\"").append(s > 0 ? "Complete" : "NotPlayed").append("\"/>\n");
        }
        return sb.append("  </Player>\n</Scorecards>\n").toString();
    }

    /** A plain placeholder picture, one solid colour that follows the name */
    private static byte[] image(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40 + (h & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 480, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** {"token", "username"}; the token is a JWT (HS256 with a key of this run) naming the account */
    private String auth(Map<String, Object> a) {
        Map<String, Object> claims = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "username", "registrationType"}) claims.put(k, String.valueOf(a.get(k)));
        claims.put("isVIP", Boolean.TRUE.equals(a.get("isVIP")) ? "1" : "0");
        claims.put("iat", now());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        String token;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            token = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tokens.put(token, (String) a.get("id"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", token);
        r.put("username", a.get("username"));
        return GSON.toJson(r);
    }

    private Map<String, Object> accountFor(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String id = tokens.get(authorization.substring(7).trim());
        return id == null ? null : find("id", id);
    }

    private Map<String, Object> find(String field, Object value) {
        for (Map<String, Object> a : accounts) {
            Object v = a.get(field);
            if (v instanceof String && ((String) v).equalsIgnoreCase(String.valueOf(value))) return a;
        }
        return null;
    }

    private void send(HttpExchange ex, int status, String type, Object body, String etag) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body
                : ((String) body).getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (etag != null) ex.getResponseHeaders().set("ETag", etag);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
    }

    private String newId() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        return String.format("%024x", new java.math.BigInteger(1, b));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** The body as a JSON object, or null when it is not one */
    private static Map<String, Object> parse(String body) {
        try {
            return GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String error(String message) {
        return GSON.toJson(one("error", message));
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static Object orEmpty(Object o) {
        return o == null ? new LinkedHashMap<String, Object>() : o;
    }

    private static List<Map<String, Object>> orList(List<Map<String, Object>> l) {
        return l == null ? new ArrayList<Map<String, Object>>() : l;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }
}
