package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.control.N;
import com.solnodor.standin.ShadowMediaModule;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.RecordActivity;

/**
 * Jobs 3, 4 and 5 on the Record page: a first take from the microphone button, re-recording a
 * selection (insert, then continue), play and seek. Tempo 75 in 4/4: a bar is 3.2 s, a beat 0.8 s.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPageTest {
	@Test
	public void recordRerecordAndPlay() throws Exception {
		MainActivity main = Host.start();
		RecordActivity rec = (RecordActivity) N.P.ACTIVITY_THIS;
		int bar = main.action.getBarTime();

		// Job 3: no headphones, so the app asks first. Count-in bar, a silent bar, three sung bars.
		System.setProperty(ShadowMediaModule.MICROPHONE, Host.wav("take", 800, 0, 0, 0, 0, 0, 0, 0, 0,
				60, 62, 64, 65, 67, 65, 64, 62, 60, 64, 67, 64).getPath());
		Host.tap(rec.recordComeMicrophoneButton);
		Host.tap(((ConfirmDialogActivity) Host.follow(5000)).ok);
		Host.front = main;
		Pages.until(() -> main.action.recordState == 2, 10000);
		assertEquals(View.VISIBLE, rec.workBorder.getVisibility());
		Host.live(bar * 7 / 2);
		assertEquals(4, N.A.Record.BAR_LIST.size());
		assertEquals(0, Pages.loudest(N.A.Record.WAVE_LISE.get(1), 0, bar));
		assertTrue(Pages.loudest(N.A.Record.WAVE_LISE.get(2), 100, bar - 100) > 0);
		Host.live(bar * 2);
		Pages.stop(main);
		assertEquals("可识别音符数：12\n有效小节数：3", ShadowToast.getTextOfLatestToast());
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 4 && main.scrollLayout.isOffset(), 10000);
		int intro = N.P.MAIN_FUN.lstComposeStages.get(0).nStageBars;
		assertEquals(intro + 3 + N.P.MAIN_FUN.lstComposeStages.get(2).nStageBars, N.A.Play.BAR_LIST.size());
		assertEquals("I1", N.A.Play.BAR_LIST.get(0).paragraphNumView.getText().toString());
		assertEquals("M1", N.A.Play.BAR_LIST.get(intro).paragraphNumView.getText().toString());
		assertEquals("E1", N.A.Play.BAR_LIST.get(intro + 3).paragraphNumView.getText().toString());
		// The take is trimmed: count-in, the silent bar in front and the unfinished bar at the end.
		assertEquals(3, N.A.Record.BAR_LIST.size());
		assertEquals(3, N.A.Record.WAVE_LISE.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, N.A.Record.BAR_LIST.get(i).getNum());
			assertTrue(Pages.loudest(N.A.Record.WAVE_LISE.get(i), 100, bar - 100) > 0);
		}

		// Job 4, insert: a drag takes hold where the finger is, at least MIN_RECORD bars, up to the last bar.
		Pages.headphones(main);
		Pages.go(main, main.menuRecord, 1);
		rec = (RecordActivity) N.P.ACTIVITY_THIS;
		Pages.drag(rec.workBorder, 1, 0.3f, 3, 0.9f);
		float start = N.A.Record.RECORD_START;
		assertTrue(N.A.Record.RECORD_PART_LOCK && start > 0 && start < 1);
		assertEquals(2.9, N.A.Record.RECORD_END, 0.001);
		assertEquals(View.VISIBLE, rec.recordOperateBorder.getVisibility());
		assertEquals(View.VISIBLE, rec.recordOperateSignEnd.getVisibility());
		// The handles move within the bars and never make the selection shorter than MIN_RECORD.
		Host.tap(rec.recordOperatePosition);
		assertEquals(2, N.A.Record.RECORD_PART_POSITION);
		Host.tap(rec.recordOperateDown);
		Host.tap(rec.recordOperateRight);
		assertEquals(2.95, N.A.Record.RECORD_END, 0.001);
		for (int i = 0; i < 10; i++) {
			Host.tap(rec.recordOperateLeft);
		}
		assertEquals(start + 2, N.A.Record.RECORD_END, 0.05);
		assertTrue(N.A.Record.RECORD_END >= start + 2);
		Host.tap(rec.recordOperatePosition);
		Host.tap(rec.recordOperateUp);
		Host.tap(rec.recordOperateLeft);
		assertEquals(start - 0.05, N.A.Record.RECORD_START, 0.001);
		start = N.A.Record.RECORD_START;
		float end = N.A.Record.RECORD_END;
		// Silence sung over the selection replaces it; the bars stay.
		Pages.sing(main, Host.wav("silence", 800, new int[16]));
		Pages.until(() -> N.A.Record.MUSIC_LINE.getTime() > end * bar + 400, 15000);
		Pages.stop(main);
		assertEquals(3, main.action.recordState);
		assertEquals(1, N.P.ACTIVITY_THIS_TAG);
		assertEquals(3, N.A.Record.BAR_LIST.size());
		assertEquals(0, Pages.loudest(N.A.Record.WAVE_LISE.get(1), 100, bar - 100));
		assertTrue(Pages.loudest(N.A.Record.WAVE_LISE.get(0), 0, (long) (start * bar) - 100) > 0);
		assertTrue(N.P.MAIN_FUN.nValidNotes < 12);

		// Job 4, continue: the finger sets the start, the selection runs to the last bar.
		Host.tap(rec.recordOperateType);
		assertEquals(2, N.A.Record.RECORD_TYPE);
		assertEquals(View.GONE, rec.recordOperateSignEnd.getVisibility());
		Pages.drag(rec.workBorder, 1, 0.3f, 2, 0.6f);
		assertEquals(1, N.A.Record.RECORD_START, 0.001);
		assertEquals(3, N.A.Record.RECORD_END, 0.001);
		MusicBarView second = N.A.Record.BAR_LIST.get(1);
		Pages.tapAt(second.header, 5, 10);
		assertEquals(1, N.A.Record.PLAY_START, 0.001);
		Pages.sing(main, Host.wav("more", 800, 64, 65, 67, 69, 67, 65, 64, 62, 64, 65, 67, 69, 67, 65));
		Pages.until(() -> N.A.Record.MUSIC_LINE.getTime() > bar * 22 / 5, 20000);
		Pages.stop(main);
		assertEquals(4, N.A.Record.BAR_LIST.size());
		assertEquals(4, N.A.Record.WAVE_LISE.size());
		assertEquals(4, N.P.MAIN_FUN.nValidBars);
		assertTrue(Pages.loudest(N.A.Record.WAVE_LISE.get(3), 100, bar - 100) > 0);
		assertEquals(1, N.A.Record.PLAY_START, 0.001);

		// Close the selection.
		Host.tap(rec.recordOperateClose);
		Host.frames(800);
		assertTrue(!N.A.Record.RECORD_PART_LOCK && N.A.Record.RECORD_START == -1 && N.A.Record.RECORD_END == -1);
		assertEquals(View.GONE, rec.recordOperateBorder.getVisibility());

		// Job 5: a tap on bar 4's header moves the line; play runs to the end and stops.
		MusicBarView last = N.A.Record.BAR_LIST.get(3);
		Pages.tapAt(last.header, last.header.getWidth() / 2f, 10);
		assertEquals(3.5, N.A.Record.PLAY_START, 0.01);
		assertEquals("4", main.hederSetInfoBarNum.getText().toString());
		Pages.playToEnd(main);
		assertEquals(0, N.A.Record.PLAY_START, 0.001);
		assertEquals(0, N.A.Record.MUSIC_LINE.getTime());
	}
}
