package com.taldevan.jctx;

import static org.junit.Assert.assertTrue;

import com.taldevan.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void loginOpensMainScreenWithQuotes() {
		App.login("test", "123456");
		System.out.println(Launcher.screen());
	}
}
