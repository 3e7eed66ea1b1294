package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.action.PresetProjectAction;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.PresetProjectActivity;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.StyleManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How a preset song is built: sections, their order and chords, fills, variations, the IMIME form. */
@RunWith(RobolectricTestRunner.class)
public class PresetRulesTest {
	@Test
	public void presetSongs() throws Exception {
		MainActivity main = Host.start();
		Steps.menu(main);
		Host.tap(main.menuFileNew);
		Host.tap(main.new_file_text_pre);
		PresetProjectActivity pre = (PresetProjectActivity) Host.follow(3000);
		PresetProjectAction action = ReflectionHelpers.getField(pre, "action");
		int[] chords = { 1, 2, 3 };

		// IMIME: after the body a second intro, the body again, the ending (first, as the picker keeps
		// the body of every song it built for this form).
		N.Option.IS_IMIME_STRUCTURE = true;
		action.set(0, 2, chords);
		Steps.page(4);
		// the time signature stays 4/4, so the style does, and the header names it
		StyleInfo style = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, style);
		assertEquals(style.getChName(), main.hederSetInfoStyleName.getText().toString());
		assertEquals(Arrays.asList(256, 0, 1, 2, 3, 257, 0, 1, 2, 3, 272), kinds());
		assertEquals(StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_INTRO_1 + 1, N.P.MAIN_FUN.iSelectedStyle),
				N.P.MAIN_FUN.lstComposeStages.get(5).nStageBars);
		N.Option.IS_IMIME_STRUCTURE = false;

		// One section is played twice: 16 bars, the fill change in each eighth bar.
		action.set(0, 1, chords);
		Host.live(500);
		assertBars(pre, 0, 16);
		assertEquals(-1, N.P.MAIN_FUN.lstMelodyBars.get(3).iFill);
		assertEquals(0, N.P.MAIN_FUN.lstMelodyBars.get(7).iFill);
		assertEquals(1, N.P.MAIN_FUN.lstMelodyBars.get(15).iFill);
		assertEquals(Arrays.asList(0x10007), N.P.MAIN_FUN.lstComposeStages.get(2).aFills);

		// Three sections: the first twice, the third once, then the second twice (40 bars), each
		// with its own progression; the variations follow that order.
		action.set(0, 3, chords);
		Host.live(500);
		assertBars(pre, 0, 16, 2, 8, 1, 16);
		List<Integer> vars = new ArrayList<Integer>();
		for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
			vars.add(N.P.MAIN_FUN.lstMelodyStages.get(i).iVar);
		}
		assertEquals(Arrays.asList(0, 1, 1, 2, 3), vars);
		assertEquals(Arrays.asList(256, 0, 1, 2, 3, 4, 272), kinds());

	}

	/** Bars in runs of {data row, bar count}; row r plays progression chords[r] = r + 1. */
	private static void assertBars(PresetProjectActivity pre, int... runs) {
		int bar = 0;
		for (int r = 0; r < runs.length; r += 2) {
			for (int i = 0; i < runs[r + 1]; i++, bar++) {
				assertEquals(pre.chordsData[runs[r]][0][runs[r] + 1][i % 8],
						N.P.MAIN_FUN.lstMelodyBars.get(bar).iChord[0]);
			}
		}
		assertEquals(bar, N.P.MAIN_FUN.lstMelodyBars.size());
	}

	private static List<Integer> kinds() {
		List<Integer> kinds = new ArrayList<Integer>();
		for (ComposeStage stage : N.P.MAIN_FUN.lstComposeStages) {
			kinds.add(stage.iMelodyStage);
		}
		return kinds;
	}
}
