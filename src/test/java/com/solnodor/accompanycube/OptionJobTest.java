package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.CustomSharedPreferences;

import java.io.File;

/** Job 10: the nine options, kept in the option file and read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class OptionJobTest {
	private static final String[] ON = { "IS_BEAT_VOICE_OPEN", "IS_STYLE_BEAT_OPEN", "IS_AUTO_DOWNLOADSTYLE",
			"IS_SHOW_LETTER", "IS_IMIME_STRUCTURE", "IS_START_LAST_PROJECT", "IS_GONE_FRONT_TOOLBOX" };

	@Test
	public void optionsAreKeptAcrossStarts() throws Exception {
		MainActivity main = Host.start();
		Steps.menu(main);
		Host.tap(main.menuOption);
		Steps.page(8);
		assertEquals(View.VISIBLE, main.headerReturn.getVisibility());
		LinearLayout rows = (LinearLayout) N.P.ACTIVITY_THIS.findViewById(R.id.option_layout);
		assertEquals(9, rows.getChildCount());
		for (int i = 0; i < 9; i++) {
			Host.tap(rows.getChildAt(i).findViewById(R.id.option_item_check));
		}
		Host.live(300);
		assertEquals(View.GONE, main.mainTool.getVisibility());
		assertEquals(2, N.A.Chord.THIS_TYPE);
		CustomSharedPreferences file = new CustomSharedPreferences(new File(Host.appDir(), "Option").getPath(), "option");
		assertFalse(file.getBoolean("IS_SW_PAGE_PLAY", true));
		assertFalse(file.getBoolean("REC_COM_IS_SW_PAGE", true));
		for (String key : ON) {
			assertTrue(key, file.getBoolean(key, false));
		}

		// Return: nothing recorded, so the Record page, with the header as it was.
		Host.tap(main.headerReturn);
		Steps.page(1);
		Host.live(1000);
		assertEquals(View.GONE, main.headerReturn.getVisibility());
		assertEquals(View.VISIBLE, main.headerSetInfo.getVisibility());

		// The next start (a new process starts from N's values) reads them back.
		N.Option.IS_SW_PAGE_PLAY = N.Option.REC_COM_IS_SW_PAGE = true;
		N.Option.IS_BEAT_VOICE_OPEN = N.Option.IS_STYLE_BEAT_OPEN = N.Option.IS_AUTO_DOWNLOADSTYLE = false;
		N.Option.IS_SHOW_LETTER = N.Option.IS_IMIME_STRUCTURE = N.Option.IS_START_LAST_PROJECT = false;
		N.Option.IS_GONE_FRONT_TOOLBOX = false;
		N.A.Chord.THIS_TYPE = 1;
		main = Host.start();
		assertFalse(N.Option.IS_SW_PAGE_PLAY || N.Option.REC_COM_IS_SW_PAGE);
		assertTrue(N.Option.IS_BEAT_VOICE_OPEN && N.Option.IS_STYLE_BEAT_OPEN && N.Option.IS_AUTO_DOWNLOADSTYLE);
		assertTrue(N.Option.IS_SHOW_LETTER && N.Option.IS_IMIME_STRUCTURE && N.Option.IS_START_LAST_PROJECT);
		assertTrue(N.Option.IS_GONE_FRONT_TOOLBOX);
		assertEquals(View.GONE, main.mainTool.getVisibility());
		assertEquals(2, N.A.Chord.THIS_TYPE);

		// Pages now change without the turn: the old page is gone as soon as the new one is there.
		Host.tap(main.headerSet);
		for (int i = 0; i < 100 && N.P.ACTIVITY_THIS_TAG != 5; i++) {
			Host.live(20);
		}
		Host.frames(100);
		assertEquals(5, N.P.ACTIVITY_THIS_TAG);
		assertEquals(1, main.scrollLayout.getChildCount());
	}
}
