// Stands in for the outside world of the jctx app: the dealer's HTTP services (WebServer, port 8000)
// and its TCP trading server (TradeServer, default 9601), sharing one Market. Start it from tests
// with StandIn.start(8000, 0) or run main (8000/9601). Prices move every second and on movePrices().
package com.taldevan.stub;

import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.SecureCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandIn {
    private final Market market = new Market();
    private final TradeServer trade;
    private final WebServer web;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-prices");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean autoMove = true;

    private StandIn(int httpPort, int tcpPort) throws IOException {
        trade = new TradeServer(market, tcpPort);
        try {
            web = new WebServer(market, trade, httpPort);
        } catch (IOException e) {
            trade.stop();
            throw e;
        }
        timer.scheduleAtFixedRate(() -> {
            if (autoMove) movePrices();
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public static StandIn start(int httpPort, int tcpPort) throws IOException {
        return new StandIn(httpPort, tcpPort);
    }

    public void stop() {
        timer.shutdownNow();
        web.stop();
        trade.stop();
    }

    public int tcpPort() { return trade.port(); }
    public int httpPort() { return web.port(); }
    public Market market() { return market; }

    /** Turns the one-second price timer on or off (movePrices and setPrice still work). */
    public void autoMove(boolean on) { autoMove = on; }

    /** One random price step for every goods, then quote pushes and any fills. */
    public void movePrices() {
        trade.push(market.movePrices());
        trade.pushQuotes();
    }

    /** Sets a goods' bid (ask = bid + spread), then quote pushes and any fills. */
    public void setPrice(String goodsCode, double bid) {
        trade.push(market.setPrice(goodsCode, bid));
        trade.pushQuotes();
    }

    /** Holds back (hold) or answers again (!hold) the replies to requests "id|main|sub", e.g. "10|34|3067". */
    public void holdReplies(String key, boolean hold) {
        if (hold) trade.held.add(key); else trade.held.remove(key);
    }

    /** Drops every TCP connection, as a server restart or network loss would. */
    public void closeAllConnections() { trade.closeAllConnections(); }

    /** Refuses every HTTP request with the status (e.g. 403), or answers them again (0). */
    public void refuseHttp(int status) { web.refuse = status; }

    /** Stops the HTTP services only (quotes, charts), as an HTTP outage would; the TCP server stays. */
    public void stopHttp() { web.stop(); }

    /** Open TCP connections. */
    public int connectionCount() { return trade.sessions.size(); }

    /** TCP sessions logged in to the given account. */
    public int sessionsOf(String login) {
        int n = 0;
        for (TradeServer.Session s : trade.sessions) {
            Market.Account a = s.account();
            if (a != null && a.login.equals(login)) n++;
        }
        return n;
    }

    /** Heartbeats (0|0|0) received so far. */
    public int heartbeats() { return trade.heartbeats.get(); }

    /**
     * Logs an account in from another device: a second TCP client does the key exchange and the
     * 10|33|4 login, then hangs up. Returns the login's RetCode.
     */
    public int loginElsewhere(String login, String password) throws Exception {
        try (Socket s = new Socket("127.0.0.1", tcpPort())) {
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            s.getOutputStream().write(frame(1, 0, 0, new byte[] {0}, null));
            String key = new String(read(in, null), StandardCharsets.UTF_8);
            String q = "{\"MiTRRoot\":{\"Root\":{\"funcCode\":\"4\",\"LoginId\":\"" + login + "\",\"Pwd\":\""
                + password + "\",\"CustomerType\":\"1\"}}}";
            s.getOutputStream().write(frame(10, 33, 4, q.getBytes(StandardCharsets.UTF_8), key));
            String r = new String(read(in, key), StandardCharsets.UTF_8);
            return Integer.parseInt(new org.json.JSONObject(r).getJSONObject("MiTRRoot").getJSONObject("Root")
                .getString("RetCode"));
        }
    }

    private static byte[] frame(int id, int main, int sub, byte[] content, String key) throws Exception {
        PackageObj o = new PackageObj();
        o.setMessageID((short) id);
        o.setMainClassNumber((byte) main);
        o.setSubClassNumber((short) sub);
        return TradeServer.encode(o, content, key);
    }

    private static byte[] read(DataInputStream in, String key) throws Exception {
        while (in.read() != 0xFF) { /* skip to a frame start */ }
        byte[] len = new byte[4];
        in.readFully(len);
        byte[] rest = new byte[PackageCodec.bytesToInt(len[0], len[1], len[2], len[3]) - 5];
        in.readFully(rest);
        byte[] content = java.util.Arrays.copyOfRange(rest, 17, rest.length - 3);
        return rest[10] == 0x01 ? new SecureCipher(key).decrypt(content) : content;
    }

    public static void main(String[] args) throws Exception {
        StandIn s = start(8000, 9601);
        System.out.println("stand-in: HTTP 127.0.0.1:" + s.httpPort() + ", TCP 127.0.0.1:" + s.tcpPort());
        Thread.currentThread().join();
    }
}
