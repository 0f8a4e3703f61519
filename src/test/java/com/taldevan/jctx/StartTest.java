package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.SplashActivity;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path: the Application's onCreate runs to its end and the launcher shows its splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationStartsAndRegistersItsMessages() {
		GlobalApplication app = GlobalApplication.getInstance();
		assertNotNull(app.getSettings());
		assertTrue(app.getUpColor() != 0 && app.getUpColor() != app.getDownColor());
		PackageObj login = new PackageObj();
		login.setMessageID((short) 10);
		login.setMainClassNumber((byte) 33);
		login.setSubClassNumber((short) 4);
		PackageSender.getInstance().dispatchPackage(login);
		assertEquals("com.taldevan.jctx.yhdl",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void splashShowsNetErrorWithoutDealerServer() {
		SplashActivity splash = Launcher.launch(SplashActivity.class);
		assertNotNull(splash.findViewById(android.R.id.content));
		assertTrue(Launcher.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(splash.getString(R.string.net_err_notice), shadowOf(alert).getMessage().toString());
	}
}
