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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.LoadingActivity;
import com.solnodor.accompanycube.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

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
		// A display that shows a frame every 16 ms of the main thread's clock.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		shown.clear();
		shown.add(Robolectric.buildActivity(LoadingActivity.class).setup());
		front = shown.get(0).get();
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
				shown.add(Robolectric.buildActivity(classOf(intent), intent).setup());
				front = shown.get(shown.size() - 1).get();
				return front;
			}
			frames(50);
			sleep(10);
		}
		throw new AssertionError("no activity was started within " + timeoutMs + " ms");
	}

	/** The activities built, oldest first. */
	private static final ArrayList<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Takes the activities that called finish() through pause, stop and destroy, as the system
	 * does, and brings the newest one left to front.
	 */
	private static void closeFinished() {
		for (int i = shown.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = shown.get(i);
			if (c.get().isFinishing()) {
				shown.remove(i);
				c.pause().stop().destroy();
				if (front == c.get()) {
					front = shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
				}
			}
		}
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

	/**
	 * Lets ms pass on the wall clock with the main thread's clock kept in step, as on a phone:
	 * the app's timers and worker threads run on real time.
	 */
	public static void live(long ms) {
		long start = realTime();
		for (long shown = 0; shown < ms;) {
			sleep(5);
			long due = Math.min(realTime() - start, ms);
			for (; shown < due; shown += 16) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
			draw();
		}
	}

	/** The wall clock, which is also what System.currentTimeMillis gives the app here. */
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

	private static Bitmap screen;

	/** Draws the front window as the display's frame does, at the main thread's time. */
	private static Bitmap draw() {
		closeFinished();
		if (front == null || front.getWindow() == null) {
			return null;
		}
		View decor = front.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return null;
		}
		if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
			screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		if (decor.isLayoutRequested()) {
			// a frame lays out what changed before it draws, as the display's traversal does
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
		}
		screen.eraseColor(0);
		decor.draw(new Canvas(screen));
		return screen;
	}

	/** Writes what the front window shows as a PNG. */
	public static void screenshot(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A finger down and up on the view, after the pause a user makes between taps. The pause is
	 * live: MainAction.isClick reads System.currentTimeMillis, which is the wall clock in app
	 * classes (Robolectric instruments only the framework and com.solnodor.utl).
	 */
	public static void tap(View v) {
		live(600);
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

	/**
	 * Writes a 16-bit mono WAV that sings one note a beat: a sine at the MIDI pitch given, or
	 * silence for 0.
	 */
	public static File wav(String name, int beatMs, int... midi) throws IOException {
		int rate = 22050, perBeat = rate * beatMs / 1000;
		byte[] pcm = new byte[midi.length * perBeat * 2];
		for (int n = 0; n < midi.length; n++) {
			double f = 440 * Math.pow(2, (midi[n] - 69) / 12.0);
			for (int i = 0; i < perBeat; i++) {
				int v = midi[n] == 0 ? 0 : (int) (12000 * Math.sin(2 * Math.PI * f * i / rate));
				int at = (n * perBeat + i) * 2;
				pcm[at] = (byte) v;
				pcm[at + 1] = (byte) (v >> 8);
			}
		}
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
		File file = new File(System.getProperty("java.io.tmpdir"), name + ".wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
			out.write(pcm);
		}
		return file;
	}

	/**
	 * Sings the WAV into the microphone from the main screen's record button (headphones
	 * plugged), stops after ms and waits for the song to be composed.
	 */
	public static void record(MainActivity main, File wav, long ms) {
		Pages.sing(main, wav);
		live(ms);
		Pages.stop(main);
	}

	/** The app's folder on the storage. */
	public static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "SongwriterCube");
	}
}
