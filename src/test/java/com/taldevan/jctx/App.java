package com.taldevan.jctx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mmi.SplashActivity;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.stub.StandIn;

import org.robolectric.RuntimeEnvironment;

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
			server.stop();
			server = null;
		}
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
}
