/* Stand-in for the app's HTTP API server (with the storage nodes and chain node on the same
 * server): one request and its answer. Reads the client's request envelope (BaseReq as JSON:
 * userId, reqType, appId, url, data) and headers, the session cookie and x-token, and answers in
 * the result envelope that the client's BaseResultEntity reads:
 * {"code":1,"info":"...","data":...,"extraCode":-1} (+ "extraData", "_info" where given). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Call {

    private final StandInServer server;
    private final HttpExchange ex;
    private byte[] body;
    private JsonObject envelope;
    private int status;

    Call(StandInServer server, HttpExchange ex) {
        this.server = server;
        this.ex = ex;
    }

    public StandInServer server() { return server; }

    public State state() { return server.state(); }

    public HttpExchange exchange() { return ex; }

    // ---------------------------------------------------------------- request

    public String method() { return ex.getRequestMethod(); }

    public String path() { return ex.getRequestURI().getPath(); }

    /** A query parameter of the URL (decoded), or null. */
    public String query(String name) {
        return pick(ex.getRequestURI().getRawQuery(), "&", name, true);
    }

    /** The first non-empty value of a request header, or null. The client adds its x-* headers
     * with addHeader, so a header can come twice. */
    public String header(String name) {
        List<String> values = ex.getRequestHeaders().get(name);
        if (values != null) {
            for (String v : values) {
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The value of a request cookie (as sent, not decoded), or null. */
    public String cookie(String name) {
        return pick(ex.getRequestHeaders().getFirst("Cookie"), ";", name, false);
    }

    public byte[] bytes() throws IOException {
        if (body == null) {
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
        }
        return body;
    }

    public String text() throws IOException { return new String(bytes(), StandardCharsets.UTF_8); }

    /** The whole body as JSON (null when it is empty or not JSON). Plain JSON bodies (the chain
     * node's JSON-RPC, the TRON node) are read with this. */
    public JsonElement json() throws IOException {
        String t = text().trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            return new JsonParser().parse(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The request envelope (BaseReq): userId, reqType, appId, url, data. Empty when absent. */
    public JsonObject envelope() throws IOException {
        if (envelope == null) {
            JsonElement e = json();
            envelope = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        return envelope;
    }

    /** The envelope's data as sent: an object, an array, or a JSON text carried as a string
     * (decoded here); null when absent. */
    public JsonElement dataElement() throws IOException {
        JsonElement d = envelope().get("data");
        if (d != null && d.isJsonPrimitive() && d.getAsJsonPrimitive().isString()) {
            try {
                return new JsonParser().parse(d.getAsString());
            } catch (RuntimeException e) {
                return d;
            }
        }
        return d == null || d.isJsonNull() ? null : d;
    }

    /** The envelope's data as an object (empty when there is none). */
    public JsonObject data() throws IOException {
        JsonElement d = dataElement();
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    public <T> T data(Class<T> type) throws IOException { return StandInServer.GSON.fromJson(data(), type); }

    /** A field of the data as text (numbers too), or null; and as an int. */
    public String str(String key) throws IOException { return str(data(), key); }

    public int integer(String key, int def) throws IOException { return integer(data(), key, def); }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int integer(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- session and tokens

    /** The session named by the request's session cookie, or null (none, bad signature, closed). */
    public State.Session session() {
        return state().sessionFromCookie(cookie(State.COOKIE));
    }

    /** The account of a live session, or null. Does not answer. */
    public State.Account user() {
        State.Session s = session();
        return s != null && s.live() ? state().account(s.userId) : null;
    }

    /** The account of a live session; otherwise answers the re-login result (HTTP 401 with code
     * 1000, or 1001 when the same account has logged in elsewhere since) and returns null. */
    public State.Account login() {
        State.Session s = session();
        State.Account a = s != null && s.live() ? state().account(s.userId) : null;
        if (a == null) {
            boolean elsewhere = s != null && s.replaced;
            json(401, result(elsewhere ? State.CODE_ELSEWHERE : State.CODE_NO_LOGIN,
                    elsewhere ? "logged in elsewhere" : "not logged in", null, -1));
        }
        return a;
    }

    /** Opens a session for the account and sets its cookie on this answer. */
    public State.Session openSession(State.Account a) {
        State.Session s = state().openSession(a);
        ex.getResponseHeaders().add("Set-Cookie", State.COOKIE + "=" + state().cookieValue(s) + "; Path=/; HttpOnly");
        return s;
    }

    /** True when the request carries an x-token issued for this bizType (used up here). */
    public boolean verified(String bizType) {
        return state().takeXToken(header("x-token"), bizType);
    }

    // ---------------------------------------------------------------- answers

    /** The result envelope the client's BaseResultEntity reads. */
    public static JsonObject result(int code, String info, Object data, int extraCode) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("info", info);
        if (data != null) {
            r.add("data", data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data));
        }
        r.addProperty("extraCode", extraCode);
        return r;
    }

    /** Success: code 1, extraCode -1 (HttpSubscriber calls onSuccess(data)). */
    public void ok(Object data) { json(200, result(1, "success", data, -1)); }

    /** Success with an extraCode other than -1 (onExtraCodeSuccess where the callback has it). */
    public void ok(Object data, int extraCode) { json(200, result(1, "success", data, extraCode)); }

    /** Failure: HttpSubscriber calls onHttpFail(code, data as JSON, info). */
    public void fail(int code, String info) { json(200, result(code, info, null, -1)); }

    public void fail(int code, String info, Object data) { json(200, result(code, info, data, -1)); }

    /** Code 2123: the request is held until a check is passed. extraData is the client's
     * ExtraData (isBizApi, captchaCheckType, bizType, captchaId, captchaType, tfaId, titleStr,
     * token); isBizApi is true unless given. */
    public void held(JsonObject extraData) {
        JsonObject r = result(State.CODE_HELD, "verification required", null, -1);
        if (!extraData.has("isBizApi")) {
            extraData.addProperty("isBizApi", true);
        }
        r.add("extraData", extraData);
        json(200, r);
    }

    /** Any JSON answer (an object, a JsonElement, or a text that is already JSON). */
    public void json(int status, Object body) {
        String s = body instanceof String ? (String) body : StandInServer.GSON.toJson(
                body instanceof JsonElement ? (JsonElement) body : StandInServer.GSON.toJsonTree(body));
        raw(status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** Any answer. Every answer carries Server-Curr-Mills, which the client takes as server time. */
    public void raw(int status, String contentType, byte[] bytes) {
        if (answered()) {
            throw new IllegalStateException("answered twice: " + path());
        }
        this.status = status;
        try {
            if (contentType != null) {
                ex.getResponseHeaders().set("Content-Type", contentType);
            }
            ex.getResponseHeaders().set("Server-Curr-Mills", String.valueOf(System.currentTimeMillis()));
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    public boolean answered() { return status != 0; }

    public int status() { return status; }

    private static String pick(String text, String sep, String name, boolean decode) {
        String found = null;
        for (String part : text == null ? new String[0] : text.split(sep)) {
            int i = part.indexOf('=');
            String k = (i < 0 ? part : part.substring(0, i)).trim();
            if ((decode ? decode(k) : k).equals(name)) {
                String v = i < 0 ? "" : part.substring(i + 1).trim();
                found = decode ? decode(v) : v;
            }
        }
        return found;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
