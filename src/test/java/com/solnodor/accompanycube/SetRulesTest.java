package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.adapter.StyleTypeSelect;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.CheckBox;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.util.StringOperate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the Set page: tabs, type filter, sorting, collected and tried lists, download, tempo. */
@RunWith(RobolectricTestRunner.class)
public class SetRulesTest {
	@Test
	public void styleListAndTempoRules() throws Exception {
		MainActivity main = Host.start();
		Host.tap(main.headerSet);
		Steps.page(5);
		SetActivity set = Steps.styles();

		// Without a song the recommended 4/4 styles are listed, newest first; then all of them.
		assertEquals(Arrays.asList(109, 104, 103, 102, 101), ids(set));
		Host.tap(set.styleTypeAll);
		Steps.styles();
		List<Integer> all = Arrays.asList(112, 111, 110, 109, 108, 107, 106, 105, 104, 103, 102, 101);
		assertEquals(all, ids(set));

		// Sort panel: by cost high to low, low to high; by publish time, now oldest first.
		sortBy(main, 1);
		assertCostOrder(set, -1);
		sortBy(main, 3);
		assertCostOrder(set, 1);
		sortBy(main, 0);
		Steps.styles();
		assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112), ids(set));

		// Type filter: a style stays while one of its types is ticked (111 is R&B, which has no
		// tile, and pop); "select all" ticks all, then none, and is relabelled.
		StyleTypeSelect pop = tile(set, 0), every = tile(set, -1);
		Host.tap(pop);
		Steps.styles();
		assertFalse(ids(set).contains(101));
		assertFalse(ids(set).contains(111));
		assertTrue(ids(set).contains(105));
		Host.tap(every);
		Steps.styles();
		assertEquals(12, set.datas.size());
		assertEquals("全不选", ((TextView) every.getChildAt(1)).getText().toString());
		Host.tap(every);
		Steps.styles();
		assertEquals(0, set.datas.size());
		assertEquals("全选", ((TextView) every.getChildAt(1)).getText().toString());
		Host.tap(every);
		Steps.styles();

		// Collecting: the star puts a style in the collected tab, and takes it out again.
		CheckBox star = (CheckBox) set.styleListView.getChildAt(0).findViewById(R.id.set_list_view_item_collect);
		int starred = ((StyleObj) star.getTag()).getStyleId();
		Host.tap(star);
		assertEquals(main.getString(R.string.toast_collect_add), ShadowToast.getTextOfLatestToast());
		Host.tap(set.styleTypeCollect);
		Steps.styles();
		assertEquals(Arrays.asList(starred), ids(set));
		Host.tap(set.styleListView.getChildAt(0).findViewById(R.id.set_list_view_item_collect));
		assertEquals(main.getString(R.string.toast_collect_delete), ShadowToast.getTextOfLatestToast());
		Host.tap(set.styleTypeAll);
		Steps.styles();
		Host.tap(set.styleTypeCollect);
		Steps.styles();
		assertEquals(0, set.datas.size());
		Host.tap(set.styleTypeAll);
		Steps.styles();

		// A style not downloaded is downloaded by a tap; the next tap plays its demo.
		int at = ids(set).indexOf(105);
		StyleObj fresh = set.datas.get(at);
		assertEquals(StyleObj.STATE_NO_DOWNLOAD, fresh.getStyleInfo().getiState());
		set.styleListView.performItemClick(null, at, at);
		Host.live(500);
		assertEquals(StyleObj.STATE_YES_DOWNLOAD, fresh.getStyleInfo().getiState());
		assertEquals(fresh.getName() + "\t" + main.getString(R.string.toast_style_download_finish),
				ShadowToast.getTextOfLatestToast());
		set.styleListView.performItemClick(null, at, at);
		Host.live(2000);
		assertEquals(105, set.action.styleFocus.getStyleId());
		assertEquals(1, main.action.playState);
		assertEquals(String.valueOf(fresh.getTempo()), set.tempoNum.getText().toString());

		// The segment slider picks the part of the demo, and says which.
		Host.live(600);
		Host.swipe(set.styleListenSlider, 150);
		int slot = (((AbsoluteLayout.LayoutParams) set.styleListenSlider.getLayoutParams()).x - 68) / 68;
		assertTrue(slot > 0);
		assertEquals(main.getString(R.string.toast_style_play_0 + slot), ShadowToast.getTextOfLatestToast());

		// Tap tempo: the last three intervals of four or more taps; a pause over 3 s starts over;
		// the result stays within 50..200.
		long[] t = new long[4];
		Host.live(600);
		for (int i = 0; i < 4; i++) {
			t[i] = press(set.tempoTap, 750);
		}
		int tapped = (int) (60000 / ((t[3] - t[0]) / 3));
		assertTrue(Math.abs(main.action.tempo - tapped) <= 1);
		press(set.tempoTap, 3500);
		press(set.tempoTap, 1400);
		press(set.tempoTap, 1400);
		assertEquals(tapped, main.action.tempo, 1);
		press(set.tempoTap, 1400);
		assertEquals(50, main.action.tempo);

		// The tempo slider, at both ends of its track.
		Host.live(600);
		Host.swipe(set.tempoSlider, 1000);
		assertEquals(200, main.action.tempo);
		assertEquals("200", set.tempoNum.getText().toString());
		Host.live(600);
		Host.swipe(set.tempoSlider, -1000);
		assertEquals(50, main.action.tempo);

		// Leaving adds the chosen style to the tried list; the tried tab lists it.
		Host.tap(main.headerReturn);
		Steps.page(1);
		SharedPreferences prefs = main.getPreferences(Activity.MODE_PRIVATE);
		assertEquals("105", prefs.getString("try_style", ""));
		Host.tap(main.headerSet);
		Steps.page(5);
		set = Steps.styles();
		Host.tap(set.styleTypeTry);
		Steps.styles();
		assertEquals(Arrays.asList(105), ids(set));

		// The tried list keeps the 30 newest.
		for (int id = 1001; id <= 1030; id++) {
			StyleInfo info = new StyleInfo();
			info.setID(id);
			new StyleObj(info).addTry();
		}
		String tried = prefs.getString("try_style", "");
		assertEquals(30, StringOperate.getLength(tried));
		assertTrue(tried.startsWith("1001,") && tried.endsWith(",1030"));
	}

	private static List<Integer> ids(SetActivity set) {
		List<Integer> ids = new ArrayList<Integer>();
		for (StyleObj style : set.datas) {
			ids.add(style.getStyleId());
		}
		return ids;
	}

	/** Opens the sort panel from the header and picks its row. */
	private static void sortBy(MainActivity main, int row) {
		Host.tap(main.headerSet);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.set_sort_panel_list_view);
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		Host.live(300);
	}

	private static void assertCostOrder(SetActivity set, int sign) {
		assertEquals(12, set.datas.size());
		for (int i = 1; i < set.datas.size(); i++) {
			int step = set.datas.get(i).getStyleInfo().getCost() - set.datas.get(i - 1).getStyleInfo().getCost();
			assertTrue(step * sign >= 0);
		}
	}

	private static StyleTypeSelect tile(SetActivity set, int val) {
		for (int i = 0; i < set.styleSelectBorder.getChildCount(); i++) {
			View v = set.styleSelectBorder.getChildAt(i);
			if (v instanceof StyleTypeSelect && ((StyleTypeSelect) v).getVal() == val) {
				return (StyleTypeSelect) v;
			}
		}
		throw new AssertionError("no tile " + val);
	}

	private static long lastPress;

	/** A finger down and up gap ms after the last one (wall clock, as the app measures); returns when. */
	private static long press(View v, long gap) {
		long wait = lastPress + gap - System.currentTimeMillis();
		if (wait > 0) {
			Host.live(wait);
		}
		lastPress = System.currentTimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			Host.frames(16);
		}
		return lastPress;
	}
}
