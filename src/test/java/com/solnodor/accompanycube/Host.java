package com.solnodor.accompanycube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.LoadingActivity;
import com.solnodor.accompanycube.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's part under Robolectric: storage, the display's frames, starting the activities that
 * the app asks for, and a user's fingers.
 */
public class Host {
	/** The activity that is in front now. */
	public static Activity front;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher activity and follows it to MainActivity's Record page. */
	public static MainActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		front = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Activity next = follow(30000);
		if (next instanceof Help) {
			for (int i = 0; i < 7; i++) {
				frames(600);
				swipe(((android.view.ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0), -400);
			}
			next = follow(10000);
		}
		frames(1000);
		return (MainActivity) next;
	}

	/**
	 * Runs frames until the app asks for another activity, then builds it and brings it to front.
	 */
	public static Activity follow(long timeoutMs) {
		long end = realTime() + timeoutMs;
		while (realTime() < end) {
			Intent intent = shadowOf(app()).getNextStartedActivity();
			if (intent != null) {
				front = Robolectric.buildActivity(classOf(intent), intent).setup().get();
				return front;
			}
			frames(50);
			sleep(10);
		}
		throw new AssertionError("no activity was started within " + timeoutMs + " ms");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets time pass on the main thread, drawing the front window every frame. */
	public static void frames(long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			draw();
		}
	}

	/** Waits in real time (worker threads) while the main thread keeps running. */
	public static void waitReal(long ms) {
		long end = realTime() + ms;
		while (realTime() < end) {
			frames(16);
			sleep(5);
		}
	}

	/** The wall clock; System.currentTimeMillis is Robolectric's clock here. */
	private static long realTime() {
		return java.time.Instant.now().toEpochMilli();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static Bitmap draw() {
		if (front == null || front.getWindow() == null) {
			return null;
		}
		View decor = front.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes what the front window shows as a PNG. */
	public static void screenshot(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A finger down and up on the view, after the pause a user makes between taps. */
	public static void tap(View v) {
		frames(600);
		touch(v, MotionEvent.ACTION_DOWN, 0);
		frames(50);
		touch(v, MotionEvent.ACTION_UP, 0);
		frames(100);
	}

	/** A finger drawn across the view by dx pixels. */
	public static void swipe(View v, float dx) {
		touch(v, MotionEvent.ACTION_DOWN, 0);
		for (int i = 1; i <= 5; i++) {
			frames(16);
			touch(v, MotionEvent.ACTION_MOVE, dx * i / 5);
		}
		touch(v, MotionEvent.ACTION_UP, dx);
	}

	private static void touch(View v, int action, float dx) {
		long now = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f + dx, y = v.getHeight() / 2f;
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The app's folder on the storage. */
	public static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "SongwriterCube");
	}

	static boolean onRecordPage() {
		return N.P.ACTIVITY_THIS_TAG == 1;
	}
}
