package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.stub.Market;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	private static void openTrade(int row, int which) {
		ListView list = (ListView) Launcher.current().findViewById(R.id.market_list);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		Launcher.run(50);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		choose.getListView().performItemClick(choose.getListView().getChildAt(which), which, which);
		assertTrue(Launcher.runUntil(10000, () -> Launcher.current() instanceof FragmentHostActivity));
	}

	private static void confirm() {
		Launcher.run(50);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println(Launcher.screen());
		if (d instanceof AlertDialog && d.isShowing())
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void type(int id, String s) {
		((EditText) Launcher.current().findViewById(id)).setText(s);
	}

	private static void click(int id) {
		Launcher.current().findViewById(id).performClick();
	}

	private void buy(int qty) {
		openTrade(0, 0);
		type(R.id.accumulate_edit, String.valueOf(qty));
		click(R.id.accumulate_next);
		confirm();
		assertTrue(Launcher.runUntil(10000, () -> Launcher.current() instanceof MainActivity));
	}

	@Test
	public void limitOrder() {
		openTrade(0, 0);
		((Spinner) Launcher.current().findViewById(R.id.mySpinner2)).setSelection(1);
		Launcher.run(50);
		type(R.id.accumulate_edit, "1");
		click(R.id.accumulate_next);
		confirm();
		Launcher.runUntil(10000, () -> Launcher.current() instanceof MainActivity);
		System.out.println(Launcher.screen());
		System.out.println("orders " + account.orderCount() + " pos " + account.positionCount());
		click(R.id.market_guadanBtn);
		Launcher.run(1500);
		System.out.println(Launcher.screen());
		ListView gl = (ListView) Launcher.current().findViewById(R.id.guadanList);
		System.out.println("guadan rows " + gl.getChildCount());
		if (gl.getChildCount() > 0) {
			gl.getChildAt(0).findViewById(R.id.GuadanNormalZone).performClick();
			Launcher.run(100);
			gl.getChildAt(0).findViewById(R.id.GuadanCancel1).performClick();
			Launcher.run(1500);
			System.out.println(Launcher.screen());
			System.out.println("orders " + account.orderCount());
			confirm();
			Launcher.run(500);
			System.out.println(Launcher.screen());
		}
		click(R.id.MarketButton);
		Launcher.run(200);
		openTrade(0, 0);
		((Spinner) Launcher.current().findViewById(R.id.mySpinner2)).setSelection(1);
		Launcher.run(50);
		type(R.id.accumulate_edit, "1");
		click(R.id.accumulate_next);
		confirm();
		Launcher.runUntil(10000, () -> Launcher.current() instanceof MainActivity);
		click(R.id.market_guadanBtn);
		Launcher.run(1500);
		System.out.println(Launcher.screen());
		App.server.setPrice("AG", 5790);
		Launcher.run(1500);
		System.out.println("orders " + account.orderCount() + " pos " + account.positionCount());
		System.out.println(Launcher.screen());
		click(R.id.PositionButton);
		Launcher.run(1500);
		System.out.println(Launcher.screen());
	}

	@Test
	public void stopLossTakeProfitAndClosed() {
		buy(1);
		click(R.id.PositionButton);
		Launcher.run(1500);
		ListView pl = (ListView) ((ViewGroup) Launcher.current().findViewById(R.id.P_ViewFilpper)).getChildAt(0);
		pl.performItemClick(pl.getChildAt(0), 0, 0);
		assertTrue(Launcher.runUntil(10000, () -> Launcher.current() instanceof FragmentHostActivity));
		System.out.println(Launcher.screen());
		type(R.id.xjpc_edit1, "5700");
		type(R.id.xjpc_edit2, "5900");
		click(R.id.xjpc_commit);
		confirm();
		Launcher.run(1500);
		System.out.println(Launcher.screen());
		confirm();
		Launcher.runUntil(10000, () -> Launcher.current() instanceof MainActivity);
		Launcher.run(1000);
		System.out.println(Launcher.screen());
		pl = (ListView) ((ViewGroup) Launcher.current().findViewById(R.id.P_ViewFilpper)).getChildAt(0);
		pl.performItemClick(pl.getChildAt(0), 0, 0);
		assertTrue(Launcher.runUntil(10000, () -> Launcher.current() instanceof FragmentHostActivity));
		System.out.println(Launcher.screen());
		Spinner sp = (Spinner) Launcher.current().findViewById(R.id.xjpc_Spinner2);
		System.out.println("types " + sp.getCount());
		sp.setSelection(1);
		Launcher.run(50);
		click(R.id.xjpc_commit);
		confirm();
		Launcher.run(1500);
		System.out.println(Launcher.screen());
		confirm();
		Launcher.runUntil(10000, () -> Launcher.current() instanceof MainActivity);
		Launcher.run(1000);
		System.out.println(Launcher.screen());
		App.server.setPrice("AG", 5950);
		Launcher.run(2000);
		System.out.println("pos " + account.positionCount() + " closed " + account.closedCount());
		System.out.println(Launcher.screen());
		click(R.id.MoreButton);
		Launcher.run(100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_closeButton).performClick();
		Launcher.run(1500);
		System.out.println(Launcher.screen());
	}
}
