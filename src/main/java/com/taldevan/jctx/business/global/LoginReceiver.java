/*
 * Drives the client's login and session sequence from incoming broadcasts and keeps the shared
 * GlobalApplication state in step. onReceive dispatches on the intent action. A received key
 * triggers relogin and sendLogin. A successful login reply stores token, session id and session
 * fields, then starts the keep-alive and a UI-rule service. An account reply fills the account
 * holder and sends the account query, and a goods reply subscribes to quotes, rebuilds the shared
 * goods map and code list, notifies the UI, requests last-day quotes and reschedules a quote
 * refresh on the handler. Each outgoing request is a PackageObj with a JSON body sent through the
 * PackageSender singleton.
 */
package com.taldevan.jctx.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.mobile_core.messaging.ModuleInit;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the login credentials and server address between calls, so setLoginId, setPassword, setIp
 * and setPort have to run before sendLogin; otherwise the login body carries the field defaults.
 */
public class LoginReceiver extends BroadcastReceiver {
    /**
     * Starts as "", so a login sent before setLoginId carries an empty LoginId, and sendLoginBack
     * reports the same empty USERNAME.
     */
    private String loginId = "";
    private String password = "";
    private String ip;
    /**
     * Read only into the login body, where it is sent as decimal text, e.g. 8080 becomes "8080".
     */
    private int port;

    /**
     * Guard for startKeepAlive: while it is true, calls with immediate false send nothing; each
     * send sets it and posts a ClearKeepAliveTask 5000 ms later.
     */
    boolean keepAliveScheduled = false;
    /**
     * Same guard for startAccountQuery, with a ClearAccountQueryTask posted 5000 ms after each
     * send.
     */
    boolean accountQueryScheduled = false;

    /**
     * Created with the receiver and used only for quoteRefreshTask, so removeCallbacks in
     * cancelRequests and in the goods branch act on the same queue the task was posted to.
     */
    Handler handler = new Handler();
    // 行情刷新任务
    Runnable quoteRefreshTask = new QuoteRefreshTask(this);

    /**
     * The bundle is empty, so listeners must read the freshly built goods map and code list from
     * GlobalApplication.
     */
    private void startGoodsBack(Context ctx) {
        Bundle bundle = new Bundle();
        ActivityRouter.sendBroadcast(ctx, "com.taldevan.jctx.GoodsBack", bundle);
    }

    /**
     * onReceive passes 1 on success; on failure the code is the server's RetCode, with its text
     * from CommonUtils.getResultMessage.
     */
    private void sendLoginBack(Context ctx, int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RETCODE", code);
        bundle.putString("MSG", message);
        bundle.putString("USERNAME", getLoginId());
        ActivityRouter.sendBroadcast(ctx, "com.taldevan.jctx.LoginBack", bundle);
    }

    final void sendPushPrice(Context ctx, String[] goodsCodes) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("CODES", goodsCodes);
        ActivityRouter.sendBroadcast(ctx, "com.taldevan.jctx.PushPrice", bundle);
    }

    /**
     * Rebuilds the shared goods map and code list from the server's R array; null input leaves
     * both untouched. A row is kept only when both Rights and RightsValue begin with "1", e.g.
     * "10" and "1" pass, "01" fails.
     */
    private void updateGoodsList(JSONArray r) {
        if (r != null) {
            HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
            ArrayList<String> goodsCodes = GlobalApplication.getInstance().getGoodsCodes();
            // 刷新只换商品信息: 持仓单和限价单留到下次查询
            HashMap<String, Commodity> held = new HashMap<String, Commodity>(goodsMap);
            goodsMap.clear();
            goodsCodes.clear();
            // The hide setting is one string matched with String.contains, so a code is disabled
            // when its text appears anywhere in it, e.g. "A1,B2" disables "B2" and also "B".
            // Disabled goods are still added to the map and the list.
            String excludedCodes = GlobalApplication.getInstance().getSettings().getHideGoods();
            String quoteMode = GlobalApplication.getInstance().getExchangeCode();
            // A JSONException on any row ends the loop: rows already added stay, later rows are
            // missing until the next reply, and the exception is only printed.
            try {
                for (int i = 0; i < r.length(); i++) {
                    String rights = r.getJSONObject(i).getString("Rights");
                    String rightsValue = r.getJSONObject(i).getString("RightsValue");
                    // An empty Rights or RightsValue makes substring throw
                    // StringIndexOutOfBoundsException, which neither this catch nor onReceive's
                    // catches take.
                    rights = rights.substring(0, 1);
                    rightsValue = rightsValue.substring(0, 1);
                    if (rights.equals("1") && rightsValue.equals("1")) {
                        Commodity commodity = new Commodity();
						commodity.setDisplayName(r.getJSONObject(i).getString("GoodsName"));
						commodity.setProductType(r.getJSONObject(i).getString("GoodsGroup"));
						// The code is trimmed before use as the key, so " A1 " and "A1" land on
						// the same entry and match the held copy.
						String code = r.getJSONObject(i).getString("GoodsCode").trim();
						commodity.setGoodsCode(code);
                        if (excludedCodes.contains(code)) {
                            commodity.setEnabled(false);
                        }
                        // The note is built from the code and the exchange code read from
                        // GlobalApplication at this moment; requestLastDayQuotes later sends these
                        // notes.
                        commodity.setNoteText(code, quoteMode);
						commodity.setExchangeCode(r.getJSONObject(i).getString("ExchID"));
						commodity.setFCode(r.getJSONObject(i).getString("FCode"));
						commodity.setBCode(r.getJSONObject(i).getString("BCode"));
						commodity.setMarketValve(r.getJSONObject(i).getString("MarketValve"));
						commodity.setHqCode(r.getJSONObject(i).getString("HqCode"));
						commodity.setTradeFlag(r.getJSONObject(i).getString("IsTrade"));
						commodity.setOpenCloseStatus(r.getJSONObject(i).getInt("OpenCloseStatus"));
						commodity.setQuoteType(r.getJSONObject(i).getInt("QuoteType"));
						commodity.setDecimalMode(r.getJSONObject(i).getInt("PriceMode"));
						commodity.setOpen(r.getJSONObject(i).getString("Open"));
						commodity.setBidPrice(r.getJSONObject(i).getDouble("High"));
						commodity.setOpenPrice(r.getJSONObject(i).getDouble("Low"));
                        double quoteRate = r.getJSONObject(i).getDouble("QuoteRate");
                        // Old users get an ask limit of 1 whatever QuoteRate says; others get
                        // QuoteRate as sent, e.g. 0.5.
                        if (GlobalApplication.getInstance().isOldUser()) {
                            commodity.setAskLimit(1);
                        }else {
                            commodity.setAskLimit(quoteRate);
                        }
						commodity.setBidLimit(r.getJSONObject(i).getDouble("PriceMove"));
						commodity.setTickSize(r.getJSONObject(i).getDouble("MinUnit"));
						commodity.setPreClose(r.getJSONObject(i).getString("PreClose"));
						commodity.setLasttime(r.getJSONObject(i).getString("LastTime").trim());
						commodity.setLimitPtSub(r.getJSONObject(i).getInt("LimitPtSub"));
						commodity.setSellSide(r.getJSONObject(i).getInt("SellPtSub"));
						commodity.setBuySide(r.getJSONObject(i).getInt("BuyPtSub"));
						commodity.setSlPtSub(r.getJSONObject(i).getInt("SLPtSub"));
						commodity.setTpPtSub(r.getJSONObject(i).getInt("TPPtSub"));
						commodity.setAgreeUnit(r.getJSONObject(i).getInt("AgreeUnit"));
						// A null IncTradeQty overrides values set above: the ask limit becomes 1
						// even when QuoteRate was 0.5, and the bid limit becomes 0.0 in place of
						// PriceMove, so the price computations below use 0.0.
						if (r.getJSONObject(i).isNull("IncTradeQty")) {
							commodity.setIncTradeQty("1");
							commodity.setAskLimit(1);
							commodity.setBidLimit(0.0);
						} else {
							// Quantities are kept as the text of a double, so a JSON 2 becomes
							// "2.0".
							commodity.setIncTradeQty(String.valueOf(r.getJSONObject(i).getDouble("IncTradeQty")));
						}
						commodity.setMaxTradeQty(String.valueOf(r.getJSONObject(i).getDouble("MaxTradeQty")));
						commodity.setMinTradeQty(String.valueOf(r.getJSONObject(i).getDouble("MinTradeQty")));
						// 最新价，买价，卖价
						commodity.updateLast(r.getJSONObject(i).getDouble("Price"), 1, 0.0, commodity.getTickSize());
						// updateLast just stored Price, so getLast returns it here; precision, bid
						// limit, tick size and the sell and buy side values passed below were all
						// set above, which is why these calls come after every setter. Each price
						// text is reset to "" before its compute call.
						double ask = r.getJSONObject(i).getDouble("Ask");
						commodity.setAskPriceText("");
						commodity.computeLastPrice(ask, commodity.getLast(), 1.0, commodity.getPrecision(),
								commodity.getBidLimit(), commodity.getTickSize(), commodity.getSellSide());
						double bid = r.getJSONObject(i).getDouble("Bid");
						commodity.setBidPriceText("");
						commodity.computeAskPrice(bid, commodity.getLast(), 1.0, commodity.getPrecision(),
								commodity.getBidLimit(), commodity.getTickSize(), commodity.getBuySide());
						if (held.containsKey(code)) {
							commodity.getPriceLevels().addAll(held.get(code).getPriceLevels());
							commodity.getPositions().addAll(held.get(code).getPositions());
						}
						// List and map are filled together, so the list follows the server's row
						// order; a code repeated in one reply appears twice in the list while the
						// map keeps the last row.
						goodsCodes.add(code);
						goodsMap.put(code, commodity);
					}
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent with an empty bundle; the state reset is done by the caller in onReceive.
     */
    private void sendElsewhereLogin(Context ctx) {
        Bundle bundle = new Bundle();
        ActivityRouter.sendBroadcast(ctx, "com.taldevan.jctx.ElsewhereLogin", bundle);
    }

    /**
     * Returns a fresh QuoteErrorListener bound to this receiver on each call.
     */
    private Response.ErrorListener getQuoteErrorListener() {
        return new QuoteErrorListener(this);
    }

    /**
     * Collects each commodity's note into a JSON array and posts it to the server URL plus
     * "/GetLastDayQuotes". An empty map or an old user sends nothing. The listener receives the
     * same goodsMap and the application context, and that context is also the object
     * cancelRequests passes to ModuleInit.cancel.
     */
    final void requestLastDayQuotes() {
        HashMap<String, Commodity> goodsMap = GlobalApplication.getInstance().getGoodsMap();
        if (!goodsMap.isEmpty()) {
            Context appContext = GlobalApplication.getInstance().getApplicationContext();
            Iterator<Map.Entry<String, Commodity>> it = goodsMap.entrySet().iterator();
            JSONArray array = new JSONArray();
            while (it.hasNext()) {
                Commodity commodity = it.next().getValue();
                String note = commodity.getNote();
                array.put(note);
            }
            if (array.length() > 0) {
                if(!GlobalApplication.getInstance().isOldUser()) {
                    ModuleInit.sendJsonArrayRequest(String.format("%s/GetLastDayQuotes", GlobalApplication.getInstance().getServerUrl()),
                            array, appContext, new LastDayQuoteListener(this, goodsMap, appContext), getQuoteErrorListener());
                }
            }
        }
    }

    /**
     * Keep-alive frame: sub-class 3001 in the header matches funcCode "3001" in the body, and
     * token, session id, Uid, SessionInfo and SessionUid are read from GlobalApplication as the
     * login reply left them.
     */
    private void sendKeepAlive() {
        PackageObj pkgEcho = new PackageObj();
        pkgEcho.setHeader((byte) 255);
        pkgEcho.setMessageID((short) 10);
        pkgEcho.setSessionID(GlobalApplication.getInstance().getPackageSessionId());
        pkgEcho.setMessageParam((byte) 1);
        pkgEcho.setMessageSerial(CommonUtils.nextMessageSerial());
        pkgEcho.setMainClassNumber((byte) 34);
        pkgEcho.setSubClassNumber((short) 3001);
        pkgEcho.setToken(GlobalApplication.getInstance().getToken());
        pkgEcho.setReturnCode((byte) 0);
        JSONObject dataRoot = new JSONObject();
        JSONObject mitRoot = new JSONObject();
        JSONObject Root = new JSONObject();
        try {
            Root.put("funcCode", "3001");
            Root.put("Uid", GlobalApplication.getInstance().getUid());
            Root.put("SerialNumber", CommonUtils.nextSerialNumber());
            Root.put("SessionInfo", GlobalApplication.getInstance().getSessionInfo());
            Root.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
            mitRoot.put("Root", Root);
            dataRoot.put("MiTRRoot", mitRoot);
            // If JSON building or encoding throws, the content is left unset, the error is
            // printed, and the packet is still sent below.
            pkgEcho.setContent(dataRoot.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pkgEcho.setCrc((short) 0);
        pkgEcho.setEnd((byte) 238);
        try {
            // Send failures are printed and dropped; nothing here retries.
            PackageSender.getInstance().sendPackage(pkgEcho);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same frame as the keep-alive but with 3006 in header and body, plus Mid and an empty MIds;
     * all session values are read up front from GlobalApplication.
     */
    private void sendAccountQuery() {
        int sessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String mid = GlobalApplication.getInstance().getMid();
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String uid = GlobalApplication.getInstance().getUid();
        PackageObj pkgEcho = new PackageObj();
        pkgEcho.setHeader((byte) 255);
        pkgEcho.setMessageID((short) 10);
        pkgEcho.setSessionID(sessionId);
        pkgEcho.setMessageParam((byte) 1);
        pkgEcho.setMessageSerial(CommonUtils.nextMessageSerial());
        pkgEcho.setMainClassNumber((byte) 34);
        pkgEcho.setSubClassNumber((short) 3006);
        pkgEcho.setToken(token);
        pkgEcho.setReturnCode((byte) 0);
        JSONObject dataRoot = new JSONObject();
        JSONObject mitRoot = new JSONObject();
        JSONObject Root = new JSONObject();
        try {
            Root.put("funcCode", "3006");
            Root.put("Mid", mid);
            Root.put("SerialNumber", CommonUtils.nextSerialNumber());
            Root.put("SessionInfo", sessionInfo);
            Root.put("SessionUid", sessionUid);
            Root.put("Uid", uid);
            Root.put("MIds", "");
            mitRoot.put("Root", Root);
            dataRoot.put("MiTRRoot", mitRoot);
            pkgEcho.setContent(dataRoot.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pkgEcho.setCrc((short) 0);
        pkgEcho.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(pkgEcho);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any pending quote refresh and calls ModuleInit.cancel with the application context,
     * the same object requestLastDayQuotes passes to sendJsonArrayRequest.
     */
    public void cancelRequests() {
        handler.removeCallbacks(quoteRefreshTask);
        ModuleInit.cancel((Object) GlobalApplication.getInstance().getApplicationContext());
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * immediate true sends even while a send is scheduled; each send posts its own
     * ClearKeepAliveTask through a new Handler, which binds to the calling thread's Looper.
     */
    public void startKeepAlive(boolean immediate) {
        if (immediate || (!keepAliveScheduled)) {
            sendKeepAlive();
            keepAliveScheduled = true;
            new Handler().postDelayed(new ClearKeepAliveTask(this), 5000L);
        }
    }

    /**
     * Login state is set to 0 before the request goes out, so the state reads 0 until a login
     * reply arrives.
     */
    public void relogin() {
        GlobalApplication.getInstance().setLoginState(0);
        sendLogin();
    }

    public void setLoginId(String value) {
        loginId = value;
    }

    /**
     * Works like startKeepAlive with its own flag; the account branch of onReceive calls it with
     * true, so that path always sends.
     */
    public void startAccountQuery(boolean immediate) {
        if (immediate || (!accountQueryScheduled)) {
            sendAccountQuery();
            accountQueryScheduled = true;
            new Handler().postDelayed(new ClearAccountQueryTask(this), 5000L);
        }
    }

    /**
     * The login goes out with session id 0 and no token set, because both arrive in the login
     * reply and are stored by onReceive. The body adds fixed version, client type and app id
     * values, the app version from resources and the GUID.
     */
    public void sendLogin() {
        PackageObj pkgLogin = new PackageObj();
        pkgLogin.setMessageID((short) 10);
        pkgLogin.setSessionID(0);
        pkgLogin.setMessageParam((byte) 1);
        pkgLogin.setMessageSerial(CommonUtils.nextMessageSerial());
        pkgLogin.setMainClassNumber((byte) 33);
        pkgLogin.setSubClassNumber((short) 4);
        pkgLogin.setReturnCode((byte) 0);

        // 打包登录请求
        JSONObject dataRoot = new JSONObject();
        JSONObject mitRoot = new JSONObject();
        JSONObject Root = new JSONObject();
        try {
            Root.put("funcCode", "4");
            Root.put("LoginId", getLoginId());
            Root.put("Pwd", getPassword());
            Root.put("CustomerType", "1");
            Root.put("Ip", getIp());
            Root.put("Port", String.valueOf(getPort()));
            Root.put("SerialNumber", CommonUtils.nextSerialNumber());
            Root.put("Version", "4.0");
            Root.put("LoginClientType", "6");
            Root.put("AppId", "602");
            Root.put("AppVsn", GlobalApplication.getInstance().getResources().getString(R.string.vsn_no));
            Root.put("GUID", GlobalApplication.getInstance().getGuid());
            mitRoot.put("Root", Root);
            dataRoot.put("MiTRRoot", mitRoot);

            String content = dataRoot.toString();
            // Logs only that a login is being sent, not the body.
            Logger.info("LoginReceiver", "发送登录请求");
            pkgLogin.setContent(content.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 发送登录请求
        try {
            PackageSender.getInstance().sendPackage(pkgLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String value) {
        password = value;
    }

    /**
     * Subscribes to quotes for all goods: IsAllGoods is "1" and the code array is left empty. The
     * message serial and class numbers are 0, and the end byte 0xEE equals the 238 used by the
     * other packets.
     */
    public void sendSubscribe() {
        int sessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        PackageObj pkgSubscribe = new PackageObj();
        pkgSubscribe.setMessageID((short) 24);
        pkgSubscribe.setSessionID(sessionId);
        pkgSubscribe.setMessageParam((byte) 1);
        pkgSubscribe.setMessageSerial((short) 0);
        pkgSubscribe.setMainClassNumber((byte) 0);
        pkgSubscribe.setSubClassNumber((short) 0);
        pkgSubscribe.setToken(token);
        pkgSubscribe.setReturnCode((byte) 0);
        JSONObject temp = new JSONObject();
        try {
            temp.put("IsAllGoods", "1");
            JSONArray codeArray = new JSONArray();
            temp.put("SubscribeGoodsCode", codeArray);
            String content = temp.toString();
            Logger.info("LoginReceiver", String.format("行情订阅请求:%s", content));
            pkgSubscribe.setContent(content.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pkgSubscribe.setCrc((short) 0);
        pkgSubscribe.setEnd((byte) 0xEE);
        try {
            PackageSender.getInstance().sendPackage(pkgSubscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action is checked; the first branch never uses it, and every other
        // branch reads its content.
        PackageObj pkg = intent.getParcelableExtra("BUNDLE_PACKAGE");
        try {
            if (intent.getAction().equals("com.taldevan.jctx.sqmcx")) {
                Logger.info("LoginReceiver", "授权码有效");
                sendLoginBack(context, 1, "");
            } else if (intent.getAction().equals("com.taldevan.jctx.bcdl")) {
                // The content is only logged. The reset follows: device id cleared, token 0, login
                // state 2, listeners notified, then the connection closed.
                String content = String.format("%s", new String(pkg.getContent(), "UTF-8"));
                Logger.info("LoginReceiver", String.format("别处登录：%s", content));
                // 清除设备ID
                GlobalApplication.getInstance().clearDeviceId();
                GlobalApplication.getInstance().setToken(0);
                GlobalApplication.getInstance().setLoginState(2);
                // 别处登陆返回
                sendElsewhereLogin(context);
                PackageSender.getInstance().disconnect();
                Logger.info("LoginReceiver", "别处登录");
            } else if (intent.getAction().equals("com.taldevan.jctx.my")) {
                // The key is stored in PackageCodec's static field before relogin sends the login,
                // so it is already set when the login packet is built.
                PackageCodec.key = new String(pkg.getContent(), "UTF-8");
                Logger.info("LoginReceiver", "获取密钥成功");
                // 密钥传输完成后登录服务器
                relogin();
            } else if (intent.getAction().equals("com.taldevan.jctx.yhdl")) {
                String content = String.format("%s", new String(pkg.getContent(), "UTF-8"));
                Logger.info("LoginReceiver", String.format("登录返回：%s", content));
                // Token and session id are taken from the reply header before RetCode is checked,
                // so a failed login replaces them too.
                GlobalApplication.getInstance().setToken(pkg.getToken());
                GlobalApplication.getInstance().setPackageSessionId(pkg.getSessionID());
                JSONObject dataRoot = new JSONObject(content);
                JSONObject mitRoot = dataRoot.getJSONObject("MiTRRoot");
                JSONObject Root = mitRoot.getJSONObject("Root");
                int retCode = Root.getInt("RetCode");
                if (retCode == 1) {
                    GlobalApplication.getInstance().setLoginState(1);
                    GlobalApplication.getInstance().setSessionInfo(Root.getString("SessionInfo"));
                    GlobalApplication.getInstance().setSessionUid(Root.getString("SessionUid"));
                    GlobalApplication.getInstance().setUid(Root.getString("Uid"));
                    GlobalApplication.getInstance().setCustomerName(Root.getString("CustomerName"));
                    //保存黄金递延返回数据
                    if(!Root.isNull("SignStatus")) {
                        GlobalApplication.getInstance().getToGoldData().setSignStatus(Root.getString("SignStatus"));
                    }
                    if(!Root.isNull("BankId")) {
                        GlobalApplication.getInstance().getToGoldData().setBankId(Root.getString("BankId"));
                    }
                    if(!Root.isNull("BankName")) {
                        GlobalApplication.getInstance().getToGoldData().setBankName(Root.getString("BankName"));
                    }
                    if(!Root.isNull("BankNo")) {
                        GlobalApplication.getInstance().getToGoldData().setBankNo(Root.getString("BankNo"));
                    }
                    if(!Root.isNull("ExchBankTypeB2C")) {
                        GlobalApplication.getInstance().getToGoldData().setExchBankTypeB2C(Root.getString("ExchBankTypeB2C"));
                    }

                    Logger.info("LoginReceiver", "登录成功!");
                    GlobalApplication.getInstance().setLoginState(1);
                    // After listeners are told of success, a keep-alive is sent at once and the
                    // QueryUIRule service is started.
                    sendLoginBack(context, 1, "");
                    // 发送keep-alive包
                    startKeepAlive(true);
                    // 界面规则带来交易所代码: 商品列表的报价代码和图表的结算计划都要用它
                    context.startService(new Intent("com.taldevan.jctx.QueryUIRule").setClass(context, MuchService.class));
                } else {
                    // On failure no keep-alive or UI-rule request is started; only the code and
                    // its message are broadcast.
                    sendLoginBack(context, retCode, CommonUtils.getResultMessage(retCode));
                }
            } else if (intent.getAction().equals("com.taldevan.jctx.hqdy")) {
                // The subscription reply is only logged.
                String temp = String.format("%s", new String(pkg.getContent(), "UTF-8"));
                Logger.info("LoginReceiver", String.format("行情订阅请求返回:%s", temp));
            } else if (intent.getAction().equals("com.taldevan.jctx.zjzh")) {
                String content = String.format("%s", new String(pkg.getContent(), "UTF-8"));
                JSONObject dataRoot = new JSONObject(content);
                JSONObject mitRoot = dataRoot.getJSONObject("MiTRRoot");
                JSONObject Root = mitRoot.getJSONObject("Root");
                // R is first read as text to test that it is non-empty, then read as an array;
                // only its first element is used.
                String isRequest = Root.getString("R");
                if (isRequest.length() > 0) {
                    String mid = Root.getJSONArray("R").getJSONObject(0).getString("Mid");
                    // The Mid goes through setUserId, and the log then reads it back through
                    // getMid.
                    GlobalApplication.getInstance().setUserId(mid);
                    Logger.info("LoginReceiver", String.format("获取账户成功:mid=%s", GlobalApplication.getInstance().getMid()));
                    TextHolder holder = GlobalApplication.getInstance().getAccount();
                    String em = Root.getJSONArray("R").getJSONObject(0).getString("EngrossMargin");
                    String fm = Root.getJSONArray("R").getJSONObject(0).getString("FreezeMargin");
                    String lm = Root.getJSONArray("R").getJSONObject(0).getString("LockMargin");
                    String rm = Root.getJSONArray("R").getJSONObject(0).getString("RemainMargin");
                    String mv = Root.getJSONArray("R").getJSONObject(0).getString("MarketValve");
                    // The holder gets five strings in fixed order: EngrossMargin, FreezeMargin,
                    // LockMargin, RemainMargin, MarketValve.
                    holder.setFirst(em);
                    holder.setSecond(fm);
                    holder.setThird(lm);
                    holder.setFourth(rm);
                    holder.setFifth(mv);
                    // 设置成功，获取商品信息
                    startAccountQuery(true);
                }
            } else if (intent.getAction().equals("com.taldevan.jctx.spxx")) {
                String content = String.format("%s", new String(pkg.getContent(), "UTF-8"));
                JSONObject dataRoot = new JSONObject(content);
                JSONObject mitRoot = dataRoot.getJSONObject("MiTRRoot");
                JSONObject Root = mitRoot.getJSONObject("Root");
                // A missing R throws JSONException before the subscription and list rebuild, so
                // nothing below runs for this broadcast.
                JSONArray r = Root.getJSONArray("R");
				Logger.info("LoginReceiver", "商品信息查询成功");
				List<String> codes = GlobalApplication.getInstance().getGoodsCodes();
				// Taken before updateGoodsList clears and refills the list, so it says whether the
				// list was empty before this reply: the first reply takes the startGoodsBack path,
				// and later ones take the push-price path.
				boolean load = codes.isEmpty();
				// 发送商品订阅
				sendSubscribe();
				// 更新商品集合保存详细信息
				updateGoodsList(r);
				if (load) {
					// 列表加载处理，直接启动
					startGoodsBack(context);
				} else {
					// 列表刷新
					String[] goodsCodes = codes.toArray(new String[codes.size()]);
					// The array is built after the rebuild, so it holds the codes from this reply.
					sendPushPrice(context, goodsCodes);
					Logger.info("LoginReceiver", "商品更新价格");
				}

				// 查询所有商品最后一天的行情数据
				requestLastDayQuotes();
				// 2-10分钟后，再次更新行情
				int elapse = (int) (120000 + (480000 * Math.random()));
				// Removing first keeps at most one refresh pending. The delay is 120000 ms plus up
				// to 480000 ms, e.g. Math.random() 0.5 gives 120000 + 240000 = 360000 ms, six
				// minutes.
				handler.removeCallbacks(quoteRefreshTask);
				handler.postDelayed(quoteRefreshTask, elapse);
            }
        } catch (UnsupportedEncodingException e) {
            // Decoding or JSON errors are printed and end handling of this broadcast; steps
            // already taken, such as stored tokens or a sent subscription, stay in effect.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
