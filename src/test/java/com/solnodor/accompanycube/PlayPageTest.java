package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.PlayActivity;

/** Jobs 5 and 4 on the Play page: play and seek, a whole take and a take over a selection. */
@RunWith(RobolectricTestRunner.class)
public class PlayPageTest {
	@Test
	public void playSeekAndRerecord() throws Exception {
		MainActivity main = Host.start();
		Pages.headphones(main);
		int bar = main.action.getBarTime();
		Host.record(main, Host.wav("song", 800, 0, 0, 0, 0, 60, 62, 64, 65, 67, 65, 64, 62), bar * 13 / 4);
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 4 && main.scrollLayout.isOffset(), 10000);
		PlayActivity play = (PlayActivity) N.P.ACTIVITY_THIS;
		int intro = N.P.MAIN_FUN.lstComposeStages.get(0).nStageBars;
		int bars = N.A.Play.BAR_LIST.size();
		assertEquals(8, N.P.MAIN_FUN.nValidNotes);

		// Job 5: a tap on the last bar's header moves the line there; play runs to the end.
		MusicBarView last = N.A.Play.BAR_LIST.get(bars - 1);
		Pages.tapAt(last.header, last.header.getWidth() / 2f, 10);
		assertEquals(bars - 0.5, N.A.Play.PLAY_START, 0.01);
		assertEquals(String.valueOf(bars), main.hederSetInfoBarNum.getText().toString());
		Pages.playToEnd(main);
		assertEquals(0, N.A.Play.PLAY_START, 0.001);
		assertEquals(0, N.A.Play.MUSIC_LINE.getTime());

		// A whole take starts at the song's start wherever the line was: silence over the melody
		// leaves no notes.
		Pages.tapAt(last.header, last.header.getWidth() / 2f, 10);
		Pages.sing(main, Host.wav("silence", 800, new int[4 * intro + 12]));
		assertEquals(0, N.A.Play.PLAY_START, 0.001);
		Pages.until(() -> N.A.Play.MUSIC_LINE.getTime() > (intro + 2) * bar + 200, 25000);
		Pages.stop(main);
		assertEquals(0, N.P.MAIN_FUN.nValidNotes);
		assertEquals("录音失败，请重新录制", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Pages.loudest(N.A.Play.WAVE_LISE.get(intro), 100, bar - 100));

		// Job 4: from the first melody bar, a drag selects MIN_RECORD bars and a take replaces them.
		MusicBarView first = N.A.Play.BAR_LIST.get(intro);
		Pages.tapAt(first.header, 5, 10);
		assertEquals(intro, N.A.Play.PLAY_START, 0.001);
		Pages.drag(play.workBorder, intro + 1, 0.2f, intro + 2, 0.8f);
		float start = N.A.Play.RECORD_START, end = N.A.Play.RECORD_END;
		assertTrue(N.A.Play.RECORD_PART_LOCK && start > intro + 0.2 && start < intro + 0.6);
		assertEquals(start + 2, end, 0.001);
		assertEquals(View.VISIBLE, play.playOperateBorder.getVisibility());
		assertEquals(View.VISIBLE, play.playOperateSignStart.getVisibility());
		Pages.sing(main, Host.wav("part", 800, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70));
		Pages.until(() -> N.A.Play.MUSIC_LINE.getTime() > end * bar + 400, 15000);
		Pages.stop(main);
		assertEquals(3, main.action.recordState);
		assertEquals(bars, N.A.Play.BAR_LIST.size());
		long from = (long) ((start - intro) * bar);
		assertEquals(0, Pages.loudest(N.A.Play.WAVE_LISE.get(intro), 100, from - 100));
		assertTrue(Pages.loudest(N.A.Play.WAVE_LISE.get(intro), from + 100, bar - 100) > 0);

		Host.tap(play.playOperateClose);
		Host.frames(800);
		assertTrue(!N.A.Play.RECORD_PART_LOCK);
		assertEquals(View.GONE, play.playOperateBorder.getVisibility());
	}
}
