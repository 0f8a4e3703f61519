// Stands in for the outside world of the jctx app: the dealer's HTTP services (WebServer, port 8000)
// and its TCP trading server (TradeServer, default 9601), sharing one Market. Start it from tests
// with StandIn.start(8000, 0) or run main (8000/9601). Prices move every second and on movePrices().
package com.taldevan.stub;

import java.io.IOException;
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

    /** Drops every TCP connection, as a server restart or network loss would. */
    public void closeAllConnections() { trade.closeAllConnections(); }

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

    public static void main(String[] args) throws Exception {
        StandIn s = start(8000, 9601);
        System.out.println("stand-in: HTTP 127.0.0.1:" + s.httpPort() + ", TCP 127.0.0.1:" + s.tcpPort());
        Thread.currentThread().join();
    }
}
