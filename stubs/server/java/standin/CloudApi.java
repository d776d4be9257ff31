/* Stand-in for the app's HTTP API server, cloud area: the cloud user (vsp host: user/getUserInfo,
 * user/modify, user_vip/get-vip-info and the certificate backup user/savePriKey, getPriKey,
 * resetPriKey), the file list of each user (filelist/getVersion, count, listByPage, append and
 * the rebuild calls) and the node list (ard/va/get-ard-list) that sends uploads and downloads to
 * the storage node of StorageNode. The file list is a log of actions, each with its own version;
 * the live tree and the used space are computed from it. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class CloudApi {

    /** The list version the client sent is not the current one: it must sync first. */
    public static final int ERR_VERSION = 5018;
    /** No certificate backed up. */
    public static final int ERR_NO_KEY = 2101;
    /** Lock value of a rebuild that is not running. */
    public static final int ERR_LOCK = 5019;
    public static final long GB = 1024L * 1024 * 1024;
    /** Fields of a list action that go out to other clients. */
    static final String[] WIRE = {"action", "fileID", "parentNodeID", "fileName", "isFile", "type", "updateTime",
            "fileSuffix", "fileSize", "thumbSize", "createDate", "dataCenterId", "other"};

    /** The cloud side of one account. */
    public static class User {
        public final String userId;
        public String bitriceAddress;
        /** Storage limit in GB (the VIP level's). */
        public long limitSpace = 10;
        public String privateKey;
        public long fileVersion;
        public long rebuild;
        /** Every list action, in version order. */
        public final List<JsonObject> log = new ArrayList<>();
        /** Files and folders that exist now, by fileID. */
        public final Map<String, JsonObject> live = new LinkedHashMap<>();
        String lockValue;
        final List<JsonObject> staged = new ArrayList<>();

        User(String userId) {
            this.userId = userId;
        }

        /** Bytes of the files that exist now. */
        public synchronized long useSpace() {
            long sum = 0;
            for (JsonObject o : live.values()) {
                if (isFile(o)) {
                    sum += o.has("fileSize") ? o.get("fileSize").getAsLong() : 0;
                }
            }
            return sum;
        }

        /** The live entries under a folder (direct children). */
        public synchronized List<JsonObject> children(String parentId) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : live.values()) {
                if (parentId.equals(Call.str(o, "parentNodeID"))) {
                    out.add(o);
                }
            }
            return out;
        }

        /** Adds one action with the next version and applies it to the live tree. */
        public synchronized long appendAction(JsonObject item) {
            JsonObject a = new JsonObject();
            for (String f : WIRE) {
                if (item.has(f) && !item.get(f).isJsonNull()) {
                    a.add(f, item.get(f));
                }
            }
            a.addProperty("fileVersion", ++fileVersion);
            log.add(a);
            apply(a);
            return fileVersion;
        }

        void apply(JsonObject a) {
            String id = Call.str(a, "fileID");
            String action = Call.str(a, "action");
            if (id == null || action == null) {
                return;
            }
            JsonObject cur = live.get(id);
            switch (action) {
                case "AppendCreateFile":
                case "AppendCreateFolder":
                    JsonObject o = a.deepCopy();
                    o.addProperty("isFile", "AppendCreateFile".equals(action));
                    live.put(id, o);
                    break;
                case "AppendDelete":
                    remove(id);
                    break;
                case "AppendEditName":
                    if (cur != null) {
                        cur.add("fileName", a.get("fileName"));
                    }
                    break;
                case "AppendMove":
                    if (cur != null) {
                        cur.add("parentNodeID", a.get("parentNodeID"));
                    }
                    break;
                default:
                    break;
            }
        }

        /** A deleted folder takes its contents with it. */
        private void remove(String id) {
            live.remove(id);
            for (JsonObject child : children(id)) {
                remove(Call.str(child, "fileID"));
            }
        }

        static boolean isFile(JsonObject o) {
            return o.has("isFile") && o.get("isFile").getAsBoolean();
        }
    }

    private static final Map<State, CloudApi> REGISTRY = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, User> users = new LinkedHashMap<>();

    public static CloudApi of(State st) {
        synchronized (REGISTRY) {
            return REGISTRY.computeIfAbsent(st, k -> new CloudApi());
        }
    }

    public static CloudApi of(StandInServer s) {
        return of(s.state());
    }

    /** The cloud side of an account (made on first use). */
    public synchronized User user(String userId) {
        return users.computeIfAbsent(userId, User::new);
    }

    public static void install(StandInServer s) {
        CloudApi a = of(s.state());
        s.route("/user/getUserInfo", c -> a.withUser(c, u -> c.ok(a.userModel(u))));
        s.route("/user/modify", a::modify);
        s.route("/user_vip/get-vip-info", c -> a.withUser(c, u -> c.ok(a.vipInfo(u))));
        s.route("/user/savePriKey", a::savePriKey);
        s.route("/user/getPriKey", a::getPriKey);
        s.route("/user/resetPriKey", a::resetPriKey);
        s.route("/filelist/getVersion", c -> a.withUser(c, u -> c.ok(version(u.fileVersion, u.rebuild))));
        s.route("/filelist/count", a::count);
        s.route("/filelist/listByPage", a::listByPage);
        s.route("/filelist/append", a::append);
        s.route("/filelist/lockForRebuild", a::lockForRebuild);
        s.route("/filelist/appendForRebuild", a::appendForRebuild);
        s.route("/filelist/rebuildComplete", a::rebuildComplete);
        s.route("/filelist/cancelRebuild", a::cancelRebuild);
        s.route("/ard/va/get-ard-list", a::ardList);
        StorageNode.install(s);
    }

    interface UserHandler {
        void handle(User u) throws Exception;
    }

    /** Runs the handler for the logged-in account (re-login answer otherwise). */
    void withUser(Call c, UserHandler h) throws Exception {
        State.Account acc = c.login();
        if (acc != null) {
            User u = user(acc.userId);
            synchronized (u) {
                h.handle(u);
            }
        }
    }

    // ---------------------------------------------------------------- user, VIP, certificate

    JsonObject userModel(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("bitriceAddress", u.bitriceAddress);
        o.addProperty("capacity", u.limitSpace * GB);
        o.addProperty("useSpace", u.useSpace());
        o.addProperty("limitSpace", u.limitSpace);
        o.addProperty("isTrusteeship", u.privateKey == null ? 0 : 1);
        return o;
    }

    JsonObject vipInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("spaceLimit", u.limitSpace);
        o.addProperty("baseSpace", u.limitSpace);
        o.addProperty("periodSpace", 0);
        o.addProperty("periodSpaceExpireAt", 0);
        return o;
    }

    void modify(Call c) throws Exception {
        JsonObject d = c.data();
        withUser(c, u -> {
            if (d.has("bitriceAddress")) {
                u.bitriceAddress = Call.str(d, "bitriceAddress");
            }
            c.ok(userModel(u));
        });
    }

    void savePriKey(Call c) throws Exception {
        String key = c.str("privateKey");
        withUser(c, u -> {
            if (key == null || key.isEmpty()) {
                c.fail(2000, "privateKey required");
                return;
            }
            u.privateKey = key;
            c.ok(new JsonObject());
        });
    }

    void getPriKey(Call c) throws Exception {
        withUser(c, u -> {
            if (u.privateKey == null) {
                c.fail(ERR_NO_KEY, "no certificate backed up");
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("privateKey", u.privateKey);
            c.ok(o);
        });
    }

    /** A new certificate: the new address, and the backup of the old key is dropped. */
    void resetPriKey(Call c) throws Exception {
        String address = c.str("bitriceAddress");
        withUser(c, u -> {
            u.bitriceAddress = address;
            u.privateKey = null;
            c.ok(new JsonObject());
        });
    }

    // ---------------------------------------------------------------- file list

    static JsonObject version(long fileVersion, long rebuild) {
        JsonObject o = new JsonObject();
        o.addProperty("fileVersion", fileVersion);
        o.addProperty("rebuild", rebuild);
        return o;
    }

    void count(Call c) throws Exception {
        long from = c.data().has("currVersion") ? c.data().get("currVersion").getAsLong() : 0;
        withUser(c, u -> {
            long n = u.log.stream().filter(a -> a.get("fileVersion").getAsLong() > from).count();
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            c.ok(o);
        });
    }

    /** The actions newer than currVersion, oldest first, one page (from 1) of limit. */
    void listByPage(Call c) throws Exception {
        JsonObject d = c.data();
        long from = d.has("currVersion") ? d.get("currVersion").getAsLong() : 0;
        int page = Math.max(1, Call.integer(d, "page", 1));
        int limit = Math.max(1, Call.integer(d, "limit", 100));
        withUser(c, u -> {
            JsonArray list = new JsonArray();
            long skip = (long) (page - 1) * limit;
            for (JsonObject a : u.log) {
                if (a.get("fileVersion").getAsLong() <= from) {
                    continue;
                }
                if (skip > 0) {
                    skip--;
                } else if (list.size() < limit) {
                    list.add(a.deepCopy());
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            c.ok(o);
        });
    }

    void append(Call c) throws Exception {
        JsonObject d = c.data();
        long cur = d.has("currVersion") ? d.get("currVersion").getAsLong() : -1;
        withUser(c, u -> {
            if (cur != u.fileVersion) {
                c.fail(ERR_VERSION, "file list version " + cur + " is not " + u.fileVersion);
                return;
            }
            for (JsonElement e : items(d)) {
                u.appendAction(e.getAsJsonObject());
            }
            c.ok(version(u.fileVersion, u.rebuild));
        });
    }

    static JsonArray items(JsonObject d) {
        return d.has("list") && d.get("list").isJsonArray() ? d.getAsJsonArray("list") : new JsonArray();
    }

    void lockForRebuild(Call c) throws Exception {
        withUser(c, u -> {
            u.lockValue = UUID.randomUUID().toString();
            u.staged.clear();
            JsonObject o = new JsonObject();
            o.addProperty("lockValue", u.lockValue);
            o.addProperty("rebuildFileVersion", 0);
            c.ok(o);
        });
    }

    void appendForRebuild(Call c) throws Exception {
        JsonObject d = c.data();
        String lock = Call.str(d, "lockValue");
        withUser(c, u -> {
            if (u.lockValue == null || !u.lockValue.equals(lock)) {
                c.fail(ERR_LOCK, "no rebuild under this lock");
                return;
            }
            for (JsonElement e : items(d)) {
                u.staged.add(e.getAsJsonObject());
            }
            JsonObject o = new JsonObject();
            o.addProperty("rebuildFileVersion", u.staged.size());
            c.ok(o);
        });
    }

    /** The staged actions replace the list; the rebuild count goes up. */
    void rebuildComplete(Call c) throws Exception {
        String lock = c.str("lockValue");
        withUser(c, u -> {
            if (u.lockValue == null || !u.lockValue.equals(lock)) {
                c.fail(ERR_LOCK, "no rebuild under this lock");
                return;
            }
            u.log.clear();
            u.live.clear();
            u.fileVersion = 0;
            for (JsonObject a : u.staged) {
                u.appendAction(a);
            }
            u.staged.clear();
            u.lockValue = null;
            u.rebuild++;
            c.ok(version(u.fileVersion, u.rebuild));
        });
    }

    void cancelRebuild(Call c) throws Exception {
        withUser(c, u -> {
            u.staged.clear();
            u.lockValue = null;
            c.ok(new JsonObject());
        });
    }

    // ---------------------------------------------------------------- nodes

    /** The storage node: for an upload it takes the data, for a download it must hold the hash. */
    void ardList(Call c) throws Exception {
        JsonObject d = c.data();
        String resHash = Call.str(d, "resHash");
        String action = Call.str(d, "action");
        withUser(c, u -> {
            StorageNode node = StorageNode.of(c.state());
            if ("download".equals(action) && !node.holds(resHash)) {
                c.fail(5022, "no node holds " + resHash);
                return;
            }
            JsonObject n = new JsonObject();
            n.addProperty("ip", "127.0.0.1");
            n.addProperty("port", c.exchange().getLocalAddress().getPort());
            n.addProperty("token", node.issueToken(u.userId));
            n.addProperty("publicKey", StorageNode.PUBLIC_KEY);
            n.addProperty("dataCenterId", StorageNode.DATA_CENTER);
            n.addProperty("userId", u.userId);
            n.addProperty("isMain", true);
            JsonArray list = new JsonArray();
            list.add(n);
            JsonObject o = new JsonObject();
            o.add("list", list);
            c.ok(o);
        });
    }
}
