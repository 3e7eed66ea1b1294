package com.solnodor.accompanycube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AcTextView;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.utl.MelodyStage;

/** Jobs 6, 7 and 5 on the Chord and Paragraph pages, from a two-bar melody in G. */
@RunWith(RobolectricTestRunner.class)
public class ChordParagraphTest {
	@Test
	public void chordsStagesAndParagraphs() throws Exception {
		MainActivity main = Host.start();
		Pages.headphones(main);
		int bar = main.action.getBarTime();
		Host.record(main, Host.wav("song", 800, 0, 0, 0, 0, 67, 69, 71, 66, 67, 74, 71, 67), bar * 13 / 4);
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 4 && main.scrollLayout.isOffset(), 10000);
		assertEquals(7, N.P.MELODY_KEY);

		// Job 6: a chord slot, then degree II (minor by default), flat, suffix 7; sharp is not
		// offered for II; letter names follow the key.
		Pages.go(main, main.menuChord, 2);
		ChordActivity chord = (ChordActivity) N.P.ACTIVITY_THIS;
		assertEquals(2, N.A.Chord.BAR_LIST.size());
		MusicBarView b1 = N.A.Chord.BAR_LIST.get(0);
		Pages.tapAt(b1.chord1, 40, 30);
		assertEquals(View.VISIBLE, chord.operateBorder.getVisibility());
		assertEquals(0, N.A.Chord.BAR_FOCUS);
		Host.tap(chord.chord1);
		assertEquals(9, N.P.MAIN_FUN.lstMelodyBars.get(0).iChord[0]);
		Host.tap(chord.chordPd0);
		assertEquals(9, N.P.MAIN_FUN.lstMelodyBars.get(0).iChord[0]);
		Host.tap(chord.chordPd1);
		assertEquals(5, N.P.MAIN_FUN.lstMelodyBars.get(0).iChord[0]);
		Host.tap(chord.chordBs1);
		assertEquals(6, N.P.MAIN_FUN.lstMelodyBars.get(0).iChord[0]);
		assertEquals("b II 7", text(b1.chord1));
		Host.tap(chord.operateType);
		assertEquals("b A 7", text(b1.chord1));
		assertTrue(N.A.Chord.IS_COMPOSE && N.A.Paragraph.IS_COMPOSE);
		Host.tap(chord.operateClose);
		assertEquals(-1, N.A.Chord.BAR_FOCUS);
		// a bar tapped while the panel is still closing takes the focus, and the panel stays
		Thread.sleep(500);
		Pages.touch(b1.chord1, MotionEvent.ACTION_DOWN, 40, 30);
		Pages.touch(b1.chord1, MotionEvent.ACTION_UP, 40, 30);
		Host.frames(800);
		assertEquals(0, N.A.Chord.BAR_FOCUS);
		assertEquals(View.VISIBLE, chord.operateBorder.getVisibility());
		Host.tap(chord.operateClose);
		Host.frames(800);

		// A drag between two bars of one stage splits it; back across the border merges them.
		assertEquals(1, N.P.MAIN_FUN.lstMelodyStages.size());
		Pages.drag(chord.workBorder, 1, 0.5f, 2, 0.5f);
		MelodyStage s1 = N.P.MAIN_FUN.lstMelodyStages.get(0), s2 = N.P.MAIN_FUN.lstMelodyStages.get(1);
		assertEquals(2, N.P.MAIN_FUN.lstMelodyStages.size());
		assertTrue(s1.iFirstBar == 0 && s1.iLastBar == 0 && s2.iFirstBar == 1 && s2.iLastBar == 1);
		assertNotEquals(s1.iVar, s2.iVar);
		assertEquals(0, N.P.MAIN_FUN.lstComposeStages.size());
		Host.live(1500);
		assertEquals("M2", N.A.Chord.BAR_LIST.get(1).paragraphNumView.getText().toString());
		Pages.drag(chord.workBorder, 2, 0.5f, 1, 0.5f);
		MelodyStage m = N.P.MAIN_FUN.lstMelodyStages.get(0);
		assertEquals(1, N.P.MAIN_FUN.lstMelodyStages.size());
		assertTrue(m.iFirstBar == 0 && m.iLastBar == 1 && m.iVar == s1.iVar);

		// Job 5 on the Chord page: seek, play composes the changes and runs to the end.
		MusicBarView b2 = N.A.Chord.BAR_LIST.get(1);
		Pages.tapAt(b2.header, b2.header.getWidth() / 2f, 10);
		assertEquals(1.5, N.A.Chord.PLAY_START, 0.01);
		Pages.playToEnd(main);
		assertArrayEquals(new int[] { 256, 0, 272 }, codes());
		assertEquals(0, N.A.Chord.PLAY_START, 0.001);

		// Job 7: choose the second melody bar, variation D, the other fill.
		Pages.go(main, main.menuParagraph, 3);
		ParagraphActivity para = (ParagraphActivity) N.P.ACTIVITY_THIS;
		int intro = N.P.MAIN_FUN.lstComposeStages.get(0).nStageBars;
		assertEquals("加花二", fill(N.A.Paragraph.BAR_LIST.get(intro + 1)));
		Pages.tapAt(N.A.Paragraph.BAR_LIST.get(intro + 1), 80, 60);
		assertEquals(intro + 2, N.A.Paragraph.BAR_FOCUS);
		assertTrue(N.A.Paragraph.isChooseParagraph);
		assertEquals(View.VISIBLE, para.operateBorder.getVisibility());
		Host.tap(para.m3);
		assertEquals(3, N.P.MAIN_FUN.lstComposeStages.get(1).iVar);
		Host.tap(para.fill0);
		assertEquals("加花一", fill(N.A.Paragraph.BAR_LIST.get(intro + 1)));
		// Intro 2 goes after the chosen paragraph; the bars are built again and keep the new fill.
		Host.tap(tile(para, 257));
		Host.frames(1500);
		assertArrayEquals(new int[] { 256, 0, 257, 272 }, codes());
		assertEquals("加花一", fill(N.A.Paragraph.BAR_LIST.get(intro + 1)));
		// With the ending chosen, a melody stage goes before it.
		Pages.tapAt(N.A.Paragraph.BAR_LIST.get(firstBar(3)), 80, 60);
		Host.tap(tile(para, 0));
		Host.frames(1500);
		assertArrayEquals(new int[] { 256, 0, 257, 0, 272 }, codes());
		// Delete the first intro, then ending 2 replaces ending 1.
		Pages.tapAt(N.A.Paragraph.BAR_LIST.get(0), 80, 60);
		Host.tap(para.operateDelete);
		assertArrayEquals(new int[] { 0, 257, 0, 272 }, codes());
		Host.tap(tile(para, 273));
		Host.frames(500);
		assertArrayEquals(new int[] { 0, 257, 0, 273 }, codes());
		assertEquals(firstBar(4), N.A.Paragraph.BAR_LIST.size());
		// An ending put in while a melody paragraph is chosen leaves none chosen, fills and variations off.
		Pages.tapAt(N.A.Paragraph.BAR_LIST.get(0), 80, 60);
		Host.tap(tile(para, 272));
		Host.frames(500);
		Host.tap(para.fill0);
		Host.tap(tile(para, 273));
		Host.frames(500);
		assertArrayEquals(new int[] { 0, 257, 0, 273 }, codes());

		// Job 5 on the Paragraph page, then the Play page shows the arrangement.
		MusicBarView last = N.A.Paragraph.BAR_LIST.get(firstBar(4) - 1);
		Pages.tapAt(last.header, last.header.getWidth() / 2f, 10);
		assertEquals(firstBar(4) - 0.5, N.A.Paragraph.PLAY_START, 0.01);
		Pages.playToEnd(main);
		Pages.go(main, main.menuPlay, 4);
		assertEquals(firstBar(4), N.A.Play.BAR_LIST.size());
		assertEquals("加花一", fill(N.A.Play.BAR_LIST.get(1)));

		// A paragraph chosen, then a chord changed: back on the Paragraph page none is chosen, and
		// Set is for the whole song.
		Pages.go(main, main.menuParagraph, 3);
		Pages.tapAt(N.A.Paragraph.BAR_LIST.get(0), 80, 60);
		Pages.go(main, main.menuChord, 2);
		Pages.tapAt(N.A.Chord.BAR_LIST.get(0).chord1, 40, 30);
		Host.tap(((ChordActivity) N.P.ACTIVITY_THIS).chord1);
		Pages.go(main, main.menuParagraph, 3);
		Host.tap(main.headerSet);
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 5, 10000);
		assertEquals(View.GONE, ((SetActivity) N.P.ACTIVITY_THIS).paragrphAbsolute.getVisibility());
	}

	private static String text(AbsoluteLayout chord) {
		return ((TextView) chord.getChildAt(1)).getText() + " " + ((TextView) chord.getChildAt(2)).getText() + " "
				+ ((TextView) chord.getChildAt(3)).getText();
	}

	/** The bar's fill label (its fifth child, after background, header focus, header, number). */
	private static String fill(MusicBarView bar) {
		return String.valueOf(((TextView) bar.getChildAt(4)).getText());
	}

	private static View tile(ParagraphActivity para, int stage) {
		for (int i = 0; i < para.list.getChildCount(); i++) {
			if (((AcTextView) para.list.getChildAt(i)).getMelodyStageNum() == stage) {
				return para.list.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + stage);
	}

	private static int[] codes() {
		int[] codes = new int[N.P.MAIN_FUN.lstComposeStages.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
		}
		return codes;
	}

	/** Index of the first bar of compose stage i (the bar count when i is the stage count). */
	private static int firstBar(int i) {
		int bars = 0;
		for (int k = 0; k < i; k++) {
			bars += N.P.MAIN_FUN.lstComposeStages.get(k).nStageBars;
		}
		return bars;
	}
}
