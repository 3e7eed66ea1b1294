/*
 * Fades views in or out with alpha animations. A hide schedules a delayed runnable that sets the
 * final visibility, and that runnable is kept per view in a shared map so any later show or hide
 * can cancel it first.
 */
package com.solnodor.accompanycube.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.WeakHashMap;

/**
 * 控件定时淡入显示、淡出隐藏
 */
public class VisibilityView {
	/**
	 * Weak keys let detached views be collected while a hide is still pending.
	 */
	private static final WeakHashMap<View, Runnable> HIDING = new WeakHashMap<View, Runnable>();

	public static void show(View v, int ms) {
		cancelHide(v);
		v.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(ms);
		v.startAnimation(fade);
	}

	public static void hide(View v, int ms) {
		hide(v, ms, false);
	}

	/** 淡出后隐藏；keepSpace 为 true 时设为 INVISIBLE，否则 GONE */
	public static void hide(final View v, int ms, boolean keepSpace) {
		cancelHide(v);
		final int visibility = keepSpace ? View.INVISIBLE : View.GONE;
		// A zero or negative duration hides at once, with nothing scheduled.
		if (ms <= 0) {
			v.setVisibility(visibility);
			return;
		}
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(ms);
		v.startAnimation(fade);
		Runnable end = new Runnable() {
			@Override
			public void run() {
				HIDING.remove(v);
				v.clearAnimation();
				v.setVisibility(visibility);
			}
		};
		HIDING.put(v, end);
		v.postDelayed(end, ms);
	}

	private static void cancelHide(View v) {
		Runnable pending = HIDING.remove(v);
		if (pending != null) {
			v.removeCallbacks(pending);
		}
	}
}
