/*
 * Takes one recorded song through the Set page. It picks another style and raises the key, then
 * checks that leaving recomposes every compose stage with them. Next it gives one melody paragraph
 * its own style and fourth accompaniment. Last, it switches the time signature, which must be
 * confirmed as a new project. N.P.MAIN_FUN.lstComposeStages is the shared state checked after each
 * return from the page.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.action.SetAction;
import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.utl.ComposeStage;

/** Job 8: the Set page for a recorded song: style and key, a paragraph's style, the time signature. */
@RunWith(RobolectricTestRunner.class)
public class SetJobTest {
	@Test
	public void setPageRecomposesTheSong() throws Exception {
		MainActivity main = Host.start();
		Steps.song(main);

		// Header set: all styles are listed; a tap on another style plays its demo.
		Host.tap(main.headerSet);
		Steps.page(5);
		SetActivity set = Steps.styles();
		assertEquals(SetAction.STYLE_INTERVAL_ALL, set.action.styleInterval);
		StyleObj chosen = Steps.pick(set, N.P.MAIN_FUN.iSelectedStyle);
		assertEquals(1, main.action.playState);
		// One key step up, held at 11: key 11 stays 11, key 4 becomes 5.
		int key = Math.min(N.P.MELODY_KEY + 1, 11);
		Host.tap(set.toneButtonNext);
		assertEquals(N.A.Set.TONE[key], set.toneThis.getText().toString());

		// Leaving composes the song in that style and key.
		Host.tap(main.headerReturn);
		Steps.page(4);
		assertEquals(chosen.getStyleId(), N.P.MAIN_FUN.iSelectedStyle);
		// Every stage, not just the selected style, takes the chosen style.
		for (ComposeStage stage : N.P.MAIN_FUN.lstComposeStages) {
			assertEquals(chosen.getStyleId(), stage.idStyle);
		}
		assertEquals(key, N.P.MELODY_KEY);
		assertEquals(chosen.getName(), main.hederSetInfoStyleName.getText().toString());
		assertTrue(main.hederSetInfoMelody.getText().toString().startsWith(N.A.Set.TONE[key]));

		// Paragraph mode: a melody paragraph gets its own style and its fourth accompaniment.
		Steps.menu(main);
		Host.tap(main.menuParagraph);
		Steps.page(3);
		MusicBarView bar = null;
		// Picks the first bar whose stage has iMelodyStage below 256, the test's mark of a melody
		// paragraph.
		for (MusicBarView b : N.A.Paragraph.BAR_LIST) {
			if (bar == null && N.P.MAIN_FUN.lstComposeStages.get(b.getParagraphNum()).iMelodyStage < 256) {
				bar = b;
			}
		}
		int paragraph = bar.getParagraphNum();
		Steps.tapThrough(bar.findViewById(2));
		assertTrue(N.A.Paragraph.isChooseParagraph);
		Host.tap(main.headerSet);
		Steps.page(5);
		set = Steps.styles();
		assertEquals(View.VISIBLE, set.paragrphAbsolute.getVisibility());
		assertEquals(View.GONE, set.tempoTap.getVisibility());
		Host.live(600);
		// Dragging the slider 204 px selects accompaniment index 3, which the label shows as the
		// fourth.
		Host.swipe(set.styleListenSlider, 204);
		assertEquals(3, N.A.Set.stageparamNum);
		assertTrue(set.paragraphShow.getText().toString().endsWith("伴奏（4）"));
		StyleObj own = Steps.pick(set, chosen.getStyleId());
		Host.tap(main.headerReturn);
		Steps.page(3);
		// Only the chosen paragraph carries its own style; every other stage keeps the song's
		// style.
		for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
			ComposeStage stage = N.P.MAIN_FUN.lstComposeStages.get(i);
			assertEquals(i == paragraph ? own.getStyleId() : chosen.getStyleId(), stage.idStyle);
		}
		assertEquals(3, N.P.MAIN_FUN.lstComposeStages.get(paragraph).iVar);

		// Another time signature needs a new project: confirmed, the 3/4 styles are listed.
		Host.tap(main.headerSet);
		Steps.page(5);
		set = Steps.styles();
		// The other time signature first asks to start a new project. Once confirmed, recording is
		// reset and only styles with iTS 1 are listed.
		Host.tap(set.timesignature1);
		assertEquals(main.getString(R.string.confirm_dialog_msg_set_file_new), Steps.confirm());
		assertEquals(1, main.action.recordState);
		assertEquals(1, main.action.timesignature);
		set = Steps.styles();
		assertTrue(set.datas.size() > 0);
		for (StyleObj style : set.datas) {
			assertEquals(1, style.getStyleInfo().getiTS());
		}
	}
}
