/*
 * The host's part only: Robolectric stands in for the Android device. This class creates the Application from
 * the manifest, starts the launcher activity, runs the main looper against real time, starts each activity and
 * service the app asks for (Robolectric records them but does not run them), then prints the screen and writes
 * a PNG of its window. Run it with the README's start command; the tests use the same host.
 */
package com.taldevan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevan.jctx.mmi.SplashActivity;
import com.taldevan.stub.StandIn;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final Map<String, Service> services = new HashMap<>();

	/** The start: stand-in servers, then the app from its launcher activity. */
	@Test
	public void start() throws Exception {
		StandIn.start(8000, Integer.getInteger("jctx.trade.port", 9601));
		launch(SplashActivity.class);
		run(Long.getLong("jctx.run.ms", 8000));
		System.out.println(screen());
		png(System.getProperty("jctx.png", "target/screen.png"));
	}

	/** Resets the host's own records; Robolectric makes a new Application for each test. */
	public static <T extends Activity> T launch(Class<T> cls) {
		stack.clear();
		services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<T> c = Robolectric.buildActivity(cls).setup();
		stack.add(c);
		follow();
		return c.get();
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for ms of real time (network replies arrive on other threads), following the app. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			follow();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the condition holds or ms pass; returns whether it holds. */
	public static boolean runUntil(long ms, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(20);
		}
		return true;
	}

	/** Starts what the app asked for: services, activities; finishes what it finished. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void follow() {
		Application app = RuntimeEnvironment.getApplication();
		boolean moved = true;
		while (moved) {
			moved = false;
			ShadowLooper.idleMainLooper();
			Intent stop;
			while ((stop = shadowOf(app).getNextStoppedService()) != null) {
				Service s = services.remove(stop.getComponent().getClassName());
				if (s != null) {
					s.onDestroy();
				}
			}
			Intent si;
			while ((si = shadowOf(app).getNextStartedService()) != null) {
				String name = si.getComponent().getClassName();
				Service s = services.get(name);
				if (s == null || shadowOf(s).isStoppedBySelf()) {
					try {
						s = Robolectric.buildService((Class<Service>) Class.forName(name), si).create().get();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					services.put(name, s);
				}
				s.onStartCommand(si, 0, 1);
				moved = true;
			}
			Intent ai = shadowOf(app).getNextStartedActivity();
			if (ai != null) {
				try {
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.getComponent().getClassName());
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).pause().stop();
					}
					stack.add((ActivityController) Robolectric.buildActivity(cls, ai).setup());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				moved = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean top = i == stack.size() - 1;
					stack.remove(i).pause().stop().destroy();
					if (top && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					moved = true;
				}
			}
		}
	}

	/** The activity on screen, its visible texts, and any dialog shown over it. */
	public static String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append("Activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		if (a != null) {
			texts(a.getWindow().getDecorView(), sb);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("Dialog:\n");
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the current activity's window into a PNG file. */
	public static void png(String file) throws Exception {
		View root = current().getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
	}
}
