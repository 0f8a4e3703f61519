// Stands in for the dealer's back office behind the trading server: goods and their moving prices,
// accounts with funds, positions, limit orders, stop-loss/take-profit orders, closed trades, fund
// transfers, notices and reports. All state lives here; TradeServer and WebServer only translate.
package com.taldevan.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Market {

    /** A tradable goods: bid is the base price, ask = bid + spread ticks. */
    public static final class Goods {
        final String code, group;
        final double tick, unit, marginRate, start;
        final int digits, spread;
        double bid, open, high, low, preClose;
        boolean rights = true; // false: left out of the goods list (no trading rights), its records stay
        long openedAt; // > 0: today's trading began then, later than the session's open
        final List<double[]> ticks = new ArrayList<>(); // {time ms, bid}

        Goods(String code, String group, double price, double tick, int digits, double unit, int spread, double rate) {
            this.code = code; this.group = group; this.tick = tick; this.digits = digits; this.unit = unit;
            this.spread = spread; this.marginRate = rate; this.start = price;
            bid = open = high = low = price; preClose = price - 3 * tick;
            ticks.add(new double[] {System.currentTimeMillis(), price});
        }

        public double ask() { return round(bid + spread * tick, digits); }
        String fmt(double p) { return String.format(Locale.ROOT, "%." + digits + "f", p); }
    }

    static final class Position {
        String no, code, side, date, slNo = "", tpNo = "", slDl = "", tpDl = "";
        double qty, price, charge, sl, tp;
    }

    static final class Order {
        String no, code, side, time, deadline;
        double qty, price, sl, tp, freeze;
    }

    static final class Closed {
        String no, openNo, code, side, openDate, date;
        double qty, openPrice, price, pl, charge;
    }

    static final class Flow {
        String id, type, date, status;
        double amount, before, after;
    }

    /** A customer account; fields are read by tests through Market.account(login). */
    public static final class Account {
        public final String login, password, fundPassword, uid, mid, name, signStatus;
        public double balance, bank = 1000000;
        /** Login reply's ExchBankTypeB2C: "1" (bank accounts by default) = funds moved at the bank only. */
        public String exchBankTypeB2C;
        final double preBalance;
        final List<Position> positions = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Closed> closed = new ArrayList<>();
        final List<Flow> flows = new ArrayList<>();
        final Set<String> readNotices = new HashSet<>();

        Account(String login, String password, String fundPassword, String uid, String name, String sign, double balance) {
            this.login = login; this.password = password; this.fundPassword = fundPassword; this.uid = uid;
            this.mid = "M" + uid; this.name = name; this.signStatus = sign; this.balance = this.preBalance = balance;
            this.exchBankTypeB2C = sign.equals("3") ? "1" : "0";
        }

        public int positionCount() { return positions.size(); }
        public int orderCount() { return orders.size(); }
        public int closedCount() { return closed.size(); }
    }

    /** A message to push to every session of an account: key "id|main|sub" and its Root. */
    static final class Push {
        final Account account; final String key; final JSONObject root;
        Push(Account account, String key, JSONObject root) { this.account = account; this.key = key; this.root = root; }
    }

    static final String EXCHANGE = "100";
    static final String BANK_ID = "0102", BANK_NAME = "演示银行";
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<String[]> notices = new ArrayList<>(); // {Id, Title, Content, PublishDate}
    private final Random random = new Random(20240101L);
    private int serial = 100000;

    Market() {
        add(new Goods("AG", "1", 5800, 1, 0, 15, 6, 0.08));
        add(new Goods("AU", "1", 320.00, 0.01, 2, 1000, 50, 0.05));
        add(new Goods("PT", "2", 280.00, 0.01, 2, 1000, 80, 0.05));
        add(new Goods("CU", "3", 48000, 10, 0, 5, 3, 0.10));
        addAccount(new Account("test", "123456", "111111", "10001", "演示客户", "1", 200000));
        addAccount(new Account("demo2", "654321", "222222", "10002", "第二客户", "2", 100000));
        addAccount(new Account("bank3", "888888", "333333", "10003", "银商客户", "3", 50000));
        String today = now().substring(0, 10);
        notices.add(new String[] {"1", "系统上线通知", "演示交易系统已上线，欢迎使用。", today + " 08:00:00"});
        notices.add(new String[] {"2", "交易时间调整", "本周交易时间为每日 08:00 至次日 04:00。", today + " 08:30:00"});
        notices.add(new String[] {"3", "保证金比例说明", "白银 8%，黄金 5%，铂金 5%，铜 10%。", today + " 09:00:00"});
    }

    private void add(Goods g) { goods.put(g.code, g); }
    private void addAccount(Account a) { accounts.put(a.login, a); }

    public synchronized Account account(String login) { return accounts.get(login); }
    public synchronized Goods goods(String code) { return goods.get(code); }
    /** Lets a goods' trading today begin some minutes ago: its time-share has no bars before that. */
    public synchronized void openLate(String code, int minutesAgo) {
        goods.get(code).openedAt = System.currentTimeMillis() - minutesAgo * 60_000L;
    }
    /** Gives or takes the customers' rights on a goods: the goods list (3006) marks it Rights "0" without them. */
    public synchronized void setRights(String code, boolean on) { goods.get(code).rights = on; }

    static String now() { return format(new Date()); }
    static String format(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(d); }
    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static String qty(double q) { return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q); }
    static double round(double v, int digits) { double f = Math.pow(10, digits); return Math.round(v * f) / f; }
    static double num(JSONObject o, String k) {
        try { return Double.parseDouble(o.optString(k, "0").replace(",", "").trim()); } catch (NumberFormatException e) { return 0; }
    }
    private String nextNo() { return String.valueOf(++serial); }

    // ---------------------------------------------------------------- prices

    /** Moves every goods one random step (-3..+3 ticks) and runs matching; returns the fills to push. */
    public synchronized List<Push> movePrices() {
        List<Push> pushes = new ArrayList<>();
        for (Goods g : goods.values()) {
            double p = round(g.bid + (random.nextInt(7) - 3) * g.tick, g.digits);
            pushes.addAll(setPriceLocked(g, p > g.tick * 10 ? p : g.bid));
        }
        return pushes;
    }

    /** Sets a goods' bid (ask follows by the spread) and runs matching; returns the fills to push. */
    public synchronized List<Push> setPrice(String code, double bid) { return setPriceLocked(goods.get(code), bid); }

    private List<Push> setPriceLocked(Goods g, double bid) {
        g.bid = round(bid, g.digits);
        g.high = Math.max(g.high, g.bid);
        g.low = Math.min(g.low, g.bid);
        g.ticks.add(new double[] {System.currentTimeMillis(), g.bid});
        if (g.ticks.size() > 5000) g.ticks.remove(0);
        return match(g);
    }

    /**
     * Fills limit orders the price has crossed (a buy once the ask is below its price, a sell once
     * the bid is above it: the app places them at the price it shows) and closes positions whose
     * SL/TP is hit.
     */
    private List<Push> match(Goods g) {
        List<Push> pushes = new ArrayList<>();
        for (Account a : accounts.values()) {
            for (Order o : new ArrayList<>(a.orders)) {
                if (!o.code.equals(g.code)) continue;
                boolean buy = o.side.equals("b");
                if (buy ? g.ask() < o.price : g.bid > o.price) {
                    a.orders.remove(o);
                    Position p = openPosition(a, g, o.no, o.side, o.qty, o.price, o.sl, o.tp, o.deadline);
                    pushes.add(new Push(a, "17|17|6004", fill(positionJson(p), null)));
                }
            }
            for (Position p : new ArrayList<>(a.positions)) {
                if (!p.code.equals(g.code)) continue;
                boolean lng = p.side.equals("b");
                double px = lng ? g.bid : g.ask();
                boolean slHit = p.sl > 0 && (lng ? px <= p.sl : px >= p.sl);
                boolean tpHit = p.tp > 0 && (lng ? px >= p.tp : px <= p.tp);
                if (slHit || tpHit) {
                    Closed c = closePosition(a, p, p.qty, px);
                    pushes.add(new Push(a, "17|17|6004", fill(null, closedJson(c))));
                }
            }
        }
        return pushes;
    }

    private static JSONObject fill(JSONObject opened, JSONObject closed) {
        JSONObject r = root(1);
        put(r, "R2", opened == null ? "" : new JSONArray().put(opened));
        put(r, "R3", closed == null ? "" : new JSONArray().put(closed));
        return r;
    }

    /** The goods list as 10|34|3006 answers it. */
    synchronized JSONArray goodsJson() {
        JSONArray r = new JSONArray();
        String time = now();
        for (Goods g : goods.values()) {
            JSONObject o = new JSONObject();
            put(o, "Rights", g.rights ? "1" : "0"); put(o, "RightsValue", "111"); put(o, "GoodsName", g.code); put(o, "GoodsGroup", g.group);
            put(o, "GoodsCode", g.code); put(o, "ExchID", EXCHANGE); put(o, "FCode", g.code); put(o, "BCode", g.code);
            put(o, "MarketValve", "0"); put(o, "HqCode", g.code); put(o, "IsTrade", "1"); put(o, "Open", g.fmt(g.open));
            put(o, "PreClose", g.fmt(g.preClose)); put(o, "LastTime", time); put(o, "OpenCloseStatus", 1);
            put(o, "QuoteType", 0); put(o, "PriceMode", 0); put(o, "LimitPtSub", 5); put(o, "SellPtSub", 0);
            put(o, "BuyPtSub", 0); put(o, "SLPtSub", 5); put(o, "TPPtSub", 5); put(o, "AgreeUnit", (int) g.unit);
            put(o, "High", g.high); put(o, "Low", g.low); put(o, "QuoteRate", 1.0); put(o, "PriceMove", 0.0);
            put(o, "MinUnit", g.tick); put(o, "MaxTradeQty", 100.0); put(o, "MinTradeQty", 1.0); put(o, "Price", g.bid);
            put(o, "Ask", g.ask()); put(o, "Bid", g.bid); put(o, "IncTradeQty", 1.0);
            r.put(o);
        }
        return r;
    }

    /** One quote object per goods, as the 21|0|0 push and the HTTP quote answers carry them. */
    synchronized JSONObject quotePush() {
        JSONArray groups = new JSONArray();
        String time = now();
        for (Goods g : goods.values()) {
            JSONObject q = new JSONObject();
            put(q, "GoodsCode", g.code); put(q, "LastTime", time); put(q, "Last", g.bid); put(q, "Ask", g.ask());
            put(q, "Bid", g.bid); put(q, "High", g.high); put(q, "Low", g.low);
            groups.put(q);
        }
        JSONObject o = new JSONObject();
        put(o, "GoodsQuoteGroup", put(new JSONObject(), "QuoteGroups", groups));
        return o;
    }

    // ---------------------------------------------------------------- account figures

    private double floatPl(Account a) {
        double pl = 0;
        for (Position p : a.positions) pl += pl(p, exitPrice(p));
        return pl;
    }

    private double exitPrice(Position p) {
        Goods g = goods.get(p.code);
        return p.side.equals("b") ? g.bid : g.ask();
    }

    private double pl(Position p, double exit) {
        return round((exit - p.price) * p.qty * goods.get(p.code).unit * (p.side.equals("b") ? 1 : -1), 2);
    }

    private double margin(String code, double price, double qty) {
        Goods g = goods.get(code);
        return round(price * qty * g.unit * g.marginRate, 2);
    }

    private double charge(String code, double price, double qty) {
        return round(price * qty * goods.get(code).unit * 0.0005, 2);
    }

    private double engross(Account a) {
        double m = 0;
        for (Position p : a.positions) m += margin(p.code, p.price, p.qty);
        return m;
    }

    private double freeze(Account a) {
        double m = 0;
        for (Order o : a.orders) m += o.freeze;
        return m;
    }

    /** Funds free for new margin or withdrawal: balance - used - frozen (the app adds the floating P/L). */
    public synchronized double remain(Account a) {
        return round(a.balance - engross(a) - freeze(a), 2);
    }

    /** Adds EngrossMargin, FreezeMargin, LockMargin, RemainMargin and MarketValve to o. */
    private JSONObject margins(Account a, JSONObject o) {
        put(o, "EngrossMargin", money(engross(a))); put(o, "FreezeMargin", money(freeze(a)));
        put(o, "LockMargin", "0.00"); put(o, "RemainMargin", money(remain(a)));
        put(o, "MarketValve", money(a.balance + floatPl(a)));
        return o;
    }

    synchronized JSONObject fundAccount(Account a) {
        JSONObject o = margins(a, new JSONObject());
        put(o, "Mid", a.mid); put(o, "Balance", money(a.balance)); put(o, "FloatPL", money(floatPl(a)));
        JSONObject r = root(1);
        put(r, "R", new JSONArray().put(o));
        return r;
    }

    // ---------------------------------------------------------------- records

    private JSONObject positionJson(Position p) {
        JSONObject o = new JSONObject();
        Goods g = goods.get(p.code);
        put(o, "GoodsCode", p.code); put(o, "BuyOrSell", p.side); put(o, "HolderPrice", g.fmt(p.price));
        put(o, "OrderPrice", g.fmt(p.price)); put(o, "OpenPrice", g.fmt(p.price)); put(o, "Qty", qty(p.qty));
        put(o, "OpenTradeNo", p.no); put(o, "OpenDate", p.date); put(o, "SLOrder", p.slNo); put(o, "TPOrder", p.tpNo);
        put(o, "SLPrice", g.fmt(p.sl)); put(o, "TPPrice", g.fmt(p.tp)); put(o, "SLDeadLine", p.slDl);
        put(o, "TPDeadLine", p.tpDl); put(o, "OpenCharge", money(p.charge));
        put(o, "Margin", money(margin(p.code, p.price, p.qty))); put(o, "FloatPL", money(pl(p, exitPrice(p))));
        return o;
    }

    private JSONObject orderJson(Order o) {
        JSONObject j = new JSONObject();
        Goods g = goods.get(o.code);
        put(j, "GoodsCode", o.code); put(j, "Qty", qty(o.qty)); put(j, "OrderPrice", g.fmt(o.price));
        put(j, "OrderTime", o.time); put(j, "DeadLine", o.deadline); put(j, "TradeNo", o.no);
        put(j, "SLPrice", g.fmt(o.sl)); put(j, "TPPrice", g.fmt(o.tp)); put(j, "FreezeMargin", money(o.freeze));
        put(j, "BuyOrSell", o.side);
        return j;
    }

    private JSONObject closedJson(Closed c) {
        JSONObject j = new JSONObject();
        Goods g = goods.get(c.code);
        put(j, "GoodsCode", c.code); put(j, "OpenTradeNo", c.openNo); put(j, "CloseTradeNo", c.no);
        put(j, "CloseDate", c.date); put(j, "OpenDate", c.openDate); put(j, "Qty", qty(c.qty));
        put(j, "TradePL", money(c.pl)); put(j, "Charge", money(c.charge)); put(j, "HolderPrice", g.fmt(c.openPrice));
        put(j, "ClosePrice", g.fmt(c.price)); put(j, "BuyOrSell", c.side);
        return j;
    }

    private static JSONArray list(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(o);
        return a;
    }

    /** Root with RetCode and R (the string "" when there are no rows). */
    private static JSONObject rows(String name, List<JSONObject> rows) {
        JSONObject r = root(1);
        put(r, name, rows.isEmpty() ? "" : list(rows));
        return r;
    }

    synchronized JSONObject positions(Account a) {
        List<JSONObject> l = new ArrayList<>();
        for (Position p : a.positions) l.add(positionJson(p));
        return rows("R", l);
    }

    synchronized JSONObject limitOrders(Account a) {
        List<JSONObject> l = new ArrayList<>();
        for (Order o : a.orders) l.add(orderJson(o));
        return rows("R", l);
    }

    synchronized JSONObject closedTrades(Account a) {
        List<JSONObject> l = new ArrayList<>();
        for (Closed c : a.closed) l.add(closedJson(c));
        return rows("R", l);
    }

    // ---------------------------------------------------------------- trading

    private Position openPosition(Account a, Goods g, String no, String side, double qty, double price,
                                  double sl, double tp, String deadline) {
        Position p = new Position();
        p.no = no; p.code = g.code; p.side = side; p.qty = qty; p.price = price; p.date = now();
        p.charge = charge(g.code, price, qty);
        a.balance = round(a.balance - p.charge, 2);
        if (sl > 0) { p.sl = sl; p.slNo = nextNo(); p.slDl = deadline; }
        if (tp > 0) { p.tp = tp; p.tpNo = nextNo(); p.tpDl = deadline; }
        a.positions.add(p);
        return p;
    }

    private Closed closePosition(Account a, Position p, double qty, double price) {
        Closed c = new Closed();
        c.no = nextNo(); c.openNo = p.no; c.code = p.code; c.side = p.side.equals("b") ? "s" : "b";
        c.openDate = p.date; c.date = now(); c.qty = qty; c.openPrice = p.price; c.price = price;
        double before = p.qty;
        p.qty = qty;
        c.pl = pl(p, price);
        p.qty = round(before - qty, 6);
        c.charge = charge(p.code, price, qty);
        a.balance = round(a.balance + c.pl - c.charge, 2);
        if (p.qty <= 0) a.positions.remove(p);
        a.closed.add(c);
        return c;
    }

    private Position position(Account a, String no) {
        for (Position p : a.positions) if (p.no.equals(no)) return p;
        return null;
    }

    /** Result of a trading request: the reply Root and the fills to push afterwards. */
    static final class Result {
        final JSONObject root; final List<Push> pushes = new ArrayList<>();
        Result(JSONObject root) { this.root = root; }
    }

    private Result fail(Account a, int code, String message, String flag) {
        JSONObject r = margins(a, root(code));
        put(r, "RetMessage", message); put(r, "TradeFlag", flag); put(r, "R1", "");
        return new Result(r);
    }

    private Result done(Account a, String flag, List<JSONObject> r1) {
        JSONObject r = margins(a, root(1));
        put(r, "TradeFlag", flag); put(r, "R1", r1.isEmpty() ? "" : list(r1));
        return new Result(r);
    }

    /**
     * 10|32|101: TradeFlag "1" market open, "2" limit open (ExPrice = limit), "3" market close of
     * ContractNo/RelationTradeNo (Qty, 0 = all). An empty flag closes when ContractNo or
     * RelationTradeNo names a position, else opens at market. PtSubRange > 0 rejects a market order
     * whose fill price is more than that many ticks away from ExPrice (-76).
     */
    synchronized Result order(Account a, JSONObject q) {
        String flag = q.optString("TradeFlag", "").trim();
        String ref = q.optString("ContractNo", "").trim();
        if (ref.isEmpty()) ref = q.optString("RelationTradeNo", "").trim();
        Position target = position(a, ref);
        double qty = num(q, "Qty"), ex = num(q, "ExPrice"), range = num(q, "PtSubRange");
        if (flag.equals("3") || (flag.isEmpty() && target != null)) {
            if (target == null) return fail(a, -8, "持仓单不存在", flag);
            if (qty <= 0 || qty > target.qty) qty = target.qty;
            Goods g = goods.get(target.code);
            double px = exitPrice(target);
            if (range > 0 && ex > 0 && Math.abs(px - ex) > range * g.tick + 1e-9) return fail(a, -76, "价格已变动", flag);
            Closed c = closePosition(a, target, qty, px);
            Result res = done(a, flag, List.of(closedJson(c)));
            res.pushes.add(new Push(a, "17|17|6004", fill(null, closedJson(c))));
            return res;
        }
        Goods g = goods.get(q.optString("GoodsCode", "").trim());
        String side = q.optString("BuyOrSell", "").trim().toLowerCase(Locale.ROOT);
        if (g == null || !(side.equals("b") || side.equals("s"))) return fail(a, -1, "商品或买卖方向无效", flag);
        if (qty < 1 || qty > 100 || qty != Math.rint(qty)) return fail(a, -1, "委托数量无效", flag);
        double sl = num(q, "SLPrice"), tp = num(q, "TPPrice");
        String deadline = q.optString("Deadline", "").trim();
        if (deadline.isEmpty()) deadline = "1";
        boolean buy = side.equals("b");
        if (flag.equals("2")) {
            if (ex <= 0) return fail(a, -76, "委托价格无效", flag);
            double need = margin(g.code, ex, qty);
            if (need > remain(a)) return fail(a, -7, "可用保证金不足", flag);
            Order o = new Order();
            o.no = nextNo(); o.code = g.code; o.side = side; o.qty = qty; o.price = round(ex, g.digits);
            o.time = now(); o.deadline = deadline; o.sl = sl; o.tp = tp; o.freeze = need;
            a.orders.add(o);
            Result res = done(a, flag, List.of(orderJson(o)));
            res.pushes.addAll(match(g));
            return res;
        }
        double px = buy ? g.ask() : g.bid;
        if (range > 0 && ex > 0 && Math.abs(px - ex) > range * g.tick + 1e-9) return fail(a, -76, "价格已变动", flag);
        if (margin(g.code, px, qty) + charge(g.code, px, qty) > remain(a)) return fail(a, -7, "可用保证金不足", flag);
        if ((sl > 0 && (buy ? sl >= g.bid : sl <= g.ask())) || (tp > 0 && (buy ? tp <= g.bid : tp >= g.ask())))
            return fail(a, -76, "止损止盈价格无效", flag);
        Position p = openPosition(a, g, nextNo(), side, qty, px, sl, tp, deadline);
        Result res = done(a, flag, List.of(positionJson(p)));
        res.pushes.add(new Push(a, "17|17|6004", fill(positionJson(p), null)));
        return res;
    }

    /**
     * 10|25|101: TradeFlag "A" stop loss, "9" take profit, "E" both, on position ContractNo
     * (SLPrice/TPPrice, Deadline); "L"/"M" cancel the stop loss / take profit of position
     * RelationTradeNo (or ContractNo); "K" cancels limit order ContractNo; "2" places a limit open
     * order as in order().
     */
    synchronized Result limit(Account a, JSONObject q) {
        String flag = q.optString("TradeFlag", "").trim();
        if (flag.equals("2")) return order(a, q);
        String no = q.optString("ContractNo", "").trim();
        if (flag.equals("K")) {
            for (Order o : a.orders) {
                if (o.no.equals(no)) {
                    a.orders.remove(o);
                    JSONObject r = new JSONObject();
                    put(r, "GoodsCode", o.code); put(r, "TradeNo", o.no);
                    return done(a, flag, List.of(r));
                }
            }
            return fail(a, -8, "限价单不存在", flag);
        }
        Position p = position(a, q.optString("RelationTradeNo", "").trim());
        if (p == null) p = position(a, no);
        if (p == null) {
            for (Position x : a.positions) if (no.equals(x.slNo) || no.equals(x.tpNo)) p = x;
        }
        if (p == null) return fail(a, -8, "持仓单不存在", flag);
        Goods g = goods.get(p.code);
        List<JSONObject> r1 = new ArrayList<>();
        if (flag.equals("L") || flag.equals("M")) {
            boolean sl = flag.equals("L");
            String cancelled = sl ? p.slNo : p.tpNo;
            if (cancelled.isEmpty()) return fail(a, -8, sl ? "止损单不存在" : "止盈单不存在", flag);
            if (sl) { p.slNo = ""; p.sl = 0; p.slDl = ""; } else { p.tpNo = ""; p.tp = 0; p.tpDl = ""; }
            r1.add(slTpJson(p, cancelled, 0, 0, ""));
            return done(a, flag, r1);
        }
        double sl = num(q, "SLPrice"), tp = num(q, "TPPrice");
        if (!(flag.equals("A") || flag.equals("9") || flag.equals("E")) || (sl <= 0 && tp <= 0))
            return fail(a, -1, "交易标志或价格无效", flag);
        boolean lng = p.side.equals("b");
        double px = exitPrice(p);
        if ((sl > 0 && (lng ? sl >= px : sl <= px)) || (tp > 0 && (lng ? tp <= px : tp >= px)))
            return fail(a, -76, "止损止盈价格无效", flag);
        String deadline = q.optString("Deadline", "").trim();
        if (deadline.isEmpty()) deadline = "1";
        if (sl > 0) {
            p.sl = round(sl, g.digits); p.slNo = nextNo(); p.slDl = deadline;
            r1.add(slTpJson(p, p.slNo, p.sl, 0, deadline));
        }
        if (tp > 0) {
            p.tp = round(tp, g.digits); p.tpNo = nextNo(); p.tpDl = deadline;
            r1.add(slTpJson(p, p.tpNo, 0, p.tp, deadline));
        }
        return done(a, flag, r1);
    }

    private JSONObject slTpJson(Position p, String tradeNo, double sl, double tp, String deadline) {
        JSONObject r = new JSONObject();
        Goods g = goods.get(p.code);
        put(r, "GoodsCode", p.code); put(r, "TradeNo", tradeNo); put(r, "RelationNo", p.no);
        put(r, "SLPrice", g.fmt(sl)); put(r, "TPPrice", g.fmt(tp)); put(r, "DeadLine", deadline);
        return r;
    }

    // ---------------------------------------------------------------- notices

    synchronized JSONObject notices(Account a) {
        List<JSONObject> l = new ArrayList<>();
        for (String[] n : notices) {
            JSONObject o = new JSONObject();
            put(o, "Id", n[0]); put(o, "Title", n[1]); put(o, "Content", n[2]); put(o, "PublishDate", n[3]);
            put(o, "ReadFlag", a.readNotices.contains(n[0]) ? "1" : "0");
            l.add(o);
        }
        return rows("R", l);
    }

    synchronized JSONObject markRead(Account a, String id) {
        for (String[] n : notices) {
            if (n[0].equals(id)) {
                a.readNotices.add(id);
                return root(1);
            }
        }
        JSONObject r = root(-1);
        put(r, "RetMessage", "公告不存在");
        return r;
    }

    // ---------------------------------------------------------------- funds

    /**
     * 10|34|3068, 10|37|5018, 10|37|5056: OutInType "2" in, "6" out, Amount (out may be negative),
     * MoneyPwd. RetCode "1" done, "-16" wrong fund password, "-5020" amount above the bank balance
     * (in) or the free funds (out) with BankRetMsg, "-1" bad amount.
     */
    synchronized JSONObject transfer(Account a, JSONObject q) {
        double amount = Math.abs(num(q, "Amount"));
        boolean in = !q.optString("OutInType", "2").trim().equals("6");
        JSONObject r = new JSONObject();
        if (!a.fundPassword.equals(q.optString("MoneyPwd", ""))) {
            put(r, "RetCode", "-16"); put(r, "BankRetMsg", ""); put(r, "RetMessage", "资金密码错误");
        } else if (amount <= 0) {
            put(r, "RetCode", "-1"); put(r, "BankRetMsg", ""); put(r, "RetMessage", "金额无效");
        } else if (in ? amount > a.bank : amount > remain(a)) {
            put(r, "RetCode", "-5020"); put(r, "BankRetMsg", in ? "银行账户余额不足" : "可出金额不足");
        } else {
            Flow f = new Flow();
            f.id = nextNo(); f.type = in ? "2" : "6"; f.date = now(); f.status = "1"; f.amount = amount;
            f.before = a.balance;
            a.balance = round(a.balance + (in ? amount : -amount), 2);
            a.bank = round(a.bank + (in ? -amount : amount), 2);
            f.after = a.balance;
            a.flows.add(f);
            put(r, "RetCode", "1"); put(r, "BankRetMsg", ""); put(r, "SerialNo", f.id);
        }
        return r;
    }

    /** 10|34|3067, 10|37|5057: Balance = funds free for withdrawal. */
    synchronized JSONObject balance(Account a) {
        JSONObject r = new JSONObject();
        put(r, "RetCode", "1"); put(r, "Balance", money(Math.max(0, remain(a)))); put(r, "BankBalance", money(a.bank));
        return r;
    }

    private static boolean inRange(String date, JSONObject q) {
        String s = day(q.optString("StartTime", "")), e = day(q.optString("EndTime", ""));
        String d = day(date);
        return (s.isEmpty() || d.compareTo(s) >= 0) && (e.isEmpty() || d.compareTo(e) <= 0);
    }

    /** "yyyy-M-d..." (the app's date pickers do not pad) as "yyyy-MM-dd", so dates compare as text. */
    private static String day(String date) {
        String[] p = date.trim().split("[- ]");
        return p.length < 3 ? date : String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** 10|34|3034 (today) and 10|35|4010 (StartTime..EndTime): Record rows of fund requests. */
    synchronized JSONObject transferRequests(Account a, JSONObject q, boolean today) {
        List<JSONObject> l = new ArrayList<>();
        String d = now().substring(0, 10);
        for (Flow f : a.flows) {
            if (today ? !f.date.startsWith(d) : !inRange(f.date, q)) continue;
            JSONObject o = new JSONObject();
            put(o, "Id", f.id); put(o, "BankName", BANK_NAME); put(o, "OutInType", f.type);
            put(o, "Amount", money(f.amount)); put(o, "ApplicationDate", f.date); put(o, "Status", f.status);
            l.add(o);
        }
        return rows("Record", l);
    }

    /** 10|34|3069 (optional StartTime..EndTime): Record rows of signed-account transfers. */
    synchronized JSONObject transferHistory(Account a, JSONObject q) {
        List<JSONObject> l = new ArrayList<>();
        for (Flow f : a.flows) {
            if (!inRange(f.date, q)) continue;
            JSONObject o = new JSONObject();
            // the app names the bank of rows whose EBankId is the login's BankNo; its in-types are 2/4/6/8
            put(o, "EBankId", "6222" + a.uid); put(o, "EOperatorType", f.type.equals("2") ? "2" : "1");
            put(o, "EAmount", money(f.amount));
            put(o, "EDate", f.date); put(o, "RetCode", "0");
            l.add(o);
        }
        return rows("Record", l);
    }

    /** 10|34|3071 / 10|34|3087: the fund account's bank details. */
    synchronized JSONObject bankInfo(Account a) {
        JSONObject r = root(1);
        put(r, "BankId", BANK_ID); put(r, "BankName", BANK_NAME); put(r, "BankNo", "6222" + a.uid);
        put(r, "BankBalance", money(a.bank)); put(r, "CustomerName", a.name);
        return r;
    }

    // ---------------------------------------------------------------- reports

    /**
     * 10|34|3023 (today) and 10|35|4005 (StartTime..EndTime): URs[0] with MFRs, OTs, CTs, LTs; URs is
     * [] for a range that starts after today, which has no report yet.
     */
    synchronized JSONObject report(Account a, JSONObject q, boolean today) {
        String d = now().substring(0, 10);
        if (today) {
            q = new JSONObject();
            put(q, "StartTime", d); put(q, "EndTime", d);
        } else if (day(q.optString("StartTime", "")).compareTo(d) > 0) {
            return put(root(1), "URs", new JSONArray());
        }
        double in = 0, out = 0, closedPl = 0;
        JSONArray mfrs = new JSONArray(), ots = new JSONArray(), cts = new JSONArray(), lts = new JSONArray();
        for (Flow f : a.flows) {
            if (!inRange(f.date, q)) continue;
            if (f.type.equals("2")) in += f.amount; else out += f.amount;
            JSONObject o = new JSONObject();
            put(o, "FlowNo", f.id); put(o, "FlowType", f.type.equals("2") ? "入金" : "出金");
            put(o, "Amount", money(f.amount)); put(o, "BeforeBalance", money(f.before));
            put(o, "AfterBalance", money(f.after)); put(o, "FlowTime", f.date);
            mfrs.put(o);
        }
        for (Position p : a.positions) {
            JSONObject o = positionJson(p);
            put(o, "ReckonPrice", goods.get(p.code).fmt(exitPrice(p))); put(o, "ReckonPl", money(pl(p, exitPrice(p))));
            ots.put(o);
        }
        for (Closed c : a.closed) {
            if (!inRange(c.date, q)) continue;
            closedPl += c.pl;
            JSONObject o = closedJson(c);
            Goods g = goods.get(c.code);
            put(o, "OpenPrice", g.fmt(c.openPrice)); put(o, "CloseCharge", money(c.charge)); put(o, "PL", money(c.pl));
            cts.put(o);
        }
        for (Order o : a.orders) {
            lts.put(put(orderJson(o), "BillType", "1"));
        }
        JSONObject u = margins(a, new JSONObject());
        put(u, "PreBalance", money(a.preBalance)); put(u, "AmountIn", money(in)); put(u, "AmountOut", money(out));
        put(u, "FloatPL", money(floatPl(a))); put(u, "Interest", "0.00"); put(u, "AdjInOut", "0.00");
        put(u, "AmountRoolBack", "0.00"); put(u, "AdjTrade", "0.00"); put(u, "CreditMargin", "0.00");
        put(u, "ReckonValve", money(a.balance + floatPl(a))); put(u, "PL", money(closedPl));
        put(u, "Balance", money(a.balance));
        put(u, "MFRs", mfrs.length() == 0 ? "" : mfrs); put(u, "OTs", ots.length() == 0 ? "" : ots);
        put(u, "CTs", cts.length() == 0 ? "" : cts); put(u, "LTs", lts.length() == 0 ? "" : lts);
        JSONObject r = root(1);
        put(r, "URs", new JSONArray().put(u));
        return r;
    }

    // ---------------------------------------------------------------- charts

    /**
     * Bars of periodMs ending now, newest first: each bar after the goods' first tick is built from
     * the recorded ticks; older bars come from a random walk seeded by goods and period that ends
     * at the first recorded price.
     */
    synchronized List<double[]> bars(String code, long periodMs, int count) {
        Goods g = goods.get(code);
        List<double[]> out = new ArrayList<>(); // {start ms, open, high, low, close}
        if (g == null) return out;
        long first = (long) g.ticks.get(0)[0];
        long end = System.currentTimeMillis() / periodMs * periodMs;
        Random walk = new Random(code.hashCode() * 31L + periodMs);
        int step = (int) Math.max(1, Math.round(Math.sqrt(periodMs / 60_000.0)));
        double prev = g.start;
        int ti = g.ticks.size() - 1;
        for (int i = 0; i < count; i++) {
            long t = end - i * periodMs;
            if (t + periodMs > first) {
                double o = Double.NaN, h = -Double.MAX_VALUE, l = Double.MAX_VALUE, c = Double.NaN;
                while (ti >= 0 && g.ticks.get(ti)[0] >= t + periodMs) ti--;
                int k = ti;
                while (k >= 0 && g.ticks.get(k)[0] >= t) {
                    double p = g.ticks.get(k)[1];
                    if (Double.isNaN(c)) c = p;
                    o = p; h = Math.max(h, p); l = Math.min(l, p);
                    k--;
                }
                if (Double.isNaN(c)) o = c = h = l = ti >= 0 ? g.ticks.get(ti)[1] : g.start;
                prev = o;
                out.add(new double[] {t, o, h, l, c});
            } else {
                double close = prev;
                double open = round(close + (walk.nextInt(11) - 5) * step * g.tick, g.digits);
                double hi = Math.max(open, close) + walk.nextInt(4) * step * g.tick;
                double lo = Math.min(open, close) - walk.nextInt(4) * step * g.tick;
                out.add(new double[] {t, open, round(hi, g.digits), round(lo, g.digits), close});
                prev = open;
            }
        }
        return out;
    }

    /** The most recent recorded ticks, newest first: {time ms, price}. */
    synchronized List<double[]> recentTicks(String code, int count) {
        List<double[]> out = new ArrayList<>();
        Goods g = goods.get(code);
        if (g == null) return out;
        for (int i = g.ticks.size() - 1; i >= 0 && out.size() < count; i--) out.add(g.ticks.get(i));
        return out;
    }

    // ---------------------------------------------------------------- json

    static JSONObject root(int retCode) {
        return put(new JSONObject(), "RetCode", String.valueOf(retCode));
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(k, e);
        }
    }
}
