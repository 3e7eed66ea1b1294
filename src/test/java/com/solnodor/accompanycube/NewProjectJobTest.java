/*
 * Drives the new-project flow through the UI as a user would. It goes from the main menu into the
 * preset picker, makes its choices, and checks the song the app built in the shared state under N.
 * It then asks for an empty project over that song and checks the confirm dialog and the reset
 * state. Host.follow builds each activity the app starts before the test touches its views.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.PresetProjectActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.StyleManage;

/** Job 11: a new preset project from the picker, then a new empty project after confirming. */
@RunWith(RobolectricTestRunner.class)
public class NewProjectJobTest {
	@Test
	public void presetThenEmptyProject() throws Exception {
		MainActivity main = Host.start();
		Steps.menu(main);
		Host.tap(main.menuFileNew);
		assertEquals(View.VISIBLE, main.new_file_text_pre.getVisibility());
		Host.tap(main.new_file_text_pre);
		// Host.follow fails the test if no activity is started within 3000 ms, and the cast fails
		// if the one started is not the picker.
		PresetProjectActivity pre = (PresetProjectActivity) Host.follow(3000);
		Host.tap(pre.tap_2);
		Host.tap(pre.speed_add);
		Host.tap(pre.speed_add);
		Host.tap(pre.select_next);
		Host.tap(pre.tonality_little);
		Host.tap(pre.preset_2);
		Host.tap(pre.preChordView);
		Host.tap(pre.pre_chord_5);
		Host.tap(pre.sure);
		Steps.page(4);

		// A 3/4 song at tempo 77 in C# minor: two sections of 16 bars, the second on progression 5.
		assertEquals(3, main.action.recordState);
		assertEquals(1, main.action.timesignature);
		assertEquals(77, main.action.tempo);
		assertEquals(1, N.P.MELODY_KEY);
		assertEquals("3/4", main.hederSetInfoTimesignature.getText().toString());
		assertEquals(32, N.P.MAIN_FUN.lstMelodyBars.size());
		for (int i = 0; i < 32; i++) {
			// Bars 0 to 15 take row [0][1][0] and bars 16 to 31 take row [1][1][4], and each row
			// repeats every 8 bars. For example, bar 20 is checked against entry 20 % 8 = 4 of the
			// second row.
			int[] row = i < 16 ? pre.chordsData[0][1][0] : pre.chordsData[1][1][4];
			assertEquals(row[i % 8], N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[0]);
		}
		StyleInfo style = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, style);
		assertEquals(1, style.getiTS());
		assertEquals(style.getChName(), main.hederSetInfoStyleName.getText().toString());
		// The Play page's bar list must hold one entry for every bar of all compose stages,
		// summed.
		int bars = 0;
		for (ComposeStage stage : N.P.MAIN_FUN.lstComposeStages) {
			bars += stage.nStageBars;
		}
		assertEquals(bars, N.A.Play.BAR_LIST.size());

		// An empty project over it asks first, then shows the Record page without a song.
		Steps.menu(main);
		Host.tap(main.menuFileNew);
		Host.tap(main.new_file_text_null);
		assertEquals(main.getString(R.string.confirm_dialog_msg_file_new), Steps.confirm());
		Steps.page(1);
		assertEquals(1, main.action.recordState);
		assertEquals(0, N.PreSet.isPreset);
		assertNull(N.P.FILE_THIS_NAME);
	}
}
