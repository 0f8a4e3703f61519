/*
 * Drives the funds in/out screen through its UI and checks both what the screen shows and the
 * server's account balance. Each test logs in and opens the screen from the More popup. Then
 * `submit` fills the amount and fund password and presses OK, `transfer` also confirms and waits
 * for the reply message, and `rows` and `history` read the records list. Views are looked up only
 * inside the funds fragment, and every wait polls with `Launcher.runUntil` under a time limit. The
 * server is started before and stopped after each test.
 */
package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.newfuncation.accessGold.mode.AccessOutQueryItemData;
import com.taldevan.stub.Market;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Funds in and out (More popup, 出入金): transfers, the available balance and the records, per sign state. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {
	@Before
	public void setUp() throws Exception {
		// The expected figures below start from these balances in each test: test 200000, demo2
		// 100000, bank3 50000.
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	/** Logs in and opens the funds screen from the More popup; returns the stand-in's account. */
	private static Market.Account openFunds(String user, String password) {
		App.login(user, password);
		App.popup(R.id.pop_togoldButton);
		// The returned account is the server's live record, so tests read its balance after a
		// transfer or change its fields before the screen opens.
		return App.server.market().account(user);
	}

	/** A view of the funds screen (the reports screen has ids of the same names). */
	private static View view(int id) {
		return Launcher.current().findViewById(R.id.fragment_togold).findViewById(id);
	}

	private static void click(int id) {
		view(id).performClick();
		// Gives the click 50 ms of app time to take effect before the caller reads views or
		// dialogs.
		Launcher.run(50);
	}

	private static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no dialog is open or the latest one was dismissed, so a
		// compared message fails instead of throwing.
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
	}

	/** Types amount and fund password into the open in/out tab and presses its OK; returns the dialog's text. */
	private static String submit(String amount, String password) {
		((EditText) view(R.id.w_edt_money)).setText(amount);
		((EditText) view(view(R.id.w_capital_pw) != null ? R.id.w_capital_pw : R.id.w_out_capital_pw)).setText(password);
		click(R.id.b_ok_id);
		// Validation errors such as an empty or malformed amount come back here directly as the
		// dialog message, before any confirmation.
		return dialogText();
	}

	/** Submits, confirms the dialog and waits for the reply's message. */
	private static void transfer(String amount, String password, String expected) {
		// Every accepted input first shows a confirmation prompt containing 确认提交, and only its
		// positive button sends the request.
		assertTrue(submit(amount, password).contains("确认提交"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The expected text doubles as the failure message, so a timeout names the reply that
		// never came.
		assertTrue(expected, Launcher.runUntil(10000, () -> dialogText().equals(expected)));
		// Dismissing the reply dialog keeps `dialogText` from reading this stale message in the
		// next submit or transfer.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private static boolean balanceShows(String text) {
		// Polls up to 15 seconds because the available amount is filled in asynchronously after
		// the out tab opens.
		return Launcher.runUntil(15000, () -> text(R.id.w_can_use_num).equals(text));
	}

	/** The rows the records list shows: "type money bank status". */
	private static List<String> rows() {
		List<String> l = new ArrayList<>();
		ListAdapter a = ((ListView) view(R.id.info_list)).getAdapter();
		// A hidden list or one without an adapter counts as no rows, so an empty range compares
		// equal to an empty expected list.
		if (view(R.id.info_list).getVisibility() == View.VISIBLE && a != null) {
			for (int i = 0; i < a.getCount(); i++) {
				AccessOutQueryItemData d = (AccessOutQueryItemData) a.getItem(i);
				// A row reads e.g. "2 1000.00 演示银行 1". These tests use type 2 for funds in and 6
				// for funds out.
				l.add(d.getAccess_out_type() + " " + d.getMoney() + " " + d.getBank() + " " + d.getSuccess());
			}
		}
		return l;
	}

	/** Picks the history range (days ago) and presses 查询; waits for the list to show the expected rows. */
	private static void history(int from, int to, String... expected) {
		// The ints are days before today, so history(3, 1) covers three days ago to yesterday and
		// history(1, 0) covers yesterday to today.
		App.pickDate(view(R.id.w_data_start), from);
		App.pickDate(view(R.id.w_data_to), to);
		click(R.id.w_check);
		assertTrue(Arrays.toString(expected) + " != " + rows(),
				Launcher.runUntil(10000, () -> rows().equals(Arrays.asList(expected))));
	}

	@Test
	public void transferInSignedRaisesFundsWrongPasswordRefused() {
		Market.Account a = openFunds("test", "123456");
		double funds = a.balance;
		// A wrong fund password and then an amount above the bank balance are both refused, and
		// neither changes the balance checked two lines on.
		transfer("1000", "999999", "资金密码错误");
		transfer("1000001", "111111", "银行账户余额不足");
		assertEquals(funds, a.balance, 0.001);
		// A malformed amount is rejected locally: `submit` returns the error itself, with no
		// confirmation prompt.
		assertEquals("金额格式不正确", submit("1.2.", "111111"));
		transfer("1000", "111111", "入金成功");
		assertEquals(funds + 1000, a.balance, 0.001);
		// A successful transfer also clears the amount field.
		assertEquals("", text(R.id.w_edt_money));
	}

	@Test
	public void transferOutUnsignedChecksAndLowersBalance() {
		Market.Account a = openFunds("demo2", "654321");
		click(R.id.con_out_tab);
		// demo2 starts at 100000, which is also the most that may be taken out.
		assertTrue(balanceShows("100000.00"));
		assertEquals("金额不能为空", submit("", "222222"));
		assertEquals("密码不能为空", submit("500", ""));
		assertEquals("金额格式不正确", submit("1.2.", "222222"));
		// One cent above the shown maximum of 100000.00 is refused before confirmation.
		assertEquals("出金金额超过最大可出金额", submit("100000.01", "222222"));
		transfer("500", "222222", "出金成功");
		// 100000 - 500 = 99500 on the server, and the screen's available amount follows.
		assertEquals(99500, a.balance, 0.001);
		assertTrue(balanceShows("99500.00"));
	}

	@Test
	public void balanceQueryTimesOutAndRetries() {
		openFunds("test", "123456");
		// While replies matching this key are held, the out tab's available amount never arrives,
		// and within 20 seconds its field shows the timeout text.
		App.server.holdReplies("10|34|3067", true);
		click(R.id.con_out_tab);
		String timeout = RuntimeEnvironment.getApplication().getString(R.string.togold_timeout);
		assertTrue(Launcher.runUntil(20000, () -> text(R.id.w_can_use_num).equals(timeout)));
		// With no available amount known, an out transfer is refused locally instead of being
		// sent.
		assertEquals("可出金额为空，请检查网络", submit("500", "111111"));
		App.server.holdReplies("10|34|3067", false);
		// Clicking the timed-out field asks again; with the replies released it shows the test
		// account's 200000.00.
		click(R.id.w_can_use_num);
		assertTrue(balanceShows("200000.00"));
	}

	@Test
	public void unsignedRecordsTodayAndByDateRange() {
		openFunds("demo2", "654321");
		transfer("1000", "222222", "入金成功");
		click(R.id.con_out_tab);
		assertTrue(balanceShows("101000.00"));
		transfer("300", "222222", "出金成功");
		click(R.id.con_access_out_tab);
		// demo2's rows end in 1, while the test account's rows in the next test end in 0; both
		// name the same bank.
		String in = "2 1000.00 演示银行 1", out = "6 300.00 演示银行 1";
		assertTrue(rows().toString(), Launcher.runUntil(10000, () -> rows().equals(Arrays.asList(in, out))));
		click(R.id.smae_history);
		// Three days ago to yesterday holds neither of today's transfers, so the list must be
		// empty.
		history(3, 1);
		history(1, 0, in, out);
		// Resetting toasts first makes the assertion see the toast from this reversed range (today
		// to yesterday), not an older one.
		ShadowToast.reset();
		App.pickDate(view(R.id.w_data_start), 0);
		App.pickDate(view(R.id.w_data_to), 1);
		click(R.id.w_check);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_date), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedRecordsNameTheBankAndFollowTheRange() {
		openFunds("test", "123456");
		transfer("1000", "111111", "入金成功");
		click(R.id.con_out_tab);
		assertTrue(balanceShows("201000.00"));
		transfer("300", "111111", "出金成功");
		click(R.id.con_access_out_tab);
		String in = "2 1000.00 演示银行 0", out = "6 300.00 演示银行 0";
		assertTrue(rows().toString(), Launcher.runUntil(10000, () -> rows().equals(Arrays.asList(in, out))));
		click(R.id.smae_history);
		history(3, 1);
		// A range of today alone still returns both of today's rows.
		history(0, 0, in, out);
	}

	@Test
	public void bankSideAccountIsToldToUseTheBank() {
		openFunds("bank3", "888888");
		// ExchBankTypeB2C "1": funds move at the bank only, the screen says so instead of its tabs
		assertEquals(View.VISIBLE, view(R.id.w_tips_area).getVisibility());
		assertEquals(View.GONE, view(R.id.access_glod_container).getVisibility());
	}

	@Test
	public void exchangeChannelInOutAndBalance() {
		// Set before login, "0" puts bank3 on the exchange channel: the records tab is hidden, but
		// in and out work on this screen.
		App.server.market().account("bank3").exchBankTypeB2C = "0";
		Market.Account a = openFunds("bank3", "888888");
		assertEquals(View.GONE, view(R.id.con_access_out_tab).getVisibility());
		transfer("1000", "333333", "入金成功");
		// bank3 starts at 50000, so 50000 + 1000 = 51000.
		assertEquals(51000, a.balance, 0.001);
		// Holding these replies, which made the test account's available amount time out, does not
		// stop this channel's balance from showing.
		App.server.holdReplies("10|34|3067", true);
		click(R.id.con_out_tab);
		assertTrue(balanceShows("51000.00"));
		transfer("500", "333333", "出金成功");
		// 51000 - 500 = 50500.
		assertEquals(50500, a.balance, 0.001);
		assertTrue(balanceShows("50500.00"));
	}
}
