/* Stand-in for a storage node of the cloud disk: the node that CloudApi's node list hands out,
 * on the same loopback server. It speaks the engine's wire form (org.dorvavex.network.http): GET
 * /va/queryServiceState and GET /va/downloadFile (bytes, from a "Range: bytes=n-"), POST
 * /va/reqUploadFile (the resource's bytes, with ResHash, FileSize and FileMD5 in the query); the
 * answers that are not data are BSON documents {Code, Message, Data} (Code 0 = success). A
 * request must carry a token the node list issued; an upload must be signed by its sender's key.
 * Uploaded data is kept per resource hash. */
package standin;

import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.dorvavex.tools.BtrSignAndVerifySign;
import org.dorvavex.tools.SHA;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StorageNode {

    public static final String PUBLIC_KEY = "02a1f3c5e7d9b0c2e4f6a8b0c2d4e6f8a0b2c4d6e8f0a2b4c6d8e0f2a4b6c8d0e2";
    public static final String DATA_CENTER = "dc-loopback-1";
    /** MD5 of the received bytes is not the announced one. */
    public static final int MD5_MISMATCH = 101801;
    /** The node holds no such resource. */
    public static final int NOT_FOUND = 101802;
    /** The resource is already held (an upload that needs no data). */
    public static final int EXISTS = 101804;
    /** Token unknown to the node. */
    public static final int BAD_TOKEN = 101805;
    /** Length of the body is not FileSize. */
    public static final int BAD_SIZE = 101806;
    /** The uploader's signature over the node's key and the hash does not verify. */
    public static final int BAD_SIGN = 101807;

    private static final Map<State, StorageNode> REGISTRY = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, byte[]> data = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger();

    public static StorageNode of(State st) {
        synchronized (REGISTRY) {
            return REGISTRY.computeIfAbsent(st, k -> new StorageNode());
        }
    }

    public static StorageNode of(StandInServer s) {
        return of(s.state());
    }

    static void install(StandInServer s) {
        StorageNode n = of(s.state());
        s.route("/va/queryServiceState", n::state);
        s.route("/va/reqUploadFile", n::upload);
        s.route("/va/downloadFile", n::download);
    }

    public synchronized String issueToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    public synchronized boolean holds(String resHash) {
        return resHash != null && data.containsKey(resHash);
    }

    /** The bytes held for a resource, or null. */
    public synchronized byte[] data(String resHash) {
        return data.get(resHash);
    }

    public synchronized int count() {
        return data.size();
    }

    private synchronized boolean tokenOk(Call c) {
        String user = tokens.get(c.header("token"));
        return user != null && user.equals(c.header("vaId"));
    }

    static void bson(Call c, int status, int code, String message, BasicBSONObject d) {
        BasicBSONObject r = new BasicBSONObject("Code", code);
        r.put("Message", message);
        if (d != null) {
            r.put("Data", d);
        }
        c.raw(status, "application/bson", new BasicBSONEncoder().encode(r));
    }

    /** BusyState: the transfers running on the node now. */
    void state(Call c) {
        if (!tokenOk(c)) {
            bson(c, 403, BAD_TOKEN, "token", null);
            return;
        }
        bson(c, 200, 0, "ok", new BasicBSONObject("BusyState", busy.get()));
    }

    void upload(Call c) throws Exception {
        if (!tokenOk(c)) {
            bson(c, 403, BAD_TOKEN, "token", null);
            return;
        }
        busy.incrementAndGet();
        try {
            String hash = c.query("ResHash");
            byte[] body = c.bytes();
            if (!signed(c.query("sign"), c.query("publicKey"), hash)) {
                bson(c, 403, BAD_SIGN, "signature", null);
                return;
            }
            long size = Long.parseLong(c.query("FileSize"));
            if (body.length != size) {
                bson(c, 400, BAD_SIZE, "received " + body.length + " of " + size, null);
                return;
            }
            String md5 = hex(MessageDigest.getInstance("MD5").digest(body));
            if (!md5.equalsIgnoreCase(String.valueOf(c.query("FileMD5")))) {
                bson(c, 400, MD5_MISMATCH, "MD5 " + md5, null);
                return;
            }
            boolean had;
            synchronized (this) {
                had = data.containsKey(hash);
                data.put(hash, body);
            }
            BasicBSONObject d = new BasicBSONObject("ResHash", hash);
            d.put("FileSize", size);
            bson(c, 200, had ? EXISTS : 0, had ? "exists" : "ok", d);
        } finally {
            busy.decrementAndGet();
        }
    }

    void download(Call c) throws Exception {
        if (!tokenOk(c)) {
            bson(c, 403, BAD_TOKEN, "token", null);
            return;
        }
        byte[] bytes = data(c.query("ResHash"));
        if (bytes == null) {
            bson(c, 404, NOT_FOUND, "no such resource", null);
            return;
        }
        int from = 0;
        String range = c.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String s = range.substring(6);
            from = (int) Math.min(bytes.length, Long.parseLong(s.substring(0, s.indexOf('-'))));
        }
        busy.incrementAndGet();
        try {
            byte[] part = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
            c.raw(from > 0 ? 206 : 200, "application/octet-stream", part);
        } finally {
            busy.decrementAndGet();
        }
    }

    /** sign = the uploader's signature of SHA(node key + ResHash), checked with its public key. */
    static boolean signed(String sign, String publicKey, String hash) {
        try {
            return sign != null && publicKey != null && hash != null
                    && BtrSignAndVerifySign.verify(SHA.shaEncode(PUBLIC_KEY + hash), sign, publicKey);
        } catch (Exception e) {
            return false;
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
