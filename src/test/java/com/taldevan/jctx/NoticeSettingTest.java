package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.MainActivity;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 7: notices, the colour setting, about, and the crash report mail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingTest {
	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	/** Opens the popup with the More tab and clicks one of its buttons. */
	private static void popup(int buttonId) {
		Launcher.current().findViewById(R.id.MoreButton).performClick();
		Launcher.run(50);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(buttonId).performClick();
		Launcher.run(50);
	}

	@Test
	public void noticeListShowsServerNoticesAndOpeningOneMarksItRead() {
		MainActivity main = App.login("test", "123456");
		popup(R.id.pop_noticeButton);
		ListView list = (ListView) main.findViewById(R.id.noticeList);
		assertTrue(Launcher.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		System.out.println(Launcher.screen());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Launcher.run(200);
		Activity page = Launcher.current();
		assertTrue(page instanceof FragmentHostActivity);
		assertEquals("交易时间调整", ((TextView) page.findViewById(R.id.noticeItem1)).getText().toString());
		System.out.println(Launcher.screen());
		page.findViewById(R.id.noticeDetailBackBtn).performClick();
		Launcher.run(100);
		assertTrue(Launcher.current() == main);
		assertTrue(Launcher.runUntil(10000, () -> "1".equals(((TextView) list.getChildAt(1).findViewById(R.id.T1)).getText().toString())));
		assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.T1)).getText().toString());
	}

	@Test
	public void colourSettingSwitchesUpDownColoursAndSurvivesRestart() {
		MainActivity main = App.login("test", "123456");
		popup(R.id.pop_settingButton);
		int red = main.getResources().getColor(R.color.money_red);
		int green = main.getResources().getColor(R.color.money_green);
		assertTrue(((RadioButton) main.findViewById(R.id.colorRadio1)).isChecked());
		assertEquals(red, GlobalApplication.getInstance().getUpColor());
		main.findViewById(R.id.colorRadio2).performClick();
		assertEquals(green, GlobalApplication.getInstance().getUpColor());
		assertEquals(red, GlobalApplication.getInstance().getDownColor());
		main.findViewById(R.id.colorBackButton).performClick();
		Launcher.run(100);
		assertTrue(main.findViewById(R.id.market_list).isShown());

		// a restart: a new Application on the same storage runs its onCreate
		GlobalApplication restarted = new GlobalApplication();
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		assertTrue(restarted.getSettings().isGreenUp());
		assertEquals(green, restarted.getUpColor());
		assertEquals(red, restarted.getDownColor());
	}

	@Test
	public void aboutShowsStatement() {
		MainActivity main = App.login("test", "123456");
		popup(R.id.pop_aboutButton);
		main.findViewById(R.id.statementTilte).performClick();
		Launcher.run(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.statement), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("本软件提供的行情及资讯仅供参考"));
	}

	@Test
	public void crashIsMailedWithItsStackTraceAndToasted() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(3465, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("jctx.mail.host", "127.0.0.1");
		System.setProperty("jctx.mail.port", "3465");
		try {
			long t1 = System.currentTimeMillis();
			App.login("test", "123456");
			System.out.println("DBG login " + (System.currentTimeMillis() - t1));
			RuntimeException crash = new IllegalStateException("crash-for-report");
			long t0 = System.currentTimeMillis();
			ACRA.getErrorReporter().handleException(crash);
			System.out.println("DBG handled " + (System.currentTimeMillis() - t0));
			assertTrue(Launcher.runUntil(20000, () -> smtp.getReceivedMessages().length > 0));
			System.out.println("DBG mailed " + (System.currentTimeMillis() - t0));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("support@company.example", mail.getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(mail);
			System.out.println(body);
			assertTrue(body.contains("java.lang.IllegalStateException: crash-for-report"));
			assertTrue(body.contains("at com.taldevan.jctx.NoticeSettingTest.crashIsMailedWithItsStackTraceAndToasted"));
			assertTrue(Launcher.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_error_report_toast_text),
					ShadowToast.getTextOfLatestToast());
		} finally {
			smtp.stop();
		}
	}
}
