/*
 * Robolectric tests that drive the app against a trading server started before and stopped after
 * each test. They check the broadcasts the app sends, the state GlobalApplication holds and what
 * the current screen shows. The helpers sent, last and clearSent read and reset the broadcasts
 * Robolectric records for the application, so a test clears them before a step and then polls,
 * through Launcher.runUntil, for the action it expects. The tests cover a wrong and then a right
 * password, quote pushes, heartbeats and reconnection after a lost link, goods without trading
 * rights, a login elsewhere, logout, and the step buttons of the test screen.
 */
package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.business.demo.TestActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.stub.Market;
import com.taldevan.stub.StandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service layer (MuchService, LoginReceiver, PackageSender, NetComponent) and the test screen, on the stand-in;
 * with what the screens show of it (issue 4's wrong password, main screen, link break and login elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private GlobalApplication app;

	@Before
	public void setUp() throws Exception {
		App.startServer();
		app = GlobalApplication.getInstance();
	}

	@After
	public void tearDown() {
		// Runs after every test, including the one that replaces App.server with a server on other
		// ports.
		App.stopServer();
	}

	/** The broadcasts the app sent with this action, oldest first. */
	private static List<Intent> sent(String action) {
		// Robolectric keeps the broadcasts in sending order, and the filter keeps that order, so
		// the last element is the newest one with this action.
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return Arrays.asList(all.stream().filter(i -> action.equals(i.getAction())).toArray(Intent[]::new));
	}

	private static Intent last(String action) {
		List<Intent> l = sent(action);
		// Returns null while nothing with this action has been sent, so runUntil conditions can
		// poll with != null.
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	private static void clearSent() {
		// Empties the recorded list, so sent and last afterwards see only broadcasts from the
		// steps that follow; tests call it before a step whose broadcasts they count.
		shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().clear();
	}

	private static boolean shows(int id, String text) {
		View v = Launcher.current().findViewById(id);
		// A missing or hidden view gives false, and the view must be a TextView or the cast
		// throws; the whole text must match, not just contain.
		return v != null && v.isShown() && ((TextView) v).getText().toString().equals(text);
	}

	@Test
	public void loginExchangesKeyThenFillsGoodsAndAccount_wrongPasswordGetsServersCode() {
		App.toLogin();
		App.submitLogin("test", "wrong");
		// Polls for the LoginBack answer up to the 20000 limit; the server's code -2 must come
		// back unchanged in RETCODE and also appear in MSG.
		assertTrue(Launcher.runUntil(20000, () -> last("com.taldevan.jctx.LoginBack") != null));
		Intent back = last("com.taldevan.jctx.LoginBack");
		assertEquals(-2, back.getIntExtra("RETCODE", 0));
		assertTrue(back.getStringExtra("MSG"), back.getStringExtra("MSG").contains("-2"));
		assertEquals("test", back.getStringExtra("USERNAME"));
		// A refused login must not load the goods list.
		assertTrue(app.getGoodsMap().isEmpty());
		// the login page shows the server's message for the user, and stays
		Launcher.run(500);
		// Launcher.run(500) lets the screen settle first; the user stays on TraderActivity with
		// the name field still shown.
		assertTrue(Launcher.current() instanceof TraderActivity && Launcher.current().findViewById(R.id.nameEdit).isShown());
		AlertDialog alert = App.alert(CommonUtils.getResultMessage(-2));
		// The dialog is found by the text of result message -2, and its message must also name the
		// user; the screen dump is the failure message.
		assertTrue(Launcher.screen(), alert != null && String.valueOf(shadowOf(alert).getMessage()).contains("test"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the same connection is still open: a new login closes it and starts again, without a ConnectError
		clearSent();
		App.submitLogin("test", "123456");
		// Holds only once MainActivity is current and all 4 goods of the server's market (AG, AU,
		// PT, CU) are loaded.
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof MainActivity && app.getGoodsMap().size() == 4));
		assertEquals(1, last("com.taldevan.jctx.LoginBack").getIntExtra("RETCODE", 0));
		// Exactly one com.taldevan.jctx.my broadcast since clearSent, for this login only.
		assertEquals(1, sent("com.taldevan.jctx.my").size());
		assertTrue(sent("com.taldevan.jctx.ConnectError").isEmpty());
		assertEquals(1, app.getLoginState());
		// One session for test: the refused login left none behind.
		assertEquals(1, App.server.sessionsOf("test"));
		// 3001: the fund account
		assertEquals("M10001", app.getMid());
		TextHolder account = app.getAccount();
		// Account test starts in the market with 200000 and nothing open, so this zero figure and
		// the two 200000.00 figures below follow from that.
		assertEquals("0.00", account.getFirst());
		assertEquals("200000.00", account.getFourth());
		assertEquals("200000.00", account.getFifth());
		assertEquals("演示客户", app.getCustomerName());
		// 3006: the goods, prices in the app's own fields (lastPrice = ask, askPrice = bid)
		assertEquals(Arrays.asList("AG", "AU", "PT", "CU"), app.getGoodsCodes());
		Commodity au = app.getGoodsMap().get("AU");
		// AU's bid is 320.00 with a spread of 50 ticks of 0.01, so the ask is 320.00 + 0.50 =
		// 320.50, which the app holds as its last price.
		assertEquals("320.50", au.formatLastPrice());
		assertEquals("320.00", au.formatAskPrice());
		assertEquals(0.01, au.getTickSize(), 1e-9);
		assertNotNull(last("com.taldevan.jctx.GoodsBack"));
	}

	@Test
	public void mainScreenShowsTheUserAndPushedQuotes() {
		MainActivity main = App.login("test", "123456"); // it waits for the answer to the subscription (24|0|0)
		// AU's quote row: sell at the bid 320.00, buy at the ask 320.50.
		assertTrue(Launcher.runUntil(20000, () -> Launcher.screen().contains("卖 320.00   买 320.50")));
		assertTrue(shows(R.id.main_userName, "test(演示客户)"));
		assertTrue(shows(R.id.main_companyName, app.getUserInfo().getCompanyName()));
		clearSent();
		App.server.setPrice("AG", 5900);
		// The PushPrice found here must have been sent after this price change, since the list was
		// cleared just before it.
		assertTrue(Launcher.runUntil(10000, () -> last("com.taldevan.jctx.PushPrice") != null));
		List<String> codes = Arrays.asList(last("com.taldevan.jctx.PushPrice").getStringArrayExtra("CODES"));
		assertTrue(codes.toString(), codes.contains("AG"));
		Commodity ag = app.getGoodsMap().get("AG");
		// AG's spread is 6 ticks of 1, so bid 5900 gives ask 5906 in the app's last price.
		assertEquals("5906", ag.formatLastPrice());
		assertEquals("5900", ag.formatAskPrice());
		assertEquals("5900", ag.formatBidPrice()); // the high
		assertTrue(Launcher.runUntil(10000, () -> Launcher.screen().contains("卖 5900   买 5906")));
		// The push updates the main screen in place; no new activity was started.
		assertTrue(main == Launcher.current());
	}

	@Test
	public void idleConnectionSendsHeartbeats_lossBroadcastsConnectErrorAndReLoginReconnects() {
		App.login("test", "123456");
		int before = App.server.heartbeats();
		// The connection sits idle after login, so a rise in the server's count within the 12000
		// limit shows the app sends heartbeats by itself.
		assertTrue(Launcher.runUntil(12000, () -> App.server.heartbeats() > before));

		clearSent();
		// Drops the app's connection from the server side.
		App.server.closeAllConnections();
		assertTrue(Launcher.runUntil(10000, () -> last("com.taldevan.jctx.ConnectError") != null));
		String linkBreak = app.getString(R.string.link_break);
		assertTrue(Launcher.runUntil(15000, () -> shows(R.id.main_info, linkBreak)));
		// While the link is down, main_info shows the link_break text and the user name is hidden.
		assertFalse(Launcher.current().findViewById(R.id.main_userName).isShown());
		// the main screen in demo mode answers with ReLogin: a new connection, key and login; the user shows again
		assertTrue(Launcher.runUntil(20000, () -> App.server.sessionsOf("test") == 1
				&& last("com.taldevan.jctx.LoginBack") != null && shows(R.id.main_userName, "test(演示客户)")));
		assertEquals(1, last("com.taldevan.jctx.LoginBack").getIntExtra("RETCODE", 0));
		// Only one ConnectError for the whole break: the reconnection made by ReLogin must not
		// raise another.
		assertEquals(1, sent("com.taldevan.jctx.ConnectError").size());
		assertTrue(PackageSender.getInstance().isConnected());
		assertEquals(1, app.getLoginState());
	}

	@Test
	public void recordsOfGoodsWithoutRightsAreLeftOutAndTheOthersShown() throws Exception {
		// AG's records come first in each list: an open and a stop-loss-closed position, a limit order
		Market.Account a = App.server.market().account("test");
		// The orders are placed while AG's bid is 5800 (ask 5806) and AU's is 320.00 (ask 320.50).
		// Market buys fill at the ask and sells at the bid. A buy's stop loss must be below the
		// bid and a sell's above the ask, which 5700 and 325 are.
		App.stub(a, "order", "{TradeFlag:'1',GoodsCode:'AG',BuyOrSell:'b',Qty:'1',SLPrice:'5700'}");
		App.stub(a, "order", "{TradeFlag:'1',GoodsCode:'AG',BuyOrSell:'b',Qty:'1'}");
		App.stub(a, "order", "{TradeFlag:'1',GoodsCode:'AU',BuyOrSell:'b',Qty:'1'}");
		App.stub(a, "order", "{TradeFlag:'1',GoodsCode:'AU',BuyOrSell:'s',Qty:'1',SLPrice:'325'}");
		App.stub(a, "order", "{TradeFlag:'2',GoodsCode:'AG',BuyOrSell:'b',Qty:'1',ExPrice:'5000'}");
		App.stub(a, "order", "{TradeFlag:'2',GoodsCode:'AU',BuyOrSell:'b',Qty:'1',ExPrice:'300'}");
		// A bid of 5650 crosses the first AG position's 5700 stop loss, so the market closes it at
		// 5650; the AG limit buy at 5000 stays open because the ask 5656 is not below it.
		App.server.setPrice("AG", 5650);
		// AU's ask becomes 330.50, past the short position's 325 stop loss, so that position
		// closes at 330.50; the AU limit buy at 300 stays open.
		App.server.setPrice("AU", 330);
		// Taken away before login, so the goods list the app loads marks AG without rights while
		// AG's records remain in the market.
		App.server.market().setRights("AG", false);
		MainActivity main = App.login("test", "123456");
		assertEquals(Arrays.asList("AU", "PT", "CU"), app.getGoodsCodes());
		main.findViewById(R.id.PositionButton).performClick();
		// The AU long opened at 320.50 must show, and the AG long opened at 5806 must not.
		App.waitFor(() -> Launcher.screen().contains("持仓价 320.50") && !Launcher.screen().contains("持仓价 5806"));
		main.findViewById(R.id.MarketButton).performClick();
		main.findViewById(R.id.market_guadanBtn).performClick();
		// Only the AU limit order at 300 shows; AG's at 5000 is left out.
		App.waitFor(() -> Launcher.screen().contains("限价 300.00") && !Launcher.screen().contains("限价 5000"));
		App.popup(R.id.pop_closeButton);
		// The closed list shows AU's close at 330.50 but not AG's at 5650.
		App.waitFor(() -> Launcher.screen().contains("平仓价 330.50") && !Launcher.screen().contains("平仓价 5650"));
	}

	@Test
	public void secondLoginElsewhereKicksTheFirst() throws Exception {
		App.login("test", "123456");
		clearSent();
		assertEquals(1, App.server.loginElsewhere("test", "123456"));
		assertTrue(Launcher.runUntil(10000, () -> last("com.taldevan.jctx.ElsewhereLogin") != null));
		// Login state 2 and token 0 after ElsewhereLogin; the logout test expects state 3, and
		// logged-in tests expect 1.
		assertEquals(2, app.getLoginState());
		assertEquals(0, app.getToken());
		String elsewhere = app.getString(R.string.elsewhere_login);
		assertTrue(Launcher.screen(), Launcher.runUntil(15000, () -> App.alert(elsewhere) != null));
		// the app hangs up and neither reports a connection error nor logs in again
		Launcher.run(1500);
		assertFalse(PackageSender.getInstance().isConnected());
		assertEquals(0, App.server.connectionCount());
		assertTrue(sent("com.taldevan.jctx.ConnectError").isEmpty());
		App.alert(elsewhere).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Launcher.runUntil(15000, () -> Launcher.current() instanceof TraderActivity
				&& Launcher.current().findViewById(R.id.trader_listview) != null));
		// logged out there too: the trader list does not log in again over the other device
		Launcher.run(1500);
		// After the alert and a further 1500 of run time, the trader list has not logged test back
		// in.
		assertEquals(0, App.server.sessionsOf("test"));
	}

	@Test
	public void logoutSendsItAndResetsTheSession() {
		MainActivity main = App.login("test", "123456");
		// as BaseFragment.logout asks for it
		main.startService(new Intent(main, MuchService.class).setAction("com.taldevan.jctx.Logout"));
		// State 3 after an asked-for logout, unlike 1 while logged in and 2 after a login
		// elsewhere.
		assertTrue(Launcher.runUntil(5000, () -> app.getLoginState() == 3));
		assertTrue(Launcher.runUntil(5000, () -> App.server.sessionsOf("test") == 0));
		assertNotNull(last("com.taldevan.jctx.yhdc"));
		// Logout clears the account id and both goods collections, so the next user starts without
		// test's data.
		assertEquals("", app.getMid());
		assertTrue(app.getGoodsMap().isEmpty());
		assertTrue(app.getGoodsCodes().isEmpty());

		// a login after the logout starts afresh
		main.startService(new Intent(main, MuchService.class).setAction("com.taldevan.jctx.Login")
				.putExtra("USERNAME", "demo2").putExtra("PASSWORD", "654321"));
		// demo2's account id is M10002 ("M" plus its uid 10002 in the market), and all 4 goods are
		// loaded again from empty.
		assertTrue(Launcher.runUntil(20000, () -> app.getGoodsMap().size() == 4 && "M10002".equals(app.getMid())));
		assertEquals(1, app.getLoginState());
		assertEquals(1, App.server.sessionsOf("demo2"));
	}

	private static String log() {
		// Reads the log field of the test screen, so it works only while TestActivity is current.
		return ((EditText) Launcher.current().findViewById(R.id.editText_Log)).getText().toString();
	}

	/** Clicks a button of the test screen and waits for its log to start with the text. */
	private static void click(int id, String text) {
		Launcher.current().findViewById(id).performClick();
		// Matches with startsWith because the newest step's output must be at the start of the
		// log; on failure the whole log is the assertion message.
		assertTrue(log(), Launcher.runUntil(10000, () -> log().startsWith(text)));
	}

	@Test
	public void testScreenRunsEachStepAgainstTheServer() throws Exception {
		App.stopServer();
		App.server = StandIn.start(8000, 9601); // the screen connects to port 9601
		App.server.autoMove(false);
		// Cleared in finally, so the property does not outlive this test even when an assertion
		// fails.
		System.setProperty("jctx.demo.password", "123456");
		try {
			Launcher.launch(TestActivity.class);
			// The steps run in this order, each on the state the one before left: query both
			// addresses, get the key over a connection to port 9601, log in, read the fund account
			// and the goods, subscribe, unsubscribe, log out and close.
			click(R.id.buttonQuery1, "远程IP:127.0.0.1,远程端口:8000");
			click(R.id.buttonQuery2, "远程IP2:127.0.0.1,远程端口2:9601");
			click(R.id.button1, "获取密钥:");
			assertTrue(log().contains("连接成功,远程IP:127.0.0.1,远程端口:9601"));
			click(R.id.button2, "登录返回:{\"MiTRRoot\":{\"Root\":{\"RetCode\":\"1\"");
			assertEquals(1, App.server.sessionsOf("test"));
			click(R.id.button3, "资金账户返回:");
			assertTrue(log().contains("\"Mid\":\"M10001\""));
			// Four goods, as the server's market holds.
			click(R.id.button4, "商品数量:4\n商品信息返回:");
			click(R.id.button5, "行情订阅返回:{\"MiTRRoot\":{\"Root\":{\"RetCode\":\"1\"");
			App.server.setPrice("AG", 5901);
			// The market's quote push carries the bid as Last, so setting AG's bid to 5901 must
			// appear as "Last":5901 in the pushed text.
			assertTrue(Launcher.runUntil(10000, () -> log().startsWith("行情推送:") && log().contains("\"Last\":5901")));
			click(R.id.button6, "取消订阅返回:{\"MiTRRoot\":{\"Root\":{\"RetCode\":\"1\"");
			click(R.id.button7, "登出返回:{\"MiTRRoot\":{\"Root\":{\"RetCode\":\"1\"");
			assertEquals(0, App.server.sessionsOf("test"));
			click(R.id.buttonClose, "连接断开");
			// After the close, the server side must drop to zero connections.
			assertTrue(Launcher.runUntil(5000, () -> App.server.connectionCount() == 0));
			// startsWith("") holds at once, so the assertion after it does the real check that the
			// log is empty.
			click(R.id.buttonClear, "");
			assertEquals("", log());
		} finally {
			System.clearProperty("jctx.demo.password");
		}
	}
}
