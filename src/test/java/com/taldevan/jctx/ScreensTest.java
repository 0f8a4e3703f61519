/*
 * Walks the app from SplashActivity to the dealer list and the logged-in main screen. It checks
 * which fragment each button shows and how back and retry behave. `traderPage` reads the fragment
 * in the trader container of the current TraderActivity. Each test runs against a freshly started
 * server, except that the net-error test stops it before the first request.
 */
package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mmi.SplashActivity;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.jctx.mmi.fragment.FirstUseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 4: from the launcher to the main screen, its tabs, and the ways the main screen is left. What the screens show
 * of the service (wrong password, the user and quotes, link break, login elsewhere) is tested with it in ServiceTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	private static Fragment traderPage() {
		// Casts the current activity, so call this only once a TraderActivity is in front.
		return ((TraderActivity) Launcher.current()).getSupportFragmentManager().findFragmentById(R.id.trader_container);
	}

	@Test
	public void firstStartShowsFirstUseAndTheNextStartTheTraderList() {
		Launcher.launch(SplashActivity.class);
		// The splash is polled up to 20 seconds before it must have moved on.
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof TraderActivity));
		// On a first start the trader page holds the first-use fragment.
		assertTrue(traderPage() instanceof FirstUseFragment);
		// landArrow2 leaves the first-use page for the dealer list, which holds two dealers.
		Launcher.current().findViewById(R.id.landArrow2).performClick();
		Launcher.run(100);
		ListView list = (ListView) Launcher.current().findViewById(R.id.trader_listview);
		assertEquals(2, list.getCount());
		// A new process: the Application starts again, not yet in demo mode, with the dealers stored.
		GlobalApplication.getInstance().setDemo(false);
		Launcher.launch(SplashActivity.class);
		// This time the trader screen comes up with its list, without the first-use page.
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof TraderActivity));
		assertTrue(Launcher.current().findViewById(R.id.trader_listview) != null);
	}

	@Test
	public void dealerServerDownShowsNetErrorAndRetryProceeds() throws Exception {
		// With the server stopped before launch, the splash's first request fails and the
		// net-error alert appears.
		App.stopServer();
		SplashActivity splash = Launcher.launch(SplashActivity.class);
		String notice = splash.getString(R.string.net_err_notice);
		assertTrue(Launcher.runUntil(15000, () -> App.alert(notice) != null));
		assertEquals(notice, String.valueOf(shadowOf(App.alert(notice)).getMessage()));
		// Half a second later the app is still on the splash, waiting for the user instead of
		// moving on.
		Launcher.run(500);
		assertTrue(Launcher.current() instanceof SplashActivity);
		App.startServer();
		// The server is back before OK is pressed, so the retry reaches it and the trader screen
		// follows.
		App.alert(notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof TraderActivity));
	}

	@Test
	public void bottomBarAndPopupShowEachOfTheTwelveScreens() {
		MainActivity main = App.login("test", "123456");
		// Pairs of button id and the fragment it must show; buttons not found on the main screen
		// are pressed through the popup.
		int[][] tabs = {{R.id.AccountButton, R.id.fragment_account}, {R.id.PositionButton, R.id.fragment_position},
				{R.id.ChartButton, R.id.fragment_chart}, {R.id.MarketButton, R.id.fragment_market},
				{R.id.market_guadanBtn, R.id.fragment_guadan}, {R.id.pop_closeButton, R.id.fragment_closed},
				{R.id.pop_noticeButton, R.id.fragment_notice}, {R.id.pop_settingButton, R.id.fragment_setting},
				{R.id.pop_aboutButton, R.id.fragment_about}, {R.id.pop_newsButton, R.id.fragment_news},
				{R.id.pop_togoldButton, R.id.fragment_togold}, {R.id.pop_listButton, R.id.fragment_form}};
		// Collects all 12 fragment ids so each press can check every screen.
		int[] all = new int[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			all[i] = tabs[i][1];
		}
		for (int[] tab : tabs) {
			// A null lookup means the button sits only in the popup, which `App.popup` opens
			// before pressing it.
			if (main.findViewById(tab[0]) == null) {
				App.popup(tab[0]);
			} else {
				main.findViewById(tab[0]).performClick();
				Launcher.run(100);
			}
			for (int id : all) {
				// After each press only the matching fragment is visible; on failure the message
				// names both resources.
				assertEquals("button " + main.getResources().getResourceEntryName(tab[0]) + ", screen "
						+ main.getResources().getResourceEntryName(id), id == tab[1],
						main.getSupportFragmentManager().findFragmentById(id).isVisible());
			}
		}
		// The setting tab's back button goes back to the market tab, and the main screen stays.
		main.getSupportFragmentManager().findFragmentById(R.id.fragment_setting).getView()
				.findViewById(R.id.colorBackButton).performClick();
		Launcher.run(100);
		// Back leaves the market fragment visible and its bottom button selected.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_market).isVisible());
		assertTrue(main.findViewById(R.id.MarketButton).isSelected());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backAsksToExitAndCancelStays() {
		MainActivity main = App.login("test", "123456");
		// A back key on the main screen opens the exit dialog instead of finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("您确认要退出系统？", String.valueOf(shadowOf(exit).getTitle()));
		// Cancelling keeps the same main activity in front and not finishing.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launcher.run(100);
		assertTrue(Launcher.current() == main && !main.isFinishing());
	}
}
