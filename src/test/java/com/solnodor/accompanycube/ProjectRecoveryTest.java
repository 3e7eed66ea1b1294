package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.ProjectJobsTest.main;
import static com.solnodor.accompanycube.ProjectJobsTest.menu;
import static com.solnodor.accompanycube.ProjectJobsTest.next;
import static com.solnodor.accompanycube.ProjectJobsTest.open;
import static com.solnodor.accompanycube.ProjectJobsTest.press;
import static com.solnodor.accompanycube.ProjectJobsTest.song;
import static com.solnodor.accompanycube.ProjectJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.R;

/**
 * Job 13 at the start: a run that did not quit normally leaves its auto-saved song to recover;
 * with the option on, a run that quit normally opens its last project at the next start. A crash
 * is a start while the previous main screen is left as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectRecoveryTest {
	@Test
	public void crashRecoveryAndLastProject() throws Exception {
		ProjectJobsTest.start();
		ProjectJobsTest.record(Host.wav("crash", 800, 0, 0, 0, 0, 60, 62, 64, 65, 67, 65, 64, 62), 10500);
		String sung = song();
		menu(main.menuFileSave);
		ProjectJobsTest.saveAs("alpha");

		// crash; the prompt is cancelled: nothing is opened, and later opens open what was chosen
		ProjectJobsTest.start();
		ConfirmDialogActivity prompt = next(ConfirmDialogActivity.class);
		assertEquals(main.getString(R.string.confirm_dialog_msg_file_open_exception), prompt.msg.getText().toString());
		press(prompt.cancel);
		assertEquals(1, main.action.recordState);
		open("alpha");
		open("alpha");
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));

		// crash; the prompt is accepted: the auto-saved song is back on the Play page
		ProjectJobsTest.start();
		press(next(ConfirmDialogActivity.class).ok);
		ProjectJobsTest.opened();
		assertEquals(sung, song());
		assertEquals(ProjectJobsTest.temp().getPath(), N.P.FILE_THIS_NAME);

		// the option on, a project opened, a normal quit (back twice): the next start opens it
		menu(main.menuOption);
		waitFor(() -> N.P.ACTIVITY_THIS_TAG == 8);
		ProjectJobsTest.settle();
		ViewGroup options = (ViewGroup) N.P.ACTIVITY_THIS.findViewById(R.id.option_layout);
		for (int i = 0; i < options.getChildCount(); i++) {
			View row = options.getChildAt(i);
			if (((TextView) row.findViewById(R.id.option_item_caption)).getText().toString().startsWith("开机打开上次")) {
				Host.tap(row.findViewById(R.id.option_item_check));
			}
		}
		waitFor(() -> N.Option.IS_START_LAST_PROJECT);
		open("alpha");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Host.frames(500);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnDestroy(main);
		ProjectJobsTest.start();
		ProjectJobsTest.opened();
		assertNull(Shadows.shadowOf(Host.app()).peekNextStartedActivity());
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));
		assertEquals(sung, song());
	}
}
