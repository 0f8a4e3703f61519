package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	static List<Intent> sent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	static void dump() {
		for (Intent i : sent()) System.out.println("BC " + i.getAction() + " " + (i.getExtras() == null ? "" : i.getExtras().keySet()));
	}

	@Test
	public void drive() throws Exception {
		GlobalApplication app = GlobalApplication.getInstance();
		App.login("test", "123456");
		dump();
		System.out.println("mid=" + app.getMid() + " acct=" + app.getAccount().getFourth() + " goods=" + app.getGoodsMap().keySet());
		sent().clear();
		App.server.setPrice("AG", 5900);
		Launcher.run(1500);
		dump();
		System.out.println("AG last=" + app.getGoodsMap().get("AG").getLast());
		sent().clear();
		int hb = App.server.heartbeats();
		Launcher.run(7000);
		System.out.println("heartbeats " + hb + " -> " + App.server.heartbeats());
		App.server.closeAllConnections();
		Launcher.run(2000);
		dump();
		System.out.println("connected=" + PackageSender.getInstance().isConnected() + " conns=" + App.server.connectionCount());
		System.out.println(Launcher.screen());
		sent().clear();
		Launcher.run(3000);
		dump();
		System.out.println("after wait connected=" + PackageSender.getInstance().isConnected() + " sessions=" + App.server.sessionsOf("test"));
		sent().clear();
		System.out.println("elsewhere rc=" + App.server.loginElsewhere("test", "123456"));
		Launcher.run(2000);
		dump();
		System.out.println(Launcher.screen());
	}

	static String log() {
		return ((android.widget.EditText) Launcher.current().findViewById(R.id.editText_Log)).getText().toString();
	}

	static void click(int id) {
		Launcher.current().findViewById(id).performClick();
		Launcher.run(1500);
		System.out.println("---- after click " + Launcher.current().getResources().getResourceEntryName(id) + "\n" + log());
	}

	@Test
	public void demo() throws Exception {
		App.stopServer();
		App.server = com.taldevan.stub.StandIn.start(8000, 9601);
		App.server.autoMove(false);
		System.setProperty("jctx.demo.password", "123456");
		Launcher.launch(com.taldevan.jctx.business.demo.TestActivity.class);
		click(R.id.buttonQuery1);
		click(R.id.buttonQuery2);
		click(R.id.button1);
		click(R.id.button2);
		click(R.id.button3);
		click(R.id.button4);
		click(R.id.button5);
		App.server.setPrice("AG", 5900);
		Launcher.run(1000);
		System.out.println("---- after push\n" + log());
		click(R.id.button6);
		click(R.id.button7);
		click(R.id.buttonClose);
		click(R.id.buttonClear);
		dump();
	}

	@Test
	public void drive2() throws Exception {
		GlobalApplication app = GlobalApplication.getInstance();
		App.toLogin();
		App.submitLogin("test", "bad");
		Launcher.run(3000);
		for (Intent i : sent()) if (i.getAction().endsWith("LoginBack")) System.out.println("LB " + i.getIntExtra("RETCODE", 99) + " " + i.getStringExtra("MSG") + " " + i.getStringExtra("USERNAME"));
		System.out.println(Launcher.screen());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("conns before 2nd=" + App.server.connectionCount()+ " connected=" + PackageSender.getInstance().isConnected());
		App.submitLogin("test", "123456");
		assertTrue(Launcher.runUntil(20000, () -> Launcher.current() instanceof com.taldevan.jctx.mmi.MainActivity
				&& !GlobalApplication.getInstance().getGoodsMap().isEmpty()));
		com.taldevan.jctx.mmi.MainActivity m = (com.taldevan.jctx.mmi.MainActivity) Launcher.current();
		dump();
		sent().clear();
		Intent in = new Intent(m, MuchService.class).setAction("com.taldevan.jctx.Logout");
		m.startService(in);
		Launcher.run(1500);
		dump();
		System.out.println("range=" + app.getChartRange() + " mid=" + app.getMid() + " goods=" + app.getGoodsMap().size() + " sessions=" + App.server.sessionsOf("test") + " conns=" + App.server.connectionCount());
		int hb = App.server.heartbeats();
		Launcher.run(6000);
		System.out.println("hb after logout " + hb + " -> " + App.server.heartbeats());
		System.out.println(Launcher.screen());
		sent().clear();
		m.startService(new Intent(m, MuchService.class).setAction("com.taldevan.jctx.Login").putExtra("USERNAME", "demo2").putExtra("PASSWORD", "654321"));
		Launcher.run(3000);
		dump();
		System.out.println("range=" + app.getChartRange() + " mid=" + app.getMid() + " goods=" + app.getGoodsMap().size() + " sessions=" + App.server.sessionsOf("demo2") + " conns=" + App.server.connectionCount());
		System.out.println(Launcher.screen());
		sent().clear();
		m.startService(new Intent(m, MuchService.class).setAction("com.taldevan.jctx.ReLogin"));
		Launcher.run(3000);
		dump();
		System.out.println("range=" + app.getChartRange() + " mid=" + app.getMid() + " goods=" + app.getGoodsMap().size() + " sessions=" + App.server.sessionsOf("demo2") + " conns=" + App.server.connectionCount());
		System.out.println(Launcher.screen());
	}
}
