package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.SetActivity;

/** What a user does on the main screen, shared by the Set, Sound, Option and new-project tests. */
class Steps {
	/** Sings the example melody with headphones plugged; the song ends on the Play page. */
	static void song(MainActivity main) throws Exception {
		Pages.headphones(main);
		Host.record(main, Host.wav("song", 800, 0, 0, 0, 0, 60, 62, 64, 65, 67, 65, 64, 62, 60, 0, 60, 0), 13500);
		page(4);
	}

	/** Waits until the page with this tag is in front and its page turn has ended. */
	static void page(int tag) {
		for (int i = 0; i < 150 && N.P.ACTIVITY_THIS_TAG != tag; i++) {
			Host.live(100);
		}
		assertEquals(tag, N.P.ACTIVITY_THIS_TAG);
		// The turn starts at the next layout, after the page has been made.
		Host.live(300);
		for (int i = 0; i < 100 && !N.P.MAIN_UI.scrollLayout.isOffset(); i++) {
			Host.live(100);
		}
		Host.live(300);
	}

	/** Waits until the Set page has filled its style list again; returns the page. */
	static SetActivity styles() {
		SetActivity set = (SetActivity) N.P.ACTIVITY_THIS;
		Dialog waiting = ReflectionHelpers.getField(set.action, "waiting");
		Host.live(500);
		for (int i = 0; i < 100 && waiting.isShowing(); i++) {
			Host.live(100);
		}
		Host.live(200);
		return set;
	}

	/** Opens the menu; the first time, the tip dialog comes up and is closed with its button. */
	static void menu(MainActivity main) {
		boolean first = N.P.FRIST_STARTACTIVIT;
		Host.tap(main.headerMenu);
		Host.live(800);
		if (first) {
			Host.tap(((ConfirmDialogActivity) Host.follow(3000)).ok);
		}
	}

	/** Answers the confirm dialog the app has just opened with OK; returns its message. */
	static String confirm() {
		ConfirmDialogActivity dialog = (ConfirmDialogActivity) Host.follow(3000);
		Host.tap(dialog.ok);
		Host.live(500);
		return dialog.msg.getText().toString();
	}

	/** Taps the first downloaded style in the list other than the one given. */
	static StyleObj pick(SetActivity set, int notId) {
		for (int i = 0; i < set.datas.size(); i++) {
			StyleObj style = set.datas.get(i);
			if (style.getStyleInfo().getiState() == StyleObj.STATE_YES_DOWNLOAD && style.getStyleId() != notId) {
				set.styleListView.performItemClick(null, i, i);
				Host.live(300);
				return style;
			}
		}
		throw new AssertionError("no other downloaded style");
	}

	/**
	 * A short tap that goes down through the window to the view, so its parents see it too (the
	 * compose pages take a tap only when the finger is up within 230 ms of wall-clock time).
	 */
	static void tapThrough(View v) {
		Host.live(600);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		Host.frames(100);
	}
}
