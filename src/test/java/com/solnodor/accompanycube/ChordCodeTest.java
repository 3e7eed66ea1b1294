package com.solnodor.accompanycube;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.action.ChordAction;
import com.solnodor.accompanycube.action.ParagraphAction;
import com.solnodor.accompanycube.control.N;

/**
 * A chord code (root semitone above the key * 4 + type) read as {accidental 0 # / 1 b / 2 none,
 * degree 0..6 or 7 none, type}: the same on the Chord and Paragraph pages, in Roman and letter names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordCodeTest {
	@Test
	public void codesReadAlikeOnBothPages() {
		ChordAction chord = new ChordAction(null);
		ParagraphAction para = new ParagraphAction(null);
		N.P.MELODY_KEY = 7;
		for (int type = 1; type <= 2; type++) {
			N.A.Chord.THIS_TYPE = type;
			for (int code = -1; code < 48; code++) {
				assertArrayEquals(chord.analysisChord(code), para.analysisChord(code));
			}
		}
		N.A.Chord.THIS_TYPE = 1;
		assertArrayEquals(new int[] { 2, 7, 0 }, chord.analysisChord(-1));
		assertArrayEquals(new int[] { 2, 1, 1 }, chord.analysisChord(9));
		assertArrayEquals(new int[] { 1, 1, 2 }, chord.analysisChord(6));
		assertArrayEquals(new int[] { 0, 3, 0 }, chord.analysisChord(24));
		N.A.Chord.THIS_TYPE = 2;
		assertArrayEquals(new int[] { 1, 5, 2 }, chord.analysisChord(6));
		assertArrayEquals(new int[] { 2, 0, 3 }, chord.analysisChord(23));
	}
}
