package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.stub.Market;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FundsTest {
	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	/** Logs in and opens the funds screen from the More popup. */
	private static View openFunds(String user, String password) {
		App.login(user, password);
		Launcher.current().findViewById(R.id.MoreButton).performClick();
		Launcher.run(100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_togoldButton).performClick();
		Launcher.run(300);
		return Launcher.current().findViewById(R.id.fragment_togold);
	}

	private static void type(int id, String text) {
		((EditText) Launcher.current().findViewById(id)).setText(text);
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
	}

	private static boolean dialogSays(String text) {
		return dialogText().contains(text);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.run(50);
	}

	@Test
	public void transferInRaisesFunds() {
		View funds = openFunds("test", "123456");
		System.out.println(Launcher.screen());
		Market.Account a = App.server.market().account("test");
		double before = a.balance;
		type(R.id.w_edt_money, "1000");
		type(R.id.w_capital_pw, "111111");
		Launcher.current().findViewById(R.id.b_ok_id).performClick();
		Launcher.run(100);
		System.out.println(dialogText());
		confirm();
		assertTrue(Launcher.runUntil(10000, () -> dialogSays("入金成功")));
		assertEquals(before + 1000, a.balance, 0.001);
	}

	@Test
	public void explore() {
		App.server.market().account("bank3").exchBankTypeB2C = "0";
		openFunds("bank3", "888888");
		System.out.println(Launcher.screen());
		type(R.id.w_edt_money, "1000");
		type(R.id.w_capital_pw, "333333");
		Launcher.current().findViewById(R.id.b_ok_id).performClick();
		Launcher.run(100);
		confirm();
		Launcher.runUntil(10000, () -> dialogSays("入金"));
		System.out.println(dialogText() + App.server.market().account("bank3").balance);
		App.server.holdReplies("10|37|5057", true);
		Launcher.current().findViewById(R.id.con_out_tab).performClick();
		Launcher.run(500);
		System.out.println(Launcher.screen());
		long t0 = System.currentTimeMillis();
		Launcher.runUntil(20000, () -> ((TextView) Launcher.current().findViewById(R.id.w_can_use_num)).getText().length() > 0);
		System.out.println("T timeout " + (System.currentTimeMillis() - t0));
		System.out.println(Launcher.screen());
		App.server.holdReplies("10|37|5057", false);
		Launcher.current().findViewById(R.id.w_can_use_num).performClick();
		Launcher.run(1000);
		System.out.println(Launcher.screen());
	}
}
