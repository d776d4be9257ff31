/* Stand-in for the app's HTTP API server: the pledge area of IUserService (cp/ main figures,
 * cp/config join limits, cp/order/list|info|modify|redeem|priority, cp/queue, extract/user-info,
 * extract/to-pick, extract/pick-log) and the pay gateway of the priority fee (cp/pay/create, the
 * notify URL that commitPay reaches). State per user: pledge orders (amount, docked part, state,
 * queue place, bound address, auto-redeem, priority), the managed sum and its withdrawals. The
 * platform places queued orders as its quota allows, priority orders first. Joining happens on
 * the site's web page: join() is what that page's server call does. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PledgeApi {

    /** No such order of the user, or not in a state the call needs. */
    public static final int ERR_ORDER = 2101;
    /** Too early: cancel before the waiting hours, redeem before the redeem date. */
    public static final int ERR_TIME = 2102;
    /** Withdrawal refused (no bound address, below the minimum, nothing to withdraw). */
    public static final int ERR_PICK = 2103;
    /** Pay order unknown, or its hash is not a matching payment on the chain. */
    public static final int ERR_PAY = 2104;

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private static final Map<State, PledgeApi> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    // ---------------------------------------------------------------- platform settings (tests may change)

    /** The platform's quota in bytes, and the bytes one pledged coin takes. */
    public volatile long totalBytes = 1L << 40;
    public volatile long bytesPerCoin = 1L << 30;
    /** Joins one user may make in 24 hours, and the amount all users may join in 24 hours. */
    public volatile int dayJoins = 3;
    public volatile BigDecimal dayAmount = new BigDecimal("5000");
    /** Cancel of a queued order: hours after payment and fee rate (%). Redeem: term in hours from
     * payment and fee rate (%). */
    public volatile String cancelHours = "24";
    public volatile String cancelRate = "5";
    public volatile String termHours = "720";
    public volatile String redeemRate = "2";
    /** Priority fee rate (%), and the discounted rate that holds between disStart and disEnd. */
    public volatile String priorityRate = "10";
    public volatile String priorityDisRate = "5";
    public volatile long disStart = System.currentTimeMillis();
    public volatile long disEnd = disStart + 30 * DAY;
    /** Withdrawal minimums. */
    public volatile String btdMin = "1";
    public volatile String trc20Min = "10";
    /** The platform's address that receives priority fees. */
    public volatile String payAddress = "zPLEDGEpriorityFeeAddress0000001";

    // ---------------------------------------------------------------- state

    public static class Order {
        public String orderId;
        public String userId;
        public BigDecimal amount;
        public BigDecimal docked = BigDecimal.ZERO;
        /** 2 queued, 3 placed (some or all docked), 4 redeemed, -1 cancelled. */
        public int status = 2;
        public boolean paid = true;
        public int payType;
        public int autoRedeem;
        public String bindAddr;
        /** "0" none, "1" fee order made, "2" fee paid (queued first). */
        public String isPriority = "0";
        public long payDate;
        public long redeemDate;
        public long priorityAt;
        /** Docking steps: amount and createDate (millis) as text. */
        public final List<Map<String, String>> log = new ArrayList<>();
    }

    public static class Pick {
        public String userId;
        public long createAt;
        public String currency;
        public String address;
        public BigDecimal amount;
        /** 0 in process, 1 paid out. */
        public int state;
    }

    /** A priority fee to pay from the wallet (what merchant pay loads by payReqCode). */
    public static class PayOrder {
        public String payReqCode;
        public String businessOrderCode;
        public String subject;
        public String amount;
        public String currency;
        public String address;
        public String payNotifyUrl;
        public String payRemark;
        public String hash;
    }

    public final List<Order> orders = new ArrayList<>();
    public final List<Pick> picks = new ArrayList<>();
    public final Map<String, PayOrder> payOrders = new HashMap<>();
    private final Map<String, BigDecimal> managed = new HashMap<>();
    private final Map<String, BigDecimal> released = new HashMap<>();
    private final Map<String, BigDecimal> lastRelease = new HashMap<>();
    private BigDecimal releasedTotal = BigDecimal.ZERO;
    private BigDecimal lastReleaseTotal = BigDecimal.ZERO;
    private BigDecimal lastRate = BigDecimal.ZERO;
    private State state;

    public static void install(StandInServer s) {
        PledgeApi a = new PledgeApi();
        a.state = s.state();
        AREAS.put(s.state(), a);
        s.route("/cp/", c -> a.user(c, a::main));
        s.route("/cp/config", c -> a.user(c, a::config));
        s.route("/cp/queue", c -> a.user(c, a::queue));
        s.route("/cp/order/list", c -> a.user(c, a::list));
        s.route("/cp/order/info", c -> a.user(c, a::info));
        s.route("/cp/order/modify", c -> a.user(c, a::modify));
        s.route("/cp/order/redeem", c -> a.user(c, a::redeem));
        s.route("/cp/order/priority", c -> a.user(c, a::priority));
        s.route("/cp/pay/create", a::payCreate);
        s.route("/cp/pay/notify", a::payNotify);
        s.route("/extract/user-info", c -> a.user(c, a::extractInfo));
        s.route("/extract/to-pick", c -> a.user(c, a::toPick));
        s.route("/extract/pick-log", c -> a.user(c, a::pickLog));
    }

    public static PledgeApi of(StandInServer s) {
        return AREAS.get(s.state());
    }

    private interface UserHandler {
        void handle(Call c, State.Account a) throws Exception;
    }

    /** Runs the handler for the logged-in user, after the platform has caught up with the clock. */
    private void user(Call c, UserHandler h) throws Exception {
        State.Account a = c.login();
        if (a != null) {
            synchronized (this) {
                tick();
                h.handle(c, a);
            }
        }
    }

    // ---------------------------------------------------------------- platform actions

    /** A paid join of amount (payType 0 BTD, 1 TRC20) as the join page makes it; null when the
     * user's joins for the day or the platform's amount for the day are used up. */
    public synchronized Order join(State.Account a, String amount, int payType) {
        long now = System.currentTimeMillis();
        BigDecimal value = new BigDecimal(amount);
        if (joinsToday(a.userId, now) >= dayJoins || joinedToday(now).add(value).compareTo(dayAmount) > 0) {
            return null;
        }
        Order o = new Order();
        o.orderId = "CP" + now + orders.size();
        o.userId = a.userId;
        o.amount = value;
        o.payType = payType;
        o.bindAddr = payType == 0 ? a.btdAddress : a.trc20Address;
        o.payDate = now;
        o.redeemDate = now + (long) (Double.parseDouble(termHours) * HOUR);
        orders.add(o);
        dock(now);
        return o;
    }

    /** One day's release: every placed order earns perCoin for each docked coin, added to its
     * user's managed sum; withdrawals in process are paid out. Answers the total released. */
    public synchronized BigDecimal release(String perCoin) {
        BigDecimal rate = new BigDecimal(perCoin);
        BigDecimal total = BigDecimal.ZERO;
        lastRelease.clear();
        for (Order o : orders) {
            if (o.status == 3) {
                BigDecimal r = o.docked.multiply(rate);
                lastRelease.merge(o.userId, r, BigDecimal::add);
                managed.merge(o.userId, r, BigDecimal::add);
                released.merge(o.userId, r, BigDecimal::add);
                total = total.add(r);
            }
        }
        for (Pick p : picks) {
            p.state = 1;
        }
        releasedTotal = releasedTotal.add(total);
        lastReleaseTotal = total;
        lastRate = rate;
        return total;
    }

    public synchronized BigDecimal managed(String userId) {
        return managed.getOrDefault(userId, BigDecimal.ZERO);
    }

    public synchronized Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** Auto-redeems the orders that reached their date, then places queued coins. */
    private void tick() {
        long now = System.currentTimeMillis();
        for (Order o : orders) {
            if (o.status == 3 && o.autoRedeem == 1 && o.redeemDate <= now) {
                o.status = 4;
            }
        }
        dock(now);
    }

    /** Places undocked coins while the quota has room: priority orders (by when their fee was
     * paid) before the others (by payment time). */
    private void dock(long now) {
        BigDecimal free = capacity().subtract(docked());
        List<Order> queue = queue();
        for (Order o : queue) {
            if (free.signum() <= 0) {
                break;
            }
            BigDecimal take = o.amount.subtract(o.docked).min(free);
            o.docked = o.docked.add(take);
            o.status = 3;
            free = free.subtract(take);
            Map<String, String> step = new HashMap<>();
            step.put("amount", plain(take));
            step.put("createDate", String.valueOf(now));
            o.log.add(step);
        }
    }

    private List<Order> queue() {
        List<Order> q = new ArrayList<>();
        for (Order o : orders) {
            if ((o.status == 2 || o.status == 3) && o.docked.compareTo(o.amount) < 0) {
                q.add(o);
            }
        }
        q.sort(Comparator.comparing((Order o) -> !"2".equals(o.isPriority))
                .thenComparingLong(o -> "2".equals(o.isPriority) ? o.priorityAt : o.payDate));
        return q;
    }

    private BigDecimal capacity() {
        return BigDecimal.valueOf(totalBytes / bytesPerCoin);
    }

    private BigDecimal docked() {
        BigDecimal d = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.status == 3) {
                d = d.add(o.docked);
            }
        }
        return d;
    }

    private int joinsToday(String userId, long now) {
        int n = 0;
        for (Order o : orders) {
            if (o.userId.equals(userId) && o.payDate > now - DAY) {
                n++;
            }
        }
        return n;
    }

    private BigDecimal joinedToday(long now) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.payDate > now - DAY) {
                sum = sum.add(o.amount);
            }
        }
        return sum;
    }

    private Order own(Call c, State.Account a) throws Exception {
        Order o = order(c.str("orderId"));
        if (o == null || !o.userId.equals(a.userId)) {
            c.fail(ERR_ORDER, "no such order");
            return null;
        }
        return o;
    }

    // ---------------------------------------------------------------- cp/

    /** PledgeMainModel: the platform's quota (bytes) and figures, the user's pledge and releases. */
    private void main(Call c, State.Account a) {
        long now = System.currentTimeMillis();
        BigDecimal mineDocked = BigDecimal.ZERO, mineQueued = BigDecimal.ZERO, canRedeem = BigDecimal.ZERO;
        BigDecimal priorityQueued = BigDecimal.ZERO;
        Set<String> joiners = new HashSet<>();
        for (Order o : orders) {
            boolean live = o.status == 2 || o.status == 3;
            if (live && "2".equals(o.isPriority)) {
                priorityQueued = priorityQueued.add(o.amount.subtract(o.docked));
            }
            if (o.payDate > now - DAY) {
                joiners.add(o.userId);
            }
            if (!o.userId.equals(a.userId) || !live) {
                continue;
            }
            mineDocked = mineDocked.add(o.docked);
            mineQueued = mineQueued.add(o.amount.subtract(o.docked));
            if (o.status == 3 && o.redeemDate <= now) {
                canRedeem = canRedeem.add(o.amount);
            }
        }
        long used = docked().longValue() * bytesPerCoin;
        BigDecimal mineLast = lastRelease.getOrDefault(a.userId, BigDecimal.ZERO);
        BigDecimal mineReleased = released.getOrDefault(a.userId, BigDecimal.ZERO);
        String perTenThousand = plain(lastRate.multiply(BigDecimal.valueOf(10000)));
        JsonObject m = new JsonObject();
        m.addProperty("total", String.valueOf(totalBytes));
        m.addProperty("used", String.valueOf(used));
        m.addProperty("use", String.valueOf(totalBytes - used));
        m.addProperty("priorityQueue", String.valueOf(priorityQueued.longValue() * bytesPerCoin));
        m.addProperty("capacitys", plain(docked()));
        m.addProperty("seedCount", String.valueOf(orders.size()));
        m.addProperty("yesAddCpAmount", plain(joinedToday(now)));
        m.addProperty("yesAddCpUsers", String.valueOf(joiners.size()));
        m.addProperty("minerBtdRitalin", plain(releasedTotal));
        m.addProperty("btdAccumulateManage", plain(releasedTotal));
        m.addProperty("yesTotalBtd", plain(lastReleaseTotal));
        m.addProperty("yesBtdRitalin", plain(lastReleaseTotal));
        m.addProperty("yesTenThousandBtd", perTenThousand);
        m.addProperty("yesBtdAccumulateAp", perTenThousand);
        m.addProperty("ritalinDay", plain(mineLast));
        m.addProperty("yesRitalinDay", plain(mineLast));
        m.addProperty("yesBtd", plain(mineLast));
        m.addProperty("btdRitalin", plain(mineReleased));
        m.addProperty("tBtdRitalin", plain(mineReleased));
        m.addProperty("btdManageSum", plain(managed(a.userId)));
        m.addProperty("dockingAmount", plain(mineDocked));
        m.addProperty("notDockingAmount", plain(mineQueued));
        m.addProperty("amountTotal", plain(mineDocked.add(mineQueued)));
        m.addProperty("canRedeemAmount", plain(canRedeem));
        c.ok(m);
    }

    /** PledgeCpConfigModel: joins left to the user today; whether the day's platform amount is used up. */
    private void config(Call c, State.Account a) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("lastTime", Math.max(0, dayJoins - joinsToday(a.userId, now)));
        m.addProperty("oneDayOverLimit", joinedToday(now).compareTo(dayAmount) >= 0);
        c.ok(m);
    }

    /** PledgeQueueModel: orders waiting for the quota, in the priority queue and in the other. */
    private void queue(Call c, State.Account a) {
        int priority = 0, other = 0;
        for (Order o : queue()) {
            if ("2".equals(o.isPriority)) {
                priority++;
            } else {
                other++;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("priority", priority);
        m.addProperty("other", other);
        c.ok(m);
    }

    /** PledgeOrderResponse: the user's orders newest first, filtered by status, isPay and isRedeem
     * (-1 or absent: any) and paged by pageIndex (from 1) and pageSize; with the fee rules. */
    private void list(Call c, State.Account a) throws Exception {
        long now = System.currentTimeMillis();
        int status = c.integer("status", -1), isPay = c.integer("isPay", -1), isRedeem = c.integer("isRedeem", -1);
        int size = Math.max(1, c.integer("pageSize", 10)), page = Math.max(1, c.integer("pageIndex", 1));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            boolean due = o.status == 3 && o.redeemDate <= now;
            if (o.userId.equals(a.userId) && (status == -1 || o.status == status)
                    && (isPay == -1 || o.paid == (isPay == 1)) && (isRedeem == -1 || due == (isRedeem == 1))) {
                mine.add(0, o);
            }
        }
        mine.sort(Comparator.comparingLong((Order o) -> o.payDate).reversed());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(orderJson(mine.get(i), now));
        }
        JsonObject redeem = new JsonObject();
        redeem.addProperty("bh", cancelHours);
        redeem.addProperty("br", cancelRate);
        redeem.addProperty("dh", termHours);
        redeem.addProperty("dr", redeemRate);
        JsonObject m = new JsonObject();
        m.add("list", list);
        m.add("redeem", redeem);
        c.ok(m);
    }

    private void info(Call c, State.Account a) throws Exception {
        Order o = own(c, a);
        if (o != null) {
            c.ok(orderJson(o, System.currentTimeMillis()));
        }
    }

    /** PledgeModifyReq: bound address and auto-redeem of a queued or placed order. */
    private void modify(Call c, State.Account a) throws Exception {
        Order o = own(c, a);
        if (o == null) {
            return;
        }
        String addr = c.str("bindAddr");
        if ((o.status != 2 && o.status != 3) || addr == null || addr.isEmpty()) {
            c.fail(ERR_ORDER, "order cannot be changed");
            return;
        }
        o.bindAddr = addr;
        o.autoRedeem = c.integer("autoRedeem", 0) == 0 ? 0 : 1;
        c.ok(new JsonObject());
    }

    /** A queued order is cancelled once the waiting hours after payment are over; a placed one is
     * redeemed from its redeem date, which frees its quota for the queue. */
    private void redeem(Call c, State.Account a) throws Exception {
        Order o = own(c, a);
        if (o == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (o.status == 2) {
            if (now < o.payDate + (long) (Double.parseDouble(cancelHours) * HOUR)) {
                c.fail(ERR_TIME, "cancel is possible " + cancelHours + " hours after payment");
                return;
            }
            o.status = -1;
        } else if (o.status == 3) {
            if (now < o.redeemDate) {
                c.fail(ERR_TIME, "the order is not due yet");
                return;
            }
            o.status = 4;
            dock(now);
        } else {
            c.fail(ERR_ORDER, "order cannot be redeemed");
            return;
        }
        c.ok(new JsonObject());
    }

    /** PledgePayResponse for a queued order's priority fee: the gateway's URL and the fields to
     * post to it. */
    private void priority(Call c, State.Account a) throws Exception {
        Order o = own(c, a);
        if (o == null) {
            return;
        }
        if ((o.status != 2 && o.status != 3) || o.docked.compareTo(o.amount) >= 0 || "2".equals(o.isPriority)) {
            c.fail(ERR_ORDER, "order is not waiting in the queue");
            return;
        }
        String base = c.server().baseUrl();
        JsonObject data = new JsonObject();
        data.addProperty("businessOrderCode", o.orderId);
        data.addProperty("subject", "priority " + o.orderId);
        data.addProperty("amount", priorityAmount(o, System.currentTimeMillis()));
        data.addProperty("currency", o.payType == 0 ? "BTD" : "TRC20");
        data.addProperty("payNotifyUrl", base + "/cp/pay/notify");
        JsonObject m = new JsonObject();
        m.addProperty("url", base + "/cp/pay/create");
        m.add("data", data);
        c.ok(m);
    }

    /** The gateway: takes the posted fields (plain JSON) and answers the pay order's payReqCode,
     * host and wallet link. */
    private void payCreate(Call c) throws Exception {
        JsonElement body = c.json();
        JsonObject f = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        synchronized (this) {
            Order o = order(Call.str(f, "businessOrderCode"));
            String amount = Call.str(f, "amount");
            if (o == null || amount == null || "2".equals(o.isPriority)
                    || new BigDecimal(amount).compareTo(new BigDecimal(priorityAmount(o, System.currentTimeMillis()))) != 0) {
                c.fail(ERR_PAY, "invalid pay request");
                return;
            }
            PayOrder p = new PayOrder();
            p.payReqCode = state.newId();
            p.businessOrderCode = o.orderId;
            p.subject = Call.str(f, "subject");
            p.amount = amount;
            p.currency = Call.str(f, "currency");
            p.address = payAddress;
            p.payNotifyUrl = Call.str(f, "payNotifyUrl");
            p.payRemark = "pledge priority " + o.orderId;
            payOrders.put(p.payReqCode, p);
            o.isPriority = "1";
            String host = c.server().baseUrl() + "/";
            String scheme = "TRC20".equals(p.currency) ? "trcw" : "btdw";
            JsonObject m = new JsonObject();
            m.addProperty("payReqCode", p.payReqCode);
            m.addProperty("host", host);
            m.addProperty("link", scheme + "://pay?payReqCode=" + p.payReqCode + "&host=" + host);
            c.ok(m);
        }
    }

    /** commitPay (payReqCode, btrHash): a BTD fee must be a successful payment of at least the
     * amount to the platform's address on the chain node; then the order moves to the priority
     * queue. (TRC20 hashes are taken as sent: there is no TRON node here to ask.) */
    private void payNotify(Call c) throws Exception {
        String code = c.str("payReqCode"), hash = c.str("btrHash");
        synchronized (this) {
            PayOrder p = code == null ? null : payOrders.get(code);
            Order o = p == null ? null : order(p.businessOrderCode);
            if (o == null || hash == null || hash.isEmpty()
                    || ("BTD".equals(p.currency) && !paidOnChain(hash, p))) {
                c.fail(ERR_PAY, "payment not found");
                return;
            }
            p.hash = hash;
            if (!"2".equals(o.isPriority)) {
                o.isPriority = "2";
                o.priorityAt = System.currentTimeMillis();
                dock(o.priorityAt);
            }
            c.ok(new JsonObject());
        }
    }

    private boolean paidOnChain(String hash, PayOrder p) {
        JsonObject tx = ChainNode.of(state).tx(hash);
        if (tx == null || !tx.has("Amount") || !tx.get("Amount").isJsonObject()) {
            return false;
        }
        JsonObject amount = tx.getAsJsonObject("Amount");
        JsonObject meta = tx.has("meta") ? tx.getAsJsonObject("meta") : new JsonObject();
        return "Payment".equals(Call.str(tx, "TransactionType")) && p.address.equals(Call.str(tx, "Destination"))
                && "BTD".equals(Call.str(amount, "currency"))
                && new BigDecimal(Call.str(amount, "value")).compareTo(new BigDecimal(p.amount)) >= 0
                && "tesSUCCESS".equals(Call.str(meta, "TransactionResult"));
    }

    // ---------------------------------------------------------------- extract/

    /** PledgeExtractConfig: the bound addresses, minimums, withdrawals in process and managed sum. */
    private void extractInfo(Call c, State.Account a) {
        BigDecimal standby = BigDecimal.ZERO;
        for (Pick p : picks) {
            if (p.userId.equals(a.userId) && p.state == 0) {
                standby = standby.add(p.amount);
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("btdAddress", a.btdAddress);
        m.addProperty("trc20Address", a.trc20Address);
        m.addProperty("isForbidden", "0");
        m.addProperty("hdtStandbySum", "0");
        m.addProperty("btdStandbySum", plain(standby));
        m.addProperty("btdMin", btdMin);
        m.addProperty("trc20Min", trc20Min);
        m.addProperty("hdtMin", btdMin);
        m.addProperty("btdManageSum", plain(managed(a.userId)));
        c.ok(m);
    }

    /** PledgeCashReq: withdraws the whole managed sum to the bound address of the currency. */
    private void toPick(Call c, State.Account a) throws Exception {
        String currency = c.str("currency");
        boolean btd = "btd".equals(currency);
        String address = btd ? a.btdAddress : a.trc20Address;
        BigDecimal sum = managed(a.userId);
        if ((!btd && !"trc20".equals(currency)) || address == null || address.isEmpty()) {
            c.fail(ERR_PICK, "no address bound for " + currency);
            return;
        }
        if (sum.signum() <= 0 || sum.compareTo(new BigDecimal(btd ? btdMin : trc20Min)) < 0) {
            c.fail(ERR_PICK, "below the minimum");
            return;
        }
        Pick p = new Pick();
        p.userId = a.userId;
        p.createAt = System.currentTimeMillis();
        p.currency = btd ? "BTD" : "TRC20";
        p.address = address;
        p.amount = sum;
        picks.add(p);
        managed.put(a.userId, BigDecimal.ZERO);
        c.ok(new JsonObject());
    }

    /** PledgeCashRecordResponse for a PageReq: the user's withdrawals newest first (pageNo from 1). */
    private void pickLog(Call c, State.Account a) throws Exception {
        int size = Math.max(1, c.integer("pageSize", 10)), page = Math.max(1, c.integer("pageNo", 1));
        List<Pick> mine = new ArrayList<>();
        for (Pick p : picks) {
            if (p.userId.equals(a.userId)) {
                mine.add(0, p);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Pick p = mine.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("createAt", p.createAt);
            r.addProperty("currency", p.currency);
            r.addProperty("amount", plain(p.amount));
            r.addProperty("state", p.state);
            rows.add(r);
        }
        JsonObject m = new JsonObject();
        m.addProperty("count", mine.size());
        m.add("rows", rows);
        c.ok(m);
    }

    // ---------------------------------------------------------------- forms

    private JsonObject orderJson(Order o, long now) {
        boolean discount = now >= disStart && now <= disEnd;
        JsonObject j = new JsonObject();
        j.addProperty("orderId", o.orderId);
        j.addProperty("amount", plain(o.amount));
        j.addProperty("dockingAmount", plain(o.docked));
        j.addProperty("autoRedeem", o.autoRedeem);
        j.addProperty("bindAddr", o.bindAddr);
        j.addProperty("status", o.status);
        j.addProperty("isPriority", o.isPriority);
        j.addProperty("payType", o.payType);
        j.addProperty("payDate", String.valueOf(o.payDate));
        j.addProperty("redeemDate", String.valueOf(o.redeemDate));
        j.addProperty("priorityRate", priorityRate);
        j.addProperty("priorityDisRate", discount ? priorityDisRate : priorityRate);
        j.addProperty("priorityDisSd", String.valueOf(disStart));
        j.addProperty("priorityDisEd", String.valueOf(disEnd));
        j.addProperty("priorityAmount", priorityAmount(o, now));
        j.addProperty("redeemRate", redeemRate);
        j.addProperty("redeemserviceCharge", plain(percent(o.amount, redeemRate)));
        j.add("log", StandInServer.GSON.toJsonTree(o.log));
        return j;
    }

    private String priorityAmount(Order o, long now) {
        return plain(percent(o.amount, now >= disStart && now <= disEnd ? priorityDisRate : priorityRate));
    }

    private static BigDecimal percent(BigDecimal amount, String rate) {
        return amount.multiply(new BigDecimal(rate)).divide(BigDecimal.valueOf(100), 8, RoundingMode.DOWN);
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }
}
