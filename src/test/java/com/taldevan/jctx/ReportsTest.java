/*
 * Checks the reports screen against trades placed directly on the server. `openReports` logs in
 * and makes a 5000 deposit. It then opens an AG buy of 2, two AU sells of 1 (one with a stop loss)
 * and an AG limit buy, and sets AU to 330, which closes the stop-loss sell. It opens the screen
 * once the deposit shows. `tab` clicks a tab and waits for its no-data tip or an exact row count,
 * and the tests compare the shown figures with the account record's counts and sums. The server is
 * started and stopped around each test.
 */
package com.taldevan.jctx;

import static com.taldevan.jctx.App.find;
import static com.taldevan.jctx.App.money;
import static com.taldevan.jctx.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.stub.Market;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reports (popup 报表): the five tabs of the current report, the history range and its check, the rows' details. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	/**
	 * Fetched in setUp; its counts and balance give the expected row numbers and figures.
	 */
	private Market.Account account;

	@Before
	public void setUp() throws Exception {
		App.startServer();
		account = App.server.market().account("test");
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	/** Logs in, trades on the stand-in (two positions, one closed by its stop loss, a limit order, funds in), opens 报表. */
	private Activity openReports() throws Exception {
		Activity a = App.login("test", "123456");
		// A 5000 deposit; w_amount_in is waited on below to show it.
		stub("transfer", "{OutInType:'2',Amount:'5000',MoneyPwd:'111111'}");
		stub("order", "{TradeFlag:'1',GoodsCode:'AG',BuyOrSell:'b',Qty:'2'}");
		stub("order", "{TradeFlag:'1',GoodsCode:'AU',BuyOrSell:'s',Qty:'1'}");
		// This sell, with a 325 stop loss, is the one closed once AU is set to 330, so one AU sell
		// stays open.
		stub("order", "{TradeFlag:'1',GoodsCode:'AU',BuyOrSell:'s',Qty:'1',SLPrice:'325'}");
		// A pending AG buy of 1 at 5700, the limit tab's single row until the first test moves AG
		// to 5600.
		stub("order", "{TradeFlag:'2',GoodsCode:'AG',BuyOrSell:'b',Qty:'1',ExPrice:'5700'}");
		App.server.setPrice("AU", 330);
		App.popup(R.id.pop_listButton);
		// The deposit showing means the report was fetched after all the trades above.
		assertTrue(Launcher.runUntil(10000, () -> "5000.00".equals(text(R.id.w_amount_in))));
		return a;
	}

	private void stub(String name, String json) throws Exception {
		App.stub(account, name, json);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks a tab and waits until its list shows n rows (0: the no-data tip). */
	private static ListView tab(int tabId, int listId, int n) {
		find(tabId).performClick();
		View page = find(R.id.forms_container);
		// For n 0, the tip must show the no-data text and the data area must be hidden. Otherwise
		// the data area must show and the list must have exactly n child views.
		App.waitFor(() -> n == 0 ? page.findViewById(R.id.w_tips_area).isShown()
				&& "暂无数据".equals(((TextView) page.findViewById(R.id.w_tips_area)).getText().toString())
				&& !page.findViewById(R.id.w_data_area).isShown()
				: page.findViewById(R.id.w_data_area).isShown()
				&& ((ListView) page.findViewById(listId)).getChildCount() == n);
		return (ListView) page.findViewById(listId);
	}

	@Test
	public void eachTabShowsTheCurrentReport() throws Exception {
		openReports();
		// 资金: the figures of the stand-in's account
		assertEquals("200000.00", text(R.id.w_pre_balance));
		assertEquals("0.00", text(R.id.w_amount_out));
		assertEquals(money(App.server.market().remain(account)), text(R.id.w_remain_margin));
		// Realised P/L is the closed AU sell's -10500.
		assertEquals("-10500.00", text(R.id.w_pl));
		// Floating P/L sums the open positions: AG -180 plus the open AU sell -10500 gives -10680.
		assertEquals("-10680.00", text(R.id.w_float_pl));
		// Market value is the balance plus the floating P/L.
		assertEquals(money(account.balance - 10680), text(R.id.w_market_value));

		// One serial row, the deposit: its two figures 200000.00 and 205000.00 differ by the 5000.
		ListView serial = tab(R.id.con_account_num_tab, R.id.form_info_list, 1);
		assertEquals("入金", rowText(serial.getChildAt(0), R.id.w_capital_serial));
		assertEquals("200000.00", rowText(serial.getChildAt(0), R.id.w_change));
		assertEquals("205000.00", rowText(serial.getChildAt(0), R.id.w_changed));

		// Two positions, AG buy 2 and the open AU sell, so the position total is 2 + 1 = 3.0.
		ListView positions = tab(R.id.con_form_position_tab, R.id.position_info_list, account.positionCount());
		assertEquals(2, positions.getChildCount());
		assertEquals("AG", rowText(positions.getChildAt(0), R.id.w_goods_name));
		assertEquals("买2.0手", rowText(positions.getChildAt(0), R.id.w_buy_sale_num));
		assertEquals("盈亏：-180.00", rowText(positions.getChildAt(0), R.id.w_lose));
		assertEquals("卖1.0手", rowText(positions.getChildAt(1), R.id.w_buy_sale_num));
		assertEquals("盈亏：-10500.00", rowText(positions.getChildAt(1), R.id.w_lose));
		assertEquals("3.0", text(R.id.w_form_position));

		ListView limits = tab(R.id.con_form_limit_tab, R.id.limit_info_list, account.orderCount());
		assertEquals("买1.0手", rowText(limits.getChildAt(0), R.id.w_buy_sale_num));
		assertEquals("5700.00", rowText(limits.getChildAt(0), R.id.w_limit_price));
		assertEquals("当日有效", rowText(limits.getChildAt(0), R.id.w_deadline_value));

		// The stop-loss AU sell closed at 330.50, with the same -10500 as the realised P/L.
		ListView closed = tab(R.id.con_form_close_tab, R.id.form_info_list, account.closedCount());
		assertEquals("AU", rowText(closed.getChildAt(0), R.id.w_close_goods_name));
		assertEquals("330.50", rowText(closed.getChildAt(0), R.id.w_close_price));
		assertEquals("盈亏：-10500.00", rowText(closed.getChildAt(0), R.id.w_lose));

		// 当前 again refreshes the open tab: the limit order has filled
		App.server.setPrice("AG", 5600);
		// Reopening the tab still shows one row; only smae_current reloads it to empty, and the
		// filled order becomes the third position.
		tab(R.id.con_form_limit_tab, R.id.limit_info_list, 1);
		tab(R.id.smae_current, R.id.limit_info_list, 0);
		tab(R.id.con_form_position_tab, R.id.position_info_list, 3);
	}

	@Test
	public void historyRangeShowsThatRangesReport() throws Exception {
		openReports();
		find(R.id.smae_history).performClick();
		assertTrue(find(R.id.w_choice_time).isShown());
		// 30 days ago to yesterday leaves out today's trades, so the deposit and P/L read 0.00 and
		// the lists are empty.
		App.pickDate(find(R.id.w_data_start), 30);
		App.pickDate(find(R.id.w_data_to), 1);
		find(R.id.w_check).performClick();
		assertTrue(Launcher.runUntil(10000, () -> "0.00".equals(text(R.id.w_amount_in))));
		assertEquals("0.00", text(R.id.w_pl));
		tab(R.id.con_account_num_tab, R.id.form_info_list, 0);
		tab(R.id.con_form_close_tab, R.id.form_info_list, 0);

		// Moving the end to today brings in the deposit and the closed AU trade, one row each.
		App.pickDate(find(R.id.w_data_to), 0);
		find(R.id.w_check).performClick();
		tab(R.id.con_form_close_tab, R.id.form_info_list, 1);
		tab(R.id.con_account_num_tab, R.id.form_info_list, 1);

		// days to come have no report yet (URs []): the lists empty
		App.pickDate(find(R.id.w_data_start), -1);
		// Start -1 is tomorrow and end -2 the day after, so the range passes the check but has no
		// data.
		App.pickDate(find(R.id.w_data_to), -2);
		find(R.id.w_check).performClick();
		tab(R.id.con_form_close_tab, R.id.form_info_list, 0);
		tab(R.id.con_account_num_tab, R.id.form_info_list, 0);

		// 当前 hides the range and asks for today's report again
		stub("transfer", "{OutInType:'6',Amount:'300',MoneyPwd:'111111'}");
		// After a 300 withdrawal, today's report shows two serial rows: the deposit and the
		// withdrawal.
		tab(R.id.smae_current, R.id.form_info_list, 2);
		assertTrue(!find(R.id.w_choice_time).isShown());
	}

	@Test
	public void dateCheckRefusesReversedOrLongerRanges() throws Exception {
		Activity a = openReports();
		find(R.id.smae_history).performClick();
		// Pressing check before any dates are picked gives the input_date toast.
		find(R.id.w_check).performClick();
		assertEquals(a.getString(R.string.input_date), ShadowToast.getTextOfLatestToast());

		// This 100 deposit shows only once a range is accepted, which lets the test tell accepted
		// checks from refused ones.
		stub("transfer", "{OutInType:'2',Amount:'100',MoneyPwd:'111111'}");
		App.pickDate(find(R.id.w_data_start), 0);
		// Start today and end yesterday is reversed, so the same toast follows.
		App.pickDate(find(R.id.w_data_to), 1);
		find(R.id.w_check).performClick();
		assertEquals(a.getString(R.string.input_date), ShadowToast.getTextOfLatestToast());
		App.pickDate(find(R.id.w_data_start), 33); // 32 days
		find(R.id.w_check).performClick();
		// One day over the 31-day limit gives limit_date instead.
		assertEquals(a.getString(R.string.limit_date), ShadowToast.getTextOfLatestToast());
		// After 1.5 seconds the deposit is still 5000.00, so the refused check sent no query.
		Launcher.run(1500);
		assertEquals("5000.00", text(R.id.w_amount_in));

		// exactly 31 days is accepted (checked in UTC: whole days, no daylight-saving hour between)
		ShadowToast.reset();
		App.pickDate(find(R.id.w_data_start), 31);
		App.pickDate(find(R.id.w_data_to), 0);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			find(R.id.w_check).performClick();
		} finally {
			// Restored in finally so later tests keep the JVM's zone even if the click throws.
			TimeZone.setDefault(zone);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		// The accepted range reloads the report with both deposits: 5000 + 100 = 5100.
		assertTrue(Launcher.runUntil(10000, () -> "5100.00".equals(text(R.id.w_amount_in))));
	}

	@Test
	public void rowsShowAndHideTheirDetails() throws Exception {
		openReports();
		// Each entry holds tab id, list id and expected row count.
		int[][] lists = {{R.id.con_form_position_tab, R.id.position_info_list, 2},
				{R.id.con_form_limit_tab, R.id.limit_info_list, 1}, {R.id.con_form_close_tab, R.id.form_info_list, 1}};
		for (int[] l : lists) {
			ListView list = tab(l[0], l[1], l[2]);
			View first = list.getChildAt(0).findViewById(R.id.w_hide_info);
			assertTrue(!first.isShown());
			// Clicking a row shows its hidden detail area.
			list.getChildAt(0).performClick();
			assertTrue(first.isShown());
			if (l[2] > 1) {
				// Opening the second row closes the first, so only one row shows details at a
				// time.
				list.getChildAt(1).performClick();
				assertTrue(list.getChildAt(1).findViewById(R.id.w_hide_info).isShown());
				assertTrue(!first.isShown());
				// A second click on an open row hides its details again.
				list.getChildAt(1).performClick();
				assertTrue(!list.getChildAt(1).findViewById(R.id.w_hide_info).isShown());
			} else {
				list.getChildAt(0).performClick();
				assertTrue(!first.isShown());
			}
		}
	}
}
