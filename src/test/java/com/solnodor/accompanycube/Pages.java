package com.solnodor.accompanycube;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.control.N;
import com.solnodor.standin.ShadowMediaModule;
import com.solnodor.accompanycube.ui.MainActivity;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * A user's finger on the compose pages (Record, Chord, Paragraph, Play): touches go through the
 * main window at a view's place, as the page's scroll view must see them (bar taps, drags).
 */
final class Pages {
	static void headphones(MainActivity main) {
		((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
	}

	static void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		N.P.MAIN_UI.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** A quick tap at (x, y) of the view (a bar takes one of at most 230 ms as a click). */
	static void tapAt(View v, float x, float y) {
		Host.live(600);
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		Host.frames(300);
	}

	/** x of bar n (1-based) at fraction f, y of its body, in the page's work area (4 bars a row). */
	static float barX(int n, float f) {
		return 23 + (n - 1) % 4 * 168 + f * 168;
	}

	static float barY(int n) {
		return 20 + (n - 1) / 4 * 107 + 60;
	}

	/** A finger drawn in the work area from bar n0 at f0 to bar n1 at f1. */
	static void drag(View work, int n0, float f0, int n1, float f1) {
		Host.live(600);
		touch(work, MotionEvent.ACTION_DOWN, barX(n0, f0), barY(n0));
		for (int i = 1; i <= 8; i++) {
			Host.frames(16);
			touch(work, MotionEvent.ACTION_MOVE, barX(n0, f0) + (barX(n1, f1) - barX(n0, f0)) * i / 8,
					barY(n0) + (barY(n1) - barY(n0)) * i / 8);
		}
		touch(work, MotionEvent.ACTION_UP, barX(n1, f1), barY(n1));
		Host.frames(700);
	}

	static void until(BooleanSupplier done, long ms) {
		long end = System.nanoTime() + ms * 1000000;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			Host.live(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Opens the menu and picks an entry; waits until its page (tag) is in place. */
	static void go(MainActivity main, View entry, int tag) {
		until(() -> main.scrollLayout.isOffset(), 10000);
		Host.tap(main.headerMenu);
		Host.frames(500);
		Host.tap(entry);
		until(() -> N.P.ACTIVITY_THIS_TAG == tag && main.scrollLayout.isOffset(), 10000);
		Host.frames(300);
	}

	/** Starts a take on this page singing the WAV; returns when the page records. */
	static void sing(MainActivity main, File wav) {
		System.setProperty(ShadowMediaModule.MICROPHONE, wav.getPath());
		Host.tap(main.footerRecoed);
		until(() -> main.action.recordState == 2, 10000);
	}

	/** Stops the take and waits until the song is composed again. */
	static void stop(MainActivity main) {
		Host.tap(main.footerRecoed);
		until(() -> main.action.recordState != 2, 20000);
		Host.live(1500);
		until(() -> !N.A.Main.IS_AUTO_SAVE_PROJECT, 10000);
	}

	/** Footer play, then waits until the line has run to the end. */
	static void playToEnd(MainActivity main) {
		Host.tap(main.footerPlay);
		assertTrue(main.action.playState == 1);
		until(() -> main.action.playState == 2, 15000);
	}

	/** The loudest sample of a bar's wave (level in the high 16 bits), -1 when it has none. */
	@SuppressWarnings("rawtypes")
	static int loudest(TreeMap wave, long from, long to) {
		int max = -1;
		for (Object o : wave.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			long t = (Long) e.getKey();
			if (t >= from && t < to) {
				max = Math.max(max, ((Integer) e.getValue()) >> 16);
			}
		}
		return max;
	}
}
