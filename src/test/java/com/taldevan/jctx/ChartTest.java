package com.taldevan.jctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.taldevan.host.Launcher;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mobile_core.ctrl.charts.entity.LineSeries;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.LineChart;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.MACandleStickChart;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.MinusStickChart;
import com.taldevan.jctx.mobile_core.utils.PriceCalculator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chart screen: time-share and K-line pages drawn from the stand-in's history, touched, refreshed, failing. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	private static final int DAY_TAB = 5; // 分时图, 1分钟线, 5分钟线, 30分钟线, 4小时线, 日线

	@Before
	public void setUp() throws Exception {
		App.startServer();
	}

	@After
	public void tearDown() {
		// Leaving the chart tab stops its auto-refresh timer.
		Activity a = Launcher.current();
		if (a instanceof MainActivity) {
			a.findViewById(R.id.MarketButton).performClick();
			Launcher.run(100);
		}
		App.stopServer();
	}

	/** The page the pager shows: pages are laid out side by side, one pager width each. */
	private static View page() {
		ViewPager pager = (ViewPager) Launcher.current().findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null; // not laid out yet
	}

	private static String text(int id) {
		View page = page();
		return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
	}

	private static double last(LineSeries s) {
		return s.getValues().get(s.getValues().size() - 1);
	}

	/** Logs in and opens the first goods' chart with the bottom bar's chart tab; waits for its time-share line. */
	private static MainActivity openChartTab() {
		MainActivity main = App.login("test", "123456");
		main.findViewById(R.id.ChartButton).performClick();
		assertTrue(Launcher.runUntil(20000, () -> text(R.id.lineTitle).startsWith("M5:")));
		return main;
	}

	/** Clicks a tab of the page indicator and waits for the K-line page's MA readout. */
	private static void selectTab(MainActivity main, int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		assertTrue(Launcher.runUntil(20000, () -> text(R.id.lineTitle).startsWith("MA5:")));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		Launcher.run(50);
	}

	/** Volley's network threads alive in this JVM. */
	private static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

	@Test
	public void quoteListOpensTimeShareAndKLineOfTheGoods() {
		long threads = volleyThreads();
		MainActivity main = App.login("test", "123456");
		ListView list = (ListView) main.findViewById(R.id.market_list);
		assertTrue(Launcher.runUntil(10000, () -> list.getChildCount() > 1));
		list.performItemClick(list.getChildAt(1), 1, 1); // AU, held at 320.00
		assertTrue(Launcher.runUntil(20000, () -> text(R.id.lineTitle).startsWith("M5:")));
		assertEquals("AU", ((TextView) main.findViewById(R.id.chartTitle)).getText().toString());

		// The day's line: one 5-minute slot per label over the stand-in's session (06:00 round the clock),
		// the closes from the session's open up to now, the newest at the goods' price.
		List<LineSeries> lines = ((LineChart) page().findViewById(R.id.linechart)).getLineData();
		LineSeries m5 = lines.get(0), avg = lines.get(1);
		assertEquals(24 * 12 + 1, m5.getLabels().size());
		assertTrue(m5.getLabels().get(0).endsWith(" 06:00"));
		int points = avg.getValues().size();
		long now = System.currentTimeMillis() / 300000 * 300000;
		SimpleDateFormat slot = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String end = m5.getLabels().get(points - 1);
		assertTrue(end, end.equals(slot.format(new Date(now))) || end.equals(slot.format(new Date(now - 300000))));
		assertEquals(320.0, m5.getValues().get(points - 1), 1e-9);
		assertTrue(text(R.id.lineTitle).startsWith("M5:320.00 AVG10:"));
		// the settlement plans came through a queue of their own, which has stopped with its threads
		assertTrue(Launcher.runUntil(5000, () -> volleyThreads() == threads));

		// The day K-line: 360 bars, MA5/10/15 over each bar, and the MACD pane's DEA and DIF lines.
		selectTab(main, DAY_TAB);
		List<LineSeries> mas = ((MACandleStickChart) page().findViewById(R.id.macandlestickchart)).getLineData();
		assertEquals(3, mas.size());
		for (LineSeries ma : mas) {
			assertEquals(360, ma.getValues().size());
		}
		List<LineSeries> macd = ((MinusStickChart) page().findViewById(R.id.minusstickchart)).getLineData();
		assertEquals(360, macd.get(0).getValues().size());
		assertEquals(360, macd.get(1).getValues().size());
		assertTrue(text(R.id.minusstickTitle).startsWith("MACD:"));
	}

	@Test
	public void timeShareOfAGoodsOpenedLateEndsAtItsNewestClose() {
		// PT began trading 30 minutes ago, hours after the session's 06:00 open (the clock reads noon):
		// the line starts at the reference price, then PT's closes up to the newest
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600_000L - System.currentTimeMillis() % 86400_000L), "noon"));
		try {
			App.server.market().openLate("PT", 30);
			App.server.setPrice("PT", 281);
			MainActivity main = App.login("test", "123456");
			ListView list = (ListView) main.findViewById(R.id.market_list);
			assertTrue(Launcher.runUntil(10000, () -> list.getChildCount() > 2));
			list.performItemClick(list.getChildAt(2), 2, 2);
			App.waitFor(() -> text(R.id.lineTitle).startsWith("M5:"));
			List<LineSeries> lines = ((LineChart) page().findViewById(R.id.linechart)).getLineData();
			int points = lines.get(1).getValues().size();
			assertEquals(279.97, lines.get(0).getValues().get(0), 1e-9); // the previous close
			assertEquals(281.0, lines.get(0).getValues().get(points - 1), 1e-9);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void refreshWheelAndAutoRefreshReloadTheChart() {
		MainActivity main = openChartTab();
		assertEquals("AG", ((TextView) main.findViewById(R.id.chartTitle)).getText().toString());
		selectTab(main, DAY_TAB);
		MACandleStickChart candles = (MACandleStickChart) page().findViewById(R.id.macandlestickchart);
		MinusStickChart sticks = (MinusStickChart) page().findViewById(R.id.minusstickchart);
		double ma5 = last(candles.getLineData().get(0)), ma10 = last(candles.getLineData().get(1));
		double dif = last(sticks.getLineData().get(1)), dea = last(sticks.getLineData().get(0));

		// Refresh: today's bar closes 10 higher; the MAs and the EMAs move by their share of it.
		App.server.setPrice("AG", 5810);
		main.findViewById(R.id.chart_refreshBtn).performClick();
		assertTrue(Launcher.runUntil(20000, () -> last(candles.getLineData().get(0)) != ma5));
		assertEquals(ma5 + 10 / 5.0, last(candles.getLineData().get(0)), 0.002);
		assertEquals(ma10 + 10 / 10.0, last(candles.getLineData().get(1)), 0.002);
		double dDif = 10 * (2.0 / 13 - 2.0 / 27);
		assertEquals(dif + dDif, last(sticks.getLineData().get(1)), 1e-6);
		assertEquals(dea + dDif * 2 / 10, last(sticks.getLineData().get(0)), 1e-6);

		// The goods button's wheel: tap the entry below the current one (AG), then OK.
		main.findViewById(R.id.chart_settingBtn).performClick();
		Launcher.run(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View wheel = popup.getContentView().findViewById(R.id.goods);
		assertTrue(wheel.getHeight() > 0);
		float below = wheel.getHeight() * 5 / 6f; // the third of three visible entries
		touch(wheel, MotionEvent.ACTION_DOWN, 10, below);
		touch(wheel, MotionEvent.ACTION_UP, 10, below);
		popup.getContentView().findViewById(R.id.pop_OkBtn).performClick();
		assertTrue(!popup.isShowing());
		assertEquals("AU", ((TextView) main.findViewById(R.id.chartTitle)).getText().toString());
		assertTrue(Launcher.runUntil(20000, () -> Math.abs(last(candles.getLineData().get(0)) - 320) < 20));
		assertEquals(DAY_TAB, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		// Auto-refresh (on by default in the settings): new data arrives without a click, 20 s after the
		// chart opened and every 15 s after (a java.util.Timer, so this waits in real time).
		double au5 = last(candles.getLineData().get(0));
		App.server.setPrice("AU", 321);
		assertTrue(Launcher.runUntil(40000, () -> last(candles.getLineData().get(0)) != au5));
		assertEquals(au5 + 1 / 5.0, last(candles.getLineData().get(0)), 0.002);
	}

	/** Two decimals as the chart writes them: DecimalFormat's half-even rounding of the double's exact value. */
	private static String twoDecimals(double value) {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	@Test
	public void touchShowsCrossHairAndValuesUnderIt() {
		MainActivity main = openChartTab();
		LineChart line = (LineChart) page().findViewById(R.id.linechart);
		List<LineSeries> lines = line.getLineData();
		float x = line.getWidth() / 3f;
		int i = line.getDataIndex(x);
		touch(line, MotionEvent.ACTION_DOWN, x, line.getHeight() / 2f);
		assertEquals(x, line.getTouchPosition(), 0);
		TextView ohlc = (TextView) page().findViewById(R.id.lineTitle_gkds);
		assertEquals(View.VISIBLE, ohlc.getVisibility());
		assertEquals(View.GONE, page().findViewById(R.id.lineTitle).getVisibility());
		String close = String.format(Locale.US, "%.2f", lines.get(0).getValues().get(i));
		assertTrue(ohlc.getText().toString(), ohlc.getText().toString().matches("开 : [\\d.]+ 高: [\\d.]+ 低 : [\\d.]+ 收 : " + close + "\\s*"));
		assertEquals("M5:" + close + " AVG10:" + twoDecimals(lines.get(1).getValues().get(i)), text(R.id.lineTitle));
		touch(line, MotionEvent.ACTION_UP, x, line.getHeight() / 2f);
		assertEquals(0, line.getTouchPosition(), 0);
		assertEquals(View.GONE, ohlc.getVisibility());
		assertEquals(View.VISIBLE, page().findViewById(R.id.lineTitle).getVisibility());

		// K-line: the bar's open/high/low/close and its MACD, DIF and DEA under the finger; the MACD pane's
		// cross-hair follows.
		selectTab(main, DAY_TAB);
		MACandleStickChart candles = (MACandleStickChart) page().findViewById(R.id.macandlestickchart);
		MinusStickChart sticks = (MinusStickChart) page().findViewById(R.id.minusstickchart);
		x = candles.getWidth() / 2f;
		i = candles.getDataIndex(x);
		touch(candles, MotionEvent.ACTION_DOWN, x, 20);
		assertEquals(x, sticks.getTouchPosition(), 0);
		String[] v = text(R.id.lineTitle_t_gkds).replaceAll("[^\\d. ]", " ").trim().split("\\s+");
		double open = Double.parseDouble(v[0]), high = Double.parseDouble(v[1]), low = Double.parseDouble(v[2]);
		double close2 = Double.parseDouble(v[3]);
		assertTrue(text(R.id.lineTitle_t_gkds), low <= Math.min(open, close2) && high >= Math.max(open, close2));
		assertTrue(text(R.id.minusstickTitle).endsWith("DIF:" + twoDecimals(sticks.getLineData().get(1).getValues().get(i))
				+ " DEA:" + twoDecimals(sticks.getLineData().get(0).getValues().get(i))));
		touch(candles, MotionEvent.ACTION_UP, x, 20);
		assertEquals(View.GONE, page().findViewById(R.id.lineTitle_t_gkds).getVisibility());
	}

	@Test
	public void failedChartRequestShowsTheErrorMessage() {
		MainActivity main = openChartTab();
		String shown = text(R.id.lineTitle);
		// a refusal Volley retries (403): once more, then the error
		App.server.refuseHttp(403);
		main.findViewById(R.id.chart_refreshBtn).performClick();
		assertTrue(Launcher.runUntil(20000, () -> App.alert(main.getString(R.string.line_data__add_err)) != null));
		App.alert(main.getString(R.string.line_data__add_err)).dismiss();
		App.server.stopHttp();
		main.findViewById(R.id.chart_refreshBtn).performClick();
		assertTrue(Launcher.runUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.line_data__add_err), shadowOf(alert).getMessage().toString());
		assertEquals(View.GONE, main.findViewById(R.id.chartProgress).getVisibility());
		assertTrue(Launcher.current() == main && !main.isFinishing());
		assertEquals(shown, text(R.id.lineTitle));
	}

	@Test
	public void chartDrawsWhereTheDecimalSeparatorIsAComma() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			selectTab(openChartTab(), DAY_TAB);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void macdFollowsTheStandardEmaFormulas() {
		// Closes 10, 11, 12 after a first bar seeding both EMAs with 10 and DIF/DEA with 0.
		double s1 = 10 + 2.0 / 13 * (11 - 10), l1 = 10 + 2.0 / 27 * (11 - 10);
		double dif1 = s1 - l1, dea1 = 0 + 2.0 / 10 * (dif1 - 0);
		assertEquals(s1, PriceCalculator.calcEmaShort(10, 11), 1e-12);
		assertEquals(l1, PriceCalculator.calcEmaLong(10, 11), 1e-12);
		assertEquals(dif1, PriceCalculator.calcDif(s1, l1), 1e-12);
		assertEquals(dea1, PriceCalculator.calcDea(0, dif1), 1e-12);
		assertEquals(2 * (dif1 - dea1), PriceCalculator.calcMacd(dif1, dea1), 1e-12);
		double s2 = s1 + 2.0 / 13 * (12 - s1), l2 = l1 + 2.0 / 27 * (12 - l1);
		double dif2 = s2 - l2, dea2 = dea1 + 2.0 / 10 * (dif2 - dea1);
		assertEquals(10.437870, PriceCalculator.calcEmaShort(s1, 12), 1e-6);
		assertEquals(10.216735, PriceCalculator.calcEmaLong(l1, 12), 1e-6);
		assertEquals(0.056990, PriceCalculator.calcDea(dea1, dif2), 1e-6);
		assertEquals(0.328288, PriceCalculator.calcMacd(dif2, dea2), 1e-6);
	}
}
