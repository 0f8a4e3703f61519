// Stands in for the dealer's HTTP services on port 8000: dealer info (getDealerInfo.asp), proxy
// address lookups (SMAServer ProxyAddressService, MobileService) that point at the TCP trading
// server, and the quote services (GetLastDayQuotes, GetLastSettlementPlans, GetHistoryCycle,
// GetHistoryTikPrice, old-user GetHisQuote) computed from Market's prices. Paths are matched on their
// last segment, so any base URL the app builds works.
package com.taldevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebServer {
    private final Market market;
    private final TradeServer trade;
    private final HttpServer server;
    /** A status (e.g. 403) every request is refused with; 0 answers them. */
    volatile int refuse;

    WebServer(Market market, TradeServer trade, int port) throws IOException {
        this.market = market;
        this.trade = trade;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    int port() { return server.getAddress().getPort(); }

    void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        int status = 200;
        try {
            if (refuse > 0) throw new IllegalStateException("refused");
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (name) {
                case "getDealerInfo.asp": body = dealerInfo(q.getOrDefault("cid", "")); break;
                case "GetProxyAddress": case "GetProxyAddressByCID": case "GetProxyAddressByCIDAndType":
                    body = proxyAddress(); break;
                case "GetLastDayQuotes":
                    body = lastDayQuotes(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); break;
                case "GetLastSettlementPlans": body = settlementPlans(); break;
                case "GetHistoryCycle": body = cycles(q, false); break;
                case "GetHisQuote": body = cycles(q, true); break;
                case "GetHistoryTikPrice": body = ticks(q); break;
                default: status = 404; body = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            status = refuse > 0 ? refuse : 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String date(long ms) { return Market.format(new Date(ms)); }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) Market.put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Companies RTKJYS (real) and demo_12 (demo); their services are this HTTP server. */
    private String dealerInfo(String cid) {
        JSONArray list = new JSONArray();
        String host = "127.0.0.1";
        if (cid.equals("RTKJYS") || cid.equals("demo_12")) {
            boolean real = cid.equals("RTKJYS");
            list.put(obj("cid", cid, "name", real ? "实盘交易商" : "模拟交易商", "host_ip", host, "host_port", port(),
                "user_type", "new", "level", "企业级", "account_pattern", ""));
        }
        return obj("dealerInfo", list).toString();
    }

    private String proxyAddress() {
        return obj("Address", new JSONArray().put(obj("Host", "127.0.0.1", "Port", String.valueOf(trade.port()))))
            .toString();
    }

    private static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) b.insert(0, ' ');
        return b.toString();
    }

    /** Goods code from a symbol: 3-character exchange code then the padded goods code. */
    private String code(String symbol) {
        String s = symbol == null ? "" : symbol;
        if (market.goods(s.trim()) != null) return s.trim();
        return s.length() > 3 ? s.substring(3).trim() : s.trim();
    }

    /** POST body: JSON array of symbols (strings, or objects with Symbol); answers one quote each. */
    private String lastDayQuotes(String body) throws Exception {
        List<String> codes = new ArrayList<>();
        if (body.trim().startsWith("[")) {
            JSONArray req = new JSONArray(body);
            for (int i = 0; i < req.length(); i++) {
                Object o = req.get(i);
                String c = code(o instanceof JSONObject ? ((JSONObject) o).optString("Symbol") : String.valueOf(o));
                if (market.goods(c) != null && !codes.contains(c)) codes.add(c);
            }
        }
        if (codes.isEmpty()) codes.addAll(market.goods.keySet());
        JSONArray out = new JSONArray();
        String now = Market.now();
        for (String c : codes) {
            Market.Goods g = market.goods(c);
            synchronized (market) {
                out.put(obj("Symbol", pad(Market.EXCHANGE, 3) + pad(c, 6), "LastTime", now, "Last", g.bid, "Ask", g.ask(),
                    "Bid", g.bid, "Lowest", g.low, "Highest", g.high, "PreClose", g.preClose));
            }
        }
        return out.toString();
    }

    /** One trading session per goods sort (0..3): 06:00 round the clock to 06:00 the next day, so one is always open. */
    private String settlementPlans() {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < 6) c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long open = c.getTimeInMillis(), close = open + 24 * 3600_000L;
        JSONArray out = new JSONArray();
        for (int sort = 0; sort <= 3; sort++) {
            out.put(obj("ExchangeCode", Market.EXCHANGE, "Sort", sort, "TikKind", 0, "OpenTime", date(open),
                "CloseTime", date(close), "EntryTime", date(open), "SettlementTime", date(close),
                "ExchangeDate", date(open - 6 * 3600_000L)));
        }
        return out.toString();
    }

    /** Cycle codes: Minute, MinuteN, day (new); 1, 2, 3, 4 = 1, 5, 30 minutes, day (old users). */
    private static long period(String cycle, boolean old) {
        if (old) return new long[] {60, 60, 300, 1800, 86400}[Math.max(0, Math.min(4, Integer.parseInt(cycle)))] * 1000L;
        String c = cycle.toLowerCase(Locale.ROOT);
        if (c.startsWith("minute")) return (c.length() > 6 ? Long.parseLong(c.substring(6)) : 1) * 60_000L;
        if (c.startsWith("hour")) return (c.length() > 4 ? Long.parseLong(c.substring(4)) : 1) * 3600_000L;
        if (c.startsWith("week")) return 7 * 86400_000L;
        return 86400_000L;
    }

    private String cycles(Map<String, String> q, boolean old) {
        long period = period(q.getOrDefault(old ? "type" : "cycle", old ? "2" : "Minute5"), old);
        String code = old ? q.getOrDefault("goodsCode", "").trim() : code(q.get("symbol"));
        int n = 360;
        try {
            n = Integer.parseInt(q.getOrDefault("topN", "360"));
        } catch (NumberFormatException e) { /* default */ }
        long from = 0;
        try {
            from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(q.getOrDefault("startTime", "")).getTime();
        } catch (ParseException e) { /* no window */ }
        if (n <= 0) n = from > 0 ? (int) Math.min(2000, (System.currentTimeMillis() - from) / period + 1) : 288;
        if (from > 0 && market.goods(code) != null) from = Math.max(from, market.goods(code).openedAt); // the day's window
        JSONArray out = new JSONArray();
        for (double[] b : market.bars(code, period, n)) {
            if ((long) b[0] < from) break;
            out.put(old ? obj("Open", b[1], "High", b[2], "Low", b[3], "Close", b[4], "LastDateTime", date((long) b[0]))
                : obj("Opened", b[1], "Highest", b[2], "Lowest", b[3], "Closed", b[4], "StartTime", date((long) b[0])));
        }
        return out.toString();
    }

    private String ticks(Map<String, String> q) {
        JSONArray out = new JSONArray();
        for (double[] t : market.recentTicks(code(q.get("symbol")), 200)) {
            out.put(obj("AtTime", date((long) t[0]), "Price", t[1]));
        }
        return out.toString();
    }
}
