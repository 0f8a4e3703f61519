/*
 * Robolectric test that the app's start-up leaves GlobalApplication with settings and with two
 * distinct, non-zero up and down colours, and that a package dispatched through PackageSender
 * becomes a broadcast.
 */
package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: the Application's onCreate runs to its end (the launcher's splash is in ScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationStartsAndRegistersItsMessages() {
		GlobalApplication app = GlobalApplication.getInstance();
		assertNotNull(app.getSettings());
		assertTrue(app.getUpColor() != 0 && app.getUpColor() != app.getDownColor());
		PackageObj login = new PackageObj();
		// A hand-built package with message id 10, main class 33 and sub class 4 that is never
		// sent over a connection; dispatching it must make com.taldevan.jctx.yhdl the first
		// broadcast of the test.
		login.setMessageID((short) 10);
		login.setMainClassNumber((byte) 33);
		login.setSubClassNumber((short) 4);
		PackageSender.getInstance().dispatchPackage(login);
		assertEquals("com.taldevan.jctx.yhdl",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
