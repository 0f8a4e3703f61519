package com.taldevan.jctx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mmi.SplashActivity;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.stub.Market;
import com.taldevan.stub.StandIn;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Shared steps of the tests: the stand-in servers, and the way a user gets from the launcher to the main screen. */
public final class App {
	public static StandIn server;

	/** Starts the stand-in on this machine (HTTP on the code's port 8000, TCP on a free port), prices held still. */
	public static StandIn startServer() throws Exception {
		server = StandIn.start(8000, 0);
		server.autoMove(false);
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			// The app closes its own link first, so that its receive thread ends quietly instead of
			// posting a broken link into the next test's main looper.
			if (PackageSender.getInstance().isConnected()) {
				PackageSender.getInstance().disconnect();
				Launcher.runUntil(2000, () -> !PackageSender.getInstance().isConnected());
			}
			server.stop();
			server = null;
		}
	}

	/** A trade or transfer made in the stand-in's own state (its package-private order/transfer; no push reaches the app). */
	public static void stub(Market.Account account, String name, String json) throws Exception {
		ReflectionHelpers.callInstanceMethod(server.market(), name,
				ClassParameter.from(Market.Account.class, account), ClassParameter.from(JSONObject.class, new JSONObject(json)));
	}

	/** From the launcher: splash, first use (its arrow), the trader list, the first dealer, then the login page. */
	public static TraderActivity toLogin() {
		Launcher.launch(SplashActivity.class);
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof TraderActivity
				&& (Launcher.current().findViewById(R.id.landArrow2) != null
						|| Launcher.current().findViewById(R.id.trader_listview) != null)));
		if (Launcher.current().findViewById(R.id.landArrow2) != null) {
			Launcher.current().findViewById(R.id.landArrow2).performClick();
			assertTrue(Launcher.runUntil(5000, () -> Launcher.current().findViewById(R.id.trader_listview) != null));
		}
		ListView list = (ListView) Launcher.current().findViewById(R.id.trader_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Launcher.run(100);
		assertTrue(Launcher.current().findViewById(R.id.nameEdit) != null);
		return (TraderActivity) Launcher.current();
	}

	public static void submitLogin(String user, String password) {
		((EditText) Launcher.current().findViewById(R.id.nameEdit)).setText(user);
		((EditText) Launcher.current().findViewById(R.id.passwordEdit)).setText(password);
		Launcher.current().findViewById(R.id.guestLand).performClick();
	}

	/** Logs in and waits for the main screen with the goods of the server, and the quote subscription answered. */
	public static MainActivity login(String user, String password) {
		toLogin();
		submitLogin(user, password);
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof MainActivity
				&& !GlobalApplication.getInstance().getGoodsMap().isEmpty()
				&& shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.anyMatch(i -> "com.taldevan.jctx.hqdy".equals(i.getAction()))));
		return (MainActivity) Launcher.current();
	}

	/** On the main screen: opens the More popup and clicks one of its buttons. */
	public static void popup(int buttonId) {
		Launcher.current().findViewById(R.id.MoreButton).performClick();
		Launcher.run(50);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(buttonId).performClick();
		Launcher.run(100);
	}

	/** Waits (generously) until done holds, else fails with the screen. */
	public static void waitFor(BooleanSupplier done) {
		if (!Launcher.runUntil(30000, done)) {
			fail(Launcher.screen());
		}
	}

	/** The dialog on screen if its message holds the text, else null. */
	public static AlertDialog alert(String text) {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a != null && a.isShowing() && String.valueOf(shadowOf(a).getMessage()).contains(text) ? a : null;
	}

	public static View find(int id) {
		return Launcher.current().findViewById(id);
	}

	/** The text of a view of the current screen, null if the screen has no such view. */
	public static String text(int id) {
		View v = find(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Clicks a date view and picks, in the date picker it opens, the day n days ago. */
	public static void pickDate(View dateView, int daysAgo) {
		dateView.performClick();
		Launcher.run(50);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.run(50);
	}

	public static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
