package com.taldevan.jctx;

import static org.junit.Assert.assertTrue;

import com.taldevan.host.Launcher;
import com.taldevan.jctx.mmi.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = App.login("test", "123456");
		Launcher.run(2000);
		main.findViewById(R.id.ChartButton).performClick();
		Launcher.run(3000);
		Object f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_chart);
		java.lang.reflect.Field cf = f.getClass().getDeclaredField("ChartDataContainer"); cf.setAccessible(true);
		Object cont = ((java.util.Map) cf.get(f)).get("分时图");
		java.lang.reflect.Field ms = cont.getClass().getDeclaredField("mSize"); ms.setAccessible(true);
		java.lang.reflect.Field ml = cont.getClass().getDeclaredField("mOHLCList"); ml.setAccessible(true);
		java.util.List<?> l = (java.util.List<?>) ml.get(cont);
		System.out.println("mSize=" + ms.get(cont) + " first=" + ((com.taldevan.jctx.mobile_core.ctrl.charts.entity.OHLCData) l.get(0)).getDate() + " last=" + ((com.taldevan.jctx.mobile_core.ctrl.charts.entity.OHLCData) l.get(l.size()-1)).getDate() + " now=" + new java.util.Date() + " tz=" + java.util.TimeZone.getDefault().getID());
		System.out.println(Launcher.screen());
	}
}
