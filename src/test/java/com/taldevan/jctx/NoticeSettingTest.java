package com.taldevan.jctx;

import static com.taldevan.jctx.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.FragmentHostActivity;
import com.taldevan.jctx.mmi.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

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
	/** One SMTP port for the whole run: the mail session, once made, keeps its first host and port. */
	private static final int SMTP_PORT = freePort();

	@Before
	public void setUp() throws Exception {
		App.startServer();
		// These must hold before the first report is sent, since the mail session keeps the host
		// and port it first sees.
		System.setProperty("jctx.mail.host", "127.0.0.1");
		System.setProperty("jctx.mail.port", String.valueOf(SMTP_PORT));
	}

	@After
	public void tearDown() {
		System.clearProperty("jctx.mail.port");
		App.stopServer();
	}

	private static int freePort() {
		// Binding port 0 lets the OS pick a free port; the socket closes on return so GreenMail
		// can bind that port later.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readFlag(ListView list, int row) {
		// T1 holds the row's read flag, "0" for unread and "1" for read.
		return ((TextView) list.getChildAt(row).findViewById(R.id.T1)).getText().toString();
	}

	@Test
	public void noticeListShowsServerNoticesOpensOneStepsWithinTheListAndMarksItRead() {
		MainActivity main = App.login("test", "123456");
		App.popup(R.id.pop_noticeButton);
		ListView list = (ListView) main.findViewById(R.id.noticeList);
		// Waits until the adapter holds the three notices the server returns.
		assertTrue(Launcher.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("系统上线通知", ((TextView) list.getChildAt(0).findViewById(R.id.T2)).getText().toString());
		assertEquals("0", readFlag(list, 1));

		// Row 1 is opened, so the detail page starts on the middle notice and can move both ways.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Launcher.run(100);
		Activity page = Launcher.current();
		assertTrue(page instanceof FragmentHostActivity);
		assertEquals("交易时间调整", text(R.id.noticeItem1));
		// previous and next stop at the ends of the list
		page.findViewById(R.id.noticeDetailButton2).performClick();
		assertEquals("系统上线通知", text(R.id.noticeItem1));
		// noticeDetailButton2 steps to the previous notice; pressed again on the first one, it
		// stays put.
		page.findViewById(R.id.noticeDetailButton2).performClick();
		assertEquals("系统上线通知", text(R.id.noticeItem1));
		// noticeDetailButton3 steps forward: two presses from the first reach the third and last,
		// and a further press stays there.
		page.findViewById(R.id.noticeDetailButton3).performClick();
		page.findViewById(R.id.noticeDetailButton3).performClick();
		assertEquals("保证金比例说明", text(R.id.noticeItem1));
		page.findViewById(R.id.noticeDetailButton3).performClick();
		assertEquals("保证金比例说明", text(R.id.noticeItem1));
		page.findViewById(R.id.noticeDetailButton2).performClick();
		assertEquals("交易时间调整", text(R.id.noticeItem1));

		// back on the list, which asks again: the stand-in now reports the opened notice read
		page.findViewById(R.id.noticeDetailBackBtn).performClick();
		Launcher.run(100);
		// Back returns to the same MainActivity instance, not a new one.
		assertTrue(Launcher.current() == main);
		assertTrue(Launcher.runUntil(10000, () -> "1".equals(readFlag(list, 1))));
		// Row 0 was never opened, so only row 1's flag changed.
		assertEquals("0", readFlag(list, 0));
	}

	@Test
	public void colourSettingSwitchesUpDownColoursAndSurvivesRestart() {
		MainActivity main = App.login("test", "123456");
		App.popup(R.id.pop_settingButton);
		int red = main.getResources().getColor(R.color.money_red);
		int green = main.getResources().getColor(R.color.money_green);
		// By default colorRadio1 is checked and rising prices use money_red.
		assertTrue(((RadioButton) main.findViewById(R.id.colorRadio1)).isChecked());
		assertEquals(red, GlobalApplication.getInstance().getUpColor());
		// colorRadio2 swaps the pair: up becomes green and down red.
		main.findViewById(R.id.colorRadio2).performClick();
		assertEquals(green, GlobalApplication.getInstance().getUpColor());
		assertEquals(red, GlobalApplication.getInstance().getDownColor());
		main.findViewById(R.id.colorBackButton).performClick();
		Launcher.run(100);
		// Back from the setting screen shows the market list.
		assertTrue(main.findViewById(R.id.market_list).isShown());

		// a restart: a new Application on the same storage runs its onCreate
		GlobalApplication restarted = new GlobalApplication();
		// attach is not public, so reflection gives the new Application the base context, and with
		// it the storage the first instance saved the setting into.
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		// The new instance's onCreate restored green/red, so the choice was written to storage,
		// not only held in memory.
		assertEquals(green, restarted.getUpColor());
		assertEquals(red, restarted.getDownColor());
	}

	@Test
	public void aboutShowsStatement() {
		MainActivity main = App.login("test", "123456");
		App.popup(R.id.pop_aboutButton);
		// The statement title opens a dialog titled with the statement string, whose message is
		// the disclaimer text.
		main.findViewById(R.id.statementTilte).performClick();
		Launcher.run(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.statement), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("本软件提供的行情及资讯仅供参考"));
	}

	@Test
	public void crashIsMailedWithItsStackTraceAndToasted() throws Exception {
		// Listens on the port the app was pointed at in setUp.
		GreenMail smtp = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			App.login("test", "123456");
			// handleException reports without failing the test; the mail goes out from a
			// background worker, hence the 20-second wait.
			ACRA.getErrorReporter().handleException(new IllegalStateException("crash-for-report"));
			assertTrue(Launcher.runUntil(20000, () -> smtp.getReceivedMessages().length > 0));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("support@company.example", mail.getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(mail);
			assertTrue(body.contains("STACK_TRACE=java.lang.IllegalStateException: crash-for-report"));
			// The stack trace holds this test method's frame because the exception was created
			// here.
			assertTrue(body.contains("at com.taldevan.jctx.NoticeSettingTest.crashIsMailedWithItsStackTraceAndToasted"));
			// The crash-report toast is polled separately, up to 5 seconds, since it may not show
			// at once.
			assertTrue(Launcher.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_error_report_toast_text),
					ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally frees the port for the next test even when an assertion fails.
			smtp.stop();
		}
	}

	/** With the mail server down the report stays, and goes out with the next one. */
	@Test
	public void unsentReportIsKeptAndMailedLater() throws Exception {
		// No SMTP server is listening yet, so this report cannot be sent.
		ACRA.getErrorReporter().handleException(new IllegalStateException("while-mail-down"));
		// Waits until no SendWorker thread is left, that is, until the failed send attempt has
		// ended.
		assertTrue(Launcher.runUntil(20000, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().equals("org.acra.SendWorker"))));
		// the next crash comes later: ACRA names its report files by the second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Only now does a server start, on the port the app already uses.
		GreenMail smtp = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			ACRA.getErrorReporter().handleException(new IllegalStateException("after-mail-up"));
			// Both the kept report and the new one arrive. Their order is not assumed, so the two
			// bodies are joined before checking.
			assertTrue(Launcher.runUntil(20000, () -> smtp.getReceivedMessages().length == 2));
			String bodies = GreenMailUtil.getBody(smtp.getReceivedMessages()[0])
					+ GreenMailUtil.getBody(smtp.getReceivedMessages()[1]);
			assertTrue(bodies.contains("while-mail-down"));
			assertTrue(bodies.contains("after-mail-up"));
		} finally {
			smtp.stop();
		}
	}
}
