package com.taldevan.jctx;

import static com.taldevan.jctx.App.find;
import static com.taldevan.jctx.App.money;
import static com.taldevan.jctx.App.text;
import static com.taldevan.jctx.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.stub.Market;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Trading from the main screen: AG is the first quote (bid 5800, ask 5806, 15 units a lot, 8% margin,
 * lots 1..100), bought at the ask and closed at the bid.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	private Market.Account account;

	@Before
	public void setUp() throws Exception {
		App.startServer();
		App.login("test", "123456");
		account = App.server.market().account("test");
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	@Test
	public void marketOrderOpensPositionWithLiveProfitAndChangesFunds() {
		click(R.id.AccountButton);
		waitFor(() -> "200000.00".equals(text(R.id.accountItem11)));
		click(R.id.MarketButton);
		buy(2, false);
		click(R.id.PositionButton);
		// 2 lots x 15 x (5800 - 5806)
		waitFor(() -> shows("买2手") && shows("盈亏 -180.00") && shows("持仓价 5806"));
		App.server.setPrice("AG", 5850);
		waitFor(() -> shows("盈亏 1320.00") && shows("现价 5850"));
		click(R.id.AccountButton);
		// equity = balance after the charge + floating P/L; margin in use = 5806 x 2 x 15 x 8%; free = the rest + P/L
		waitFor(() -> "1320.00".equals(text(R.id.accountItem31))
				&& money(account.balance + 1320).equals(text(R.id.accountItem11)));
		assertTrue(Launcher.screen(), shows("资金余额\n  " + money(account.balance) + "\n")
				&& shows("可用资金\n  " + money(account.balance - 13934.40 + 1320) + "\n") && shows("占用保证金\n  13934.40\n"));
	}

	@Test
	public void limitOrderWaitsUntilCancelledOrCrossed() {
		buy(1, true);
		assertEquals(1, account.orderCount());
		click(R.id.market_guadanBtn);
		waitFor(() -> rows(R.id.guadanList) == 1 && shows("限价 5806"));
		ListView list = (ListView) find(R.id.guadanList);
		list.getChildAt(0).findViewById(R.id.GuadanNormalZone).performClick();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.GuadanCancel1).isShown());
		list.getChildAt(0).findViewById(R.id.GuadanCancel1).performClick();
		ok("撤单成功");
		waitFor(() -> rows(R.id.guadanList) == 0);
		assertEquals(0, account.orderCount());

		click(R.id.TraderButton);
		buy(1, true);
		click(R.id.market_guadanBtn);
		waitFor(() -> rows(R.id.guadanList) == 1);
		String no = ((TextView) list.getChildAt(0).findViewById(R.id.GuaDanItem1)).getText().toString();
		App.server.setPrice("AG", 5790); // ask 5796: below the order's 5806
		waitFor(() -> rows(R.id.guadanList) == 0 && account.positionCount() == 1);
		click(R.id.PositionButton);
		waitFor(() -> shows(no) && shows("买1手"));

		// filled while the link is down: after the re-login the pending list holds no order either
		click(R.id.TraderButton);
		buy(1, true);
		click(R.id.market_guadanBtn);
		waitFor(() -> rows(R.id.guadanList) == 1);
		App.server.closeAllConnections();
		App.server.setPrice("AG", 5770);
		waitFor(() -> shows(Launcher.current().getString(R.string.link_break)));
		waitFor(() -> App.server.sessionsOf("test") == 1 && shows("test(演示客户)"));
		click(R.id.market_guadanBtn);
		waitFor(() -> rows(R.id.guadanList) == 0 && account.positionCount() == 2);
	}

	@Test
	public void stopLossAndTakeProfitAreSetCancelledAndCloseWhenCrossed() {
		buy(1, false);
		click(R.id.PositionButton);
		openPosition();
		type(R.id.xjpc_edit1, "5700");
		type(R.id.xjpc_edit2, "5900");
		click(R.id.xjpc_commit);
		ok("止损价：5700\n止盈价：5900");
		ok("委托成功");
		openPosition();
		assertEquals("5700", text(R.id.xjpc_edit1));
		assertEquals(3, cancelOptions().getCount());
		cancelOptions().setSelection(1); // 撤销止损
		click(R.id.xjpc_commit);
		ok("委托成功");
		openPosition();
		assertEquals(2, cancelOptions().getCount());
		assertEquals("撤销止盈", cancelOptions().getItemAtPosition(1));
		cancelOptions().setSelection(1);
		click(R.id.xjpc_commit);
		ok("委托成功");
		openPosition();
		assertEquals(1, cancelOptions().getCount());
		type(R.id.xjpc_edit2, "5900");
		click(R.id.xjpc_commit);
		ok("止盈价：5900");
		ok("委托成功");

		App.server.setPrice("AG", 5950); // the bid passes the take profit
		waitFor(() -> account.positionCount() == 0 && account.closedCount() == 1 && !shows("买1手"));
		App.popup(R.id.pop_closeButton);
		// 15 x (5950 - 5806)
		waitFor(() -> shows("卖1手") && shows("盈亏 2160.0 ") && shows("持仓价 5806") && shows("平仓价 5950"));
	}

	@Test
	public void openPositionRefusesBadQuantityAndShowsServerRefusal() {
		openTrade(0, 0);
		type(R.id.accumulate_edit, "101");
		click(R.id.accumulate_next);
		ok("数量须在1与100之间，且为1的整数倍");
		type(R.id.accumulate_edit, "");
		click(R.id.accumulate_next);
		ok("数量须在1与100之间");
		type(R.id.accumulate_edit, "100"); // more margin than the account holds
		click(R.id.accumulate_next);
		ok("数量：100");
		ok(CommonUtils.getResultMessage(-7));
		assertTrue(Launcher.current() instanceof FragmentHostActivity);
		assertEquals(0, account.positionCount());
	}

	@Test
	public void limitCloseRefusesEmptyPricesAndShowsServerRefusal() {
		buy(1, false);
		click(R.id.PositionButton);
		openPosition();
		click(R.id.xjpc_commit);
		ok(Launcher.current().getString(R.string.MSG_INPUT_SY));
		type(R.id.xjpc_edit1, "5900"); // a stop loss above the bid of a bought position
		click(R.id.xjpc_commit);
		ok("止损价：5900");
		ok(CommonUtils.getResultMessage(-76));
		waitFor(() -> Launcher.current() instanceof MainActivity && shows("买1手"));
		assertEquals(1, account.positionCount());
	}

	/** Long press on a quote row, then 买入 (0) or 卖出 (1) in the menu it opens. */
	private static void openTrade(int row, int which) {
		ListView list = (ListView) find(R.id.market_list);
		waitFor(() -> list.getChildCount() > row);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(menu.getListView().getChildAt(which), which, which);
		waitFor(() -> Launcher.current() instanceof FragmentHostActivity);
	}

	/** Buys AG at market or as a limit order at the shown price, and waits for the main screen. */
	private void buy(int qty, boolean limit) {
		int before = account.positionCount() + account.orderCount();
		openTrade(0, 0);
		((Spinner) find(R.id.mySpinner2)).setSelection(limit ? 1 : 0);
		type(R.id.accumulate_edit, String.valueOf(qty));
		click(R.id.accumulate_next);
		ok(limit ? "类型：限价单" : "类型：市价单");
		waitFor(() -> Launcher.current() instanceof MainActivity
				&& account.positionCount() + account.orderCount() == before + 1);
	}

	/** Opens the first row of the position list (the limit-close page). */
	private static void openPosition() {
		waitFor(() -> Launcher.current() instanceof MainActivity && rows(R.id.P_ViewFilpper) > 0);
		ListView list = (ListView) ((ViewGroup) find(R.id.P_ViewFilpper)).getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> Launcher.current() instanceof FragmentHostActivity);
	}

	private static Spinner cancelOptions() {
		return (Spinner) find(R.id.xjpc_Spinner2);
	}

	/** Waits for a dialog whose message holds text and presses its OK button. */
	private static void ok(String text) {
		waitFor(() -> App.alert(text) != null);
		App.alert(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void click(int id) {
		find(id).performClick();
	}

	private static void type(int id, String s) {
		((EditText) find(id)).setText(s);
	}

	/** Rows of a list once it is laid out (for the position flipper: of its shown page). */
	private static int rows(int id) {
		View v = find(id);
		if (v instanceof ViewGroup && !(v instanceof ListView))
			v = ((ViewGroup) v).getChildAt(0);
		return v instanceof ListView && v.isShown() && !v.isLayoutRequested() ? ((ListView) v).getChildCount() : -1;
	}

	private static boolean shows(String text) {
		return Launcher.screen().contains(text);
	}
}
