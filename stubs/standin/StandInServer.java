// Stands in for the app's own backend server: answers the ApiService endpoints from stubs/server-state.json.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.*;

public class StandInServer {
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static JsonObject st = new JsonObject();
    private static String base = "/";

    public static void start() {
        synchronized (LOCK) {
            if (server != null) return;
            load(System.getProperty("qyad.state", "stubs/server-state.json"));
            try {
                URI u = URI.create(System.getProperty("qyad.server", "http://127.0.0.1:18080/"));
                base = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", u.getPort() < 0 ? 80 : u.getPort()), 0);
                s.createContext("/", StandInServer::handle);
                s.start();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static void load(String path) {
        try {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (LOCK) { st = o; }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonObject state() {
        synchronized (LOCK) { return st; }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (server != null) server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        p = p.startsWith(base) ? p.substring(base.length()) : p.replaceFirst("^/", "");
        JsonElement in;
        try (InputStream is = ex.getRequestBody()) {
            in = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            in = null;
        }
        JsonObject body = in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
        JsonObject r;
        synchronized (LOCK) {
            try { r = answer(p, body); } catch (RuntimeException e) { r = res(500, String.valueOf(e), null); }
        }
        byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static JsonObject answer(String p, JsonObject b) {
        JsonObject err = o(st, "errors");
        if (err.has(p)) return res(500, err.get(p).getAsString(), null);
        JsonObject u = o(st, "user");
        switch (p) {
            case "api/user/info": case "api/user/login": return ok(u);
            case "api/sign/info": return ok(signData());
            case "api/sign/do": {
                JsonObject su = o(o(st, "sign"), "user");
                if (su.get("is_sign").getAsInt() == 1) return res(400, "already signed", null);
                int d = su.get("sevenSignDays").getAsInt();
                JsonArray info = o(st, "sign").getAsJsonArray("info");
                if (d < info.size()) add(u, "coin", info.get(d).getAsJsonObject().get("coin").getAsLong());
                su.addProperty("sevenSignDays", d + 1);
                su.addProperty("is_sign", 1);
                return ok(signData());
            }
            case "api/redrain/info": return ok(o(st, "redrain"));
            case "api/redrain/reward": return reward(b, 28, o(st, "redrain"));
            case "api/task/reward": return reward(b, taskScene(b.has("id") ? b.get("id").getAsLong() : -1), null);
            case "api/drama/reward": return reward(b, b.has("scene") ? b.get("scene").getAsInt() : 0, null);
            case "api/task/ball": return ok(o(st, "ball"));
            case "api/config": return ok(o(st, "config"));
            case "api/drama/config": return ok(o(st, "drama_config"));
            case "api/coin/info": {
                JsonObject c = new JsonObject();
                c.add("coin", u.get("coin"));
                c.add("txq", u.get("txq"));
                return ok(c);
            }
            case "api/task/bubble": return ok(o(st, "bubble"));
            case "api/task/list": {
                JsonObject t = new JsonObject();
                t.add("task_dtjl", o(st, "task_dtjl"));
                return ok(t);
            }
            case "api/welfare": case "api/withdraw/info": case "api/task/status": case "api/ad/status": case "api/banner/config":
                return ok(new JsonObject());
            default: return res(404, "not found", null);
        }
    }

    private static JsonObject reward(JsonObject b, int scene, JsonObject rain) {
        if (!signOk(b)) return res(403, "sign error", null);
        if (rain != null && rain.get("sy_num").getAsInt() <= 0) return res(400, "no red rain left", null);
        if (rain != null) add(rain, "sy_num", -1);
        JsonObject rw = o(o(st, "rewards"), String.valueOf(scene)), u = o(st, "user"), d = new JsonObject();
        long k = rw.has("keyVal") ? rw.get("keyVal").getAsLong() : 0, t = rw.has("txq") ? rw.get("txq").getAsLong() : 0;
        add(u, "coin", k);
        add(u, "txq", t);
        d.addProperty("keyVal", k);
        d.addProperty("txq", t);
        d.add("coin", u.get("coin"));
        d.add("txq_total", u.get("txq"));
        return ok(d);
    }

    private static int taskScene(long id) {
        List<JsonElement> all = new ArrayList<>();
        o(st, "bubble").getAsJsonArray("task_list").forEach(all::add);
        all.add(o(st, "task_dtjl"));
        for (JsonElement e : all) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("id") && t.get("id").getAsLong() == id) return t.get("scene").getAsInt();
        }
        return 7;
    }

    private static boolean signOk(JsonObject b) {
        try {
            String key = System.getProperty("qyad.signKey", "qyad-sign-key"), ts = b.get("timestamp").getAsString();
            byte[] raw = Base64.getDecoder().decode(b.get("payload").getAsString());
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(raw, 0, 16));
            JsonObject pl = JsonParser.parseString(new String(c.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8)).getAsJsonObject();
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder h = new StringBuilder();
            for (byte x : m.doFinal((ts + pl.get("value").getAsString()).getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
            return ts.equals(pl.get("ts").getAsString()) && h.toString().equals(pl.get("sign").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject signData() {
        JsonObject d = new JsonObject();
        d.add("sign", o(st, "sign"));
        return d;
    }

    private static JsonObject o(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static void add(JsonObject o, String k, long v) {
        o.addProperty(k, (o.has(k) ? o.get(k).getAsLong() : 0) + v);
    }

    private static JsonObject ok(JsonElement d) {
        return res(200, "ok", d);
    }

    private static JsonObject res(int code, String msg, JsonElement d) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (d != null) r.add("data", d.deepCopy());
        return r;
    }
}
