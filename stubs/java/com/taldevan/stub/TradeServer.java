// Stands in for the dealer's TCP trading server (default port 9601). Frames are the app's own
// format, read and written with the app's PackageCodec/PackageObj and Checksum; after the 1|0|0 key
// exchange, content is AES-encrypted (the app's SecureCipher) with the key this server handed out,
// per connection. Each connection is one session: login, kick, logout, queries, orders, and the
// 21|0|0 quote and 17|17|6004 fill pushes. A request whose funcCode names another function than its
// subclass is refused. Business state lives in Market.
package com.taldevan.stub;

import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Checksum;
import com.taldevan.jctx.mobile_core.utils.SecureCipher;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class TradeServer {
    private final Market market;
    private final ServerSocket server;
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Request keys "id|main|sub" whose replies are held back (tests: a server that does not answer). */
    final Set<String> held = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sessionIds = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();
    final AtomicInteger heartbeats = new AtomicInteger();

    TradeServer(Market market, int port) throws IOException {
        this.market = market;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(this::accept, "stub-tcp-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() { return server.getLocalPort(); }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                Thread t = new Thread(s, "stub-tcp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    void closeAllConnections() {
        for (Session s : sessions) s.close();
    }

    void stop() {
        try { server.close(); } catch (IOException e) { /* ignore */ }
        closeAllConnections();
    }

    /** Sends the current quotes (21|0|0) to every subscribed, logged-in session. */
    void pushQuotes() {
        String quotes = market.quotePush().toString();
        for (Session s : sessions) {
            if (s.subscribed && s.account != null) s.send(21, 0, 0, 0, 0, quotes);
        }
    }

    /** Sends each push to every session logged in to its account. */
    void push(List<Market.Push> pushes) {
        for (Market.Push p : pushes) {
            String[] k = p.key.split("\\|");
            for (Session s : sessions) {
                if (s.account == p.account) {
                    s.send(Integer.parseInt(k[0]), Integer.parseInt(k[1]), Integer.parseInt(k[2]), 0, 0, wrap(p.root));
                }
            }
        }
    }

    static String wrap(JSONObject root) {
        return Market.put(new JSONObject(), "MiTRRoot", Market.put(new JSONObject(), "Root", root)).toString();
    }

    /** Encodes o with the content plain, AES-encrypted under key unless key is null. */
    static byte[] encode(PackageObj o, byte[] plain, String key) throws Exception {
        o.setContent(key != null ? new SecureCipher(key).encrypt(plain) : plain);
        byte[] frame = PackageCodec.encode(o);
        if (key != null) {
            // param 0x01 = encrypted; the checksum covers it, so it is computed again
            int n = frame.length;
            frame[15] = 0x01;
            int crc = Checksum.calculate(frame, 5, n - 8);
            frame[n - 3] = (byte) crc;
            frame[n - 2] = (byte) (crc >> 8);
        }
        return frame;
    }

    final class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private String key;
        volatile Market.Account account;
        volatile boolean subscribed;
        private int token, sessionId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        Market.Account account() { return account; }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] len = new byte[4];
                for (int b = in.read(); b >= 0; b = in.read()) {
                    if (b != 0xFF) continue;
                    in.readFully(len);
                    int n = PackageCodec.bytesToInt(len[0], len[1], len[2], len[3]);
                    if (n < 25 || n > 524288) continue;
                    byte[] frame = new byte[n];
                    frame[0] = (byte) 0xFF;
                    System.arraycopy(len, 0, frame, 1, 4);
                    in.readFully(frame, 5, n - 5);
                    if (frame[n - 1] == (byte) 0xEE) handle(frame);
                }
            } catch (Exception e) {
                // connection ended
            } finally {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            account = null;
            try { socket.close(); } catch (IOException e) { /* ignore */ }
        }

        private void handle(byte[] frame) throws Exception {
            int n = frame.length;
            int crc = (frame[n - 3] & 0xFF) | (frame[n - 2] & 0xFF) << 8;
            if (crc != Checksum.calculate(frame, 5, n - 8)) {
                System.err.println("stub: checksum mismatch, frame dropped");
                return;
            }
            boolean encrypted = frame[15] == 0x01;
            frame[15] = 0; // decrypted below with this session's key, not the codec's static one
            ArrayList<Byte> list = new ArrayList<>(n);
            for (byte b : frame) list.add(b);
            PackageObj p = PackageCodec.parse(list);
            byte[] content = p.getContent();
            if (encrypted && content != null) content = new SecureCipher(key).decrypt(content);
            String k = String.format("%d|%d|%d", p.getMessageID(), p.getMainClassNumber(), p.getSubClassNumber());
            if (k.equals("1|0|0")) {
                StringBuilder sb = new StringBuilder();
                String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
                for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
                send(p, 0, sb.toString(), false);
                key = sb.toString();
                return;
            }
            if (k.equals("0|0|0")) { heartbeats.incrementAndGet(); return; } // heartbeat: counted, no reply
            String text = content == null ? "{}" : new String(content, StandardCharsets.UTF_8).trim();
            JSONObject q = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (q.has("MiTRRoot")) q = q.getJSONObject("MiTRRoot").optJSONObject("Root");
            if (q == null) q = new JSONObject();
            if (k.equals("10|33|4")) {
                login(p, q);
                return;
            }
            Market.Account a = account;
            // a logout needs only this connection's login (the test screen sends it without token and session)
            if (a == null || !k.equals("10|33|2") && (p.getToken() != token || p.getSessionID() != sessionId)) {
                JSONObject r = Market.root(-3);
                Market.put(r, "RetMessage", "会话无效，请重新登录");
                send(p, 3, wrap(r), true);
                return;
            }
            if (held.contains(k)) return;
            if (q.has("funcCode") && !q.optString("funcCode").equals(String.valueOf(p.getSubClassNumber()))) {
                JSONObject r = Market.root(-1);
                Market.put(r, "RetMessage", "功能号与请求不符 " + q.optString("funcCode"));
                send(p, 3, wrap(r), true);
                return;
            }
            JSONObject r;
            Market.Result res = null;
            switch (k) {
                case "10|33|2": account = null; subscribed = false; r = Market.root(1); break;
                case "24|0|0": subscribed = true; r = Market.root(1); break;
                case "25|0|0": subscribed = false; r = Market.root(1); break;
                case "10|34|3001": r = market.fundAccount(a); break;
                case "10|34|3006": r = Market.put(Market.root(1), "R", market.goodsJson()); break;
                case "10|34|3038": r = rules(a); break;
                case "10|34|3003": r = market.positions(a); break;
                case "10|34|3004": r = market.limitOrders(a); break;
                case "10|34|3005": r = market.closedTrades(a); break;
                case "10|32|101": res = market.order(a, q); r = res.root; break;
                case "10|25|101": res = market.limit(a, q); r = res.root; break;
                case "10|34|3008": r = market.notices(a); break;
                case "10|37|5017": r = market.markRead(a, q.optString("Id")); break;
                case "10|34|3068": case "10|37|5018": case "10|37|5056": r = market.transfer(a, q); break;
                case "10|34|3067": case "10|37|5057": r = market.balance(a); break;
                case "10|34|3034": r = market.transferRequests(a, q, true); break;
                case "10|35|4010": r = market.transferRequests(a, q, false); break;
                case "10|34|3069": r = market.transferHistory(a, q); break;
                case "10|34|3071": case "10|34|3087": r = market.bankInfo(a); break;
                case "10|34|3023": r = market.report(a, q, true); break;
                case "10|35|4005": r = market.report(a, q, false); break;
                default:
                    r = Market.root(-1);
                    Market.put(r, "RetMessage", "不支持的功能 " + k);
                    send(p, 3, wrap(r), true);
                    return;
            }
            send(p, 0, wrap(r), true);
            if (res != null) push(res.pushes);
        }

        private void login(PackageObj p, JSONObject q) {
            Market.Account a = market.account(q.optString("LoginId", "").trim());
            if (a == null || !a.password.equals(q.optString("Pwd", ""))) {
                JSONObject r = Market.root(-2);
                Market.put(r, "RetMessage", "用户名或密码错误");
                send(p, 0, wrap(r), true);
                return;
            }
            for (Session s : sessions) {
                if (s != this && s.account == a) {
                    JSONObject r = Market.root(1);
                    Market.put(r, "RetMessage", "您的账号已在别处登录");
                    s.send(4, 0, 1, 0, 0, wrap(r));
                    s.account = null;
                    s.subscribed = false;
                }
            }
            token = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            sessionId = sessionIds.incrementAndGet();
            account = a;
            JSONObject r = Market.root(1);
            Market.put(r, "SessionInfo", Long.toHexString(random.nextLong()));
            Market.put(r, "SessionUid", String.valueOf(sessionId));
            Market.put(r, "Uid", a.uid);
            Market.put(r, "CustomerName", a.name);
            Market.put(r, "SignStatus", a.signStatus);
            Market.put(r, "BankId", Market.BANK_ID);
            Market.put(r, "BankName", Market.BANK_NAME);
            Market.put(r, "BankNo", "6222" + a.uid);
            Market.put(r, "ExchBankTypeB2C", a.exchBankTypeB2C);
            send(p, 0, wrap(r), true);
        }

        /** 10|34|3038: ctrlID 14 loginType, 15 priceText, 16 sessionKey, 17 ticket, 5 tradeCode, 7/8 exchange. */
        private JSONObject rules(Market.Account a) {
            String[][] rows = {{"14", "1"}, {"15", "Last,Ask,Bid,High,Low"}, {"16", Long.toHexString(random.nextLong())},
                {"17", Long.toHexString(random.nextLong())}, {"5", a.mid}, {"7", Market.EXCHANGE}, {"8", "演示交易所"}};
            JSONArray rec = new JSONArray();
            for (String[] row : rows) {
                JSONObject o = Market.put(new JSONObject(), "ctrlID", row[0]);
                rec.put(Market.put(o, "ctrlVal", row[1]));
            }
            return Market.put(Market.root(1), "Record", rec);
        }

        private void send(PackageObj req, int ret, String content, boolean encrypt) {
            write(req.getMessageID(), req.getMainClassNumber(), req.getSubClassNumber(), req.getMessageSerial(), ret,
                content, encrypt);
        }

        void send(int id, int main, int sub, int serial, int ret, String content) {
            write(id, main, sub, serial, ret, content, true);
        }

        private synchronized void write(int id, int main, int sub, int serial, int ret, String content, boolean encrypt) {
            try {
                PackageObj o = new PackageObj();
                o.setMessageID((short) id);
                o.setToken(token);
                o.setSessionID(sessionId);
                o.setMessageParam((byte) 0);
                o.setMessageSerial((short) serial);
                o.setMainClassNumber((byte) main);
                o.setSubClassNumber((short) sub);
                o.setReturnCode((byte) ret);
                out.write(encode(o, content.getBytes(StandardCharsets.UTF_8), encrypt ? key : null));
                out.flush();
            } catch (Exception e) {
                close();
            }
        }
    }
}
