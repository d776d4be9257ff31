/* Stand-in for the app's HTTP API server, node area: the storage nodes (miners) that devices
 * report and users bind, and the node tab's endpoints of IUserService (miner/ overview,
 * miner/list), plus miner/bind that the bind page (bind-node?authCode=..&bindCode=..) calls.
 * Every figure is computed from the nodes held here: counts, capacities, files, countries and the
 * rewards a node earns per whole day since it was bound. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class NodeApi {

    public static final int ERR_PARAM = 2000;
    public static final int ERR_NO_DEVICE = 2401;
    public static final int ERR_BIND_CODE = 2402;
    public static final int ERR_BOUND = 2403;

    /** Reward of one bound node per whole day, per GB of its capacity. */
    static final BigDecimal BTD_PER_GB_DAY = new BigDecimal("0.001");
    static final BigDecimal HDT_PER_GB_DAY = new BigDecimal("0.01");
    static final long DAY = 24L * 3600 * 1000;

    /** A device as it reported itself, and whom it is bound to. */
    public static class Node {
        public String authCode;
        public String bindCode;
        public String country;
        public long capacityGb;
        public long usedGb;
        public long files;
        public boolean online;
        public String userId;     // null until bound
        public String groupName;
        public long boundAt;
    }

    private static final Map<State, NodeApi> REGISTRY = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, Node> nodes = new LinkedHashMap<>();

    /** The nodes of a server's state (one registry per State). */
    public static NodeApi of(State st) {
        synchronized (REGISTRY) {
            NodeApi n = REGISTRY.get(st);
            if (n == null) {
                n = new NodeApi();
                REGISTRY.put(st, n);
            }
            return n;
        }
    }

    public static void install(StandInServer s) {
        NodeApi n = of(s.state());
        s.route("/miner/", n::main);
        s.route("/miner/list", n::list);
        s.route("/miner/bind", n::bind);
    }

    // ---------------------------------------------------------------- devices

    /** A device announces itself (online); a known authCode updates its figures. */
    public synchronized Node report(String authCode, String bindCode, String country, long capacityGb, long usedGb, long files) {
        Node d = nodes.get(authCode);
        if (d == null) {
            d = new Node();
            d.authCode = authCode;
            nodes.put(authCode, d);
        }
        d.bindCode = bindCode;
        d.country = country;
        d.capacityGb = capacityGb;
        d.usedGb = usedGb;
        d.files = files;
        d.online = true;
        return d;
    }

    public synchronized void setOnline(String authCode, boolean online) {
        Node d = nodes.get(authCode);
        if (d != null) {
            d.online = online;
        }
    }

    public synchronized boolean isBound(String authCode) {
        Node d = nodes.get(authCode);
        return d != null && d.userId != null;
    }

    /** Binds a reported device to a user; 1 on success, otherwise the failure code. */
    public synchronized int bind(String authCode, String bindCode, String userId, long when) {
        Node d = authCode == null ? null : nodes.get(authCode);
        if (d == null) {
            return ERR_NO_DEVICE;
        }
        if (bindCode == null || !bindCode.equals(d.bindCode)) {
            return ERR_BIND_CODE;
        }
        if (d.userId != null) {
            return ERR_BOUND;
        }
        d.userId = userId;
        d.groupName = "default";
        d.boundAt = when;
        return 1;
    }

    // ---------------------------------------------------------------- endpoints

    void bind(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        String authCode = c.str("authCode");
        if (authCode == null || c.str("bindCode") == null) {
            c.fail(ERR_PARAM, "authCode and bindCode are required");
            return;
        }
        int r = bind(authCode, c.str("bindCode"), a.userId, System.currentTimeMillis());
        if (r == 1) {
            c.ok(new JsonObject());
        } else {
            c.fail(r, r == ERR_NO_DEVICE ? "no such device" : r == ERR_BIND_CODE ? "wrong bind code" : "device already bound");
        }
    }

    /** NodeMain: the user's nodes and rewards, and the network's figures of this month. */
    void main(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long month = startOf(now, Calendar.DAY_OF_MONTH);
        long week = startOf(now, Calendar.DAY_OF_WEEK);
        JsonObject o = new JsonObject();
        synchronized (this) {
            int all = 0, online = 0, days = 0;
            Set<String> groups = new HashSet<>();
            BigDecimal btd = BigDecimal.ZERO, hdt = BigDecimal.ZERO, yesBtd = BigDecimal.ZERO, yesHdt = BigDecimal.ZERO;
            BigDecimal weekBtd = BigDecimal.ZERO, weekHdt = BigDecimal.ZERO;
            long validGb = 0;
            // the network: every bound node, and this month's additions
            BigDecimal netBtd = BigDecimal.ZERO;
            long totalFiles = 0, addNode = 0, addCap = 0, addUsed = 0, addFile = 0;
            Set<String> countries = new HashSet<>();
            Map<String, Long> firstBind = new HashMap<>();
            for (Node d : nodes.values()) {
                totalFiles += d.files;
                if (d.country != null) {
                    countries.add(d.country);
                }
                if (d.userId == null) {
                    continue;
                }
                int nd = (int) ((now - d.boundAt) / DAY);
                BigDecimal cap = BigDecimal.valueOf(d.capacityGb);
                netBtd = netBtd.add(cap.multiply(BTD_PER_GB_DAY).multiply(BigDecimal.valueOf(nd)));
                Long f = firstBind.get(d.userId);
                firstBind.put(d.userId, f == null ? d.boundAt : Math.min(f, d.boundAt));
                if (d.boundAt >= month) {
                    addNode++;
                    addCap += d.capacityGb;
                    addUsed += d.usedGb;
                    addFile += d.files;
                }
                if (!d.userId.equals(a.userId)) {
                    continue;
                }
                all++;
                if (d.online) {
                    online++;
                    validGb += d.capacityGb;
                }
                groups.add(d.groupName);
                days = Math.max(days, nd);
                btd = btd.add(cap.multiply(BTD_PER_GB_DAY).multiply(BigDecimal.valueOf(nd)));
                hdt = hdt.add(cap.multiply(HDT_PER_GB_DAY).multiply(BigDecimal.valueOf(nd)));
                if (nd >= 1) {
                    yesBtd = yesBtd.add(cap.multiply(BTD_PER_GB_DAY));
                    yesHdt = yesHdt.add(cap.multiply(HDT_PER_GB_DAY));
                }
                // whole days earned since the week began
                long wd = Math.max(0, (now - Math.max(week, d.boundAt)) / DAY);
                weekBtd = weekBtd.add(cap.multiply(BTD_PER_GB_DAY).multiply(BigDecimal.valueOf(Math.min(wd, nd))));
                weekHdt = weekHdt.add(cap.multiply(HDT_PER_GB_DAY).multiply(BigDecimal.valueOf(Math.min(wd, nd))));
            }
            int addUser = 0;
            for (long f : firstBind.values()) {
                if (f >= month) {
                    addUser++;
                }
            }
            o.addProperty("allCount", all);
            o.addProperty("onlineCount", online);
            o.addProperty("offlineCount", all - online);
            o.addProperty("groupCount", groups.size());
            o.addProperty("validPowerSum", tb(validGb));
            o.addProperty("loanPowerSum", tb(0));
            // nothing is claimed through the stand-in: everything earned is still to be claimed
            o.addProperty("btdAccumulateAp", amount(btd));
            o.addProperty("hdtAccumulateAp", amount(hdt));
            o.addProperty("yesBtdAccumulateAp", amount(weekBtd));
            o.addProperty("yesHdtAccumulateAp", amount(weekHdt));
            o.addProperty("btdStandbySum", amount(btd));
            o.addProperty("hdtStandbySum", amount(hdt));
            o.addProperty("minerBtdRitalin", amount(btd));
            o.addProperty("minerHdtRitalin", amount(hdt));
            // phones earn nothing here: the totals are the nodes' rewards
            o.addProperty("tBtdRitalin", amount(BigDecimal.ZERO));
            o.addProperty("tHdtRitalin", amount(BigDecimal.ZERO));
            o.addProperty("btdRitalin", amount(btd));
            o.addProperty("hdtRitalin", amount(hdt));
            o.addProperty("yesBtdRitalin", amount(yesBtd));
            o.addProperty("yesHdtRitalin", amount(yesHdt));
            o.addProperty("yesBtd", amount(yesBtd));
            o.addProperty("yesHdt", amount(yesHdt));
            o.addProperty("ritalinDay", String.valueOf(days));
            o.addProperty("yesRitalinDay", String.valueOf(Math.max(0, days - 1)));
            o.addProperty("totalFile", String.valueOf(totalFiles));
            o.addProperty("sountry", String.valueOf(countries.size()));
            o.addProperty("btd", amount(netBtd));
            o.addProperty("addNode", String.valueOf(addNode));
            o.addProperty("addCapacity", String.valueOf(addCap));
            o.addProperty("addUsedCapacity", String.valueOf(addUsed));
            o.addProperty("addFile", String.valueOf(addFile));
            o.addProperty("addUser", String.valueOf(addUser));
        }
        c.ok(o);
    }

    /** NodeListModel of the user's nodes that are online ("1") or offline ("0"), one page of
     * pageSize from pageindex (1 first); pageSize 0 gives all. */
    void list(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        boolean wantOnline = "1".equals(c.str("isOnline"));
        int size = c.integer("pageSize", 0);
        int page = Math.max(1, c.integer("pageindex", 1));
        long now = System.currentTimeMillis();
        List<Node> mine = new ArrayList<>();
        synchronized (this) {
            for (Node d : nodes.values()) {
                if (a.userId.equals(d.userId) && d.online == wantOnline) {
                    mine.add(d);
                }
            }
        }
        int from = size <= 0 ? 0 : Math.min(mine.size(), (page - 1) * size);
        int to = size <= 0 ? mine.size() : Math.min(mine.size(), from + size);
        JsonArray list = new JsonArray();
        for (Node d : mine.subList(from, to)) {
            long nd = (now - d.boundAt) / DAY;
            BigDecimal cap = BigDecimal.valueOf(d.capacityGb);
            JsonObject m = new JsonObject();
            m.addProperty("name", d.authCode);
            m.addProperty("authCode", d.authCode);
            m.addProperty("isOnline", d.online ? "1" : "0");
            m.addProperty("groupId", d.groupName);
            m.addProperty("groupName", d.groupName);
            m.addProperty("btd", amount(cap.multiply(BTD_PER_GB_DAY).multiply(BigDecimal.valueOf(nd))));
            m.addProperty("hdt", amount(cap.multiply(HDT_PER_GB_DAY).multiply(BigDecimal.valueOf(nd))));
            m.addProperty("count", String.valueOf(nd));
            list.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", mine.size());
        o.add("list", list);
        c.ok(o);
    }

    // ---------------------------------------------------------------- helpers

    /** An amount as plain text with at most two decimals and no trailing zeros ("0", "0.5"). */
    static String amount(BigDecimal v) {
        return v.setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    static String tb(long gb) {
        return BigDecimal.valueOf(gb).divide(BigDecimal.valueOf(1024), 2, RoundingMode.DOWN).toPlainString() + "TB";
    }

    /** Midnight starting the current month (DAY_OF_MONTH) or week (DAY_OF_WEEK). */
    static long startOf(long now, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(field, field == Calendar.DAY_OF_WEEK ? cal.getFirstDayOfWeek() : 1);
        return cal.getTimeInMillis();
    }
}
