package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.MainActivity;

/** Job 3 from the footer's record button while the song auto-saves. */
@RunWith(RobolectricTestRunner.class)
public class RecordWhileSavingTest {
	/** A record asked for while the song auto-saves: the tap comes back at once; the page opens, or the take starts, once saved. */
	@Test
	public void recordAskedWhileTheSongAutoSaves() {
		MainActivity main = Host.start();
		Host.tap(main.headerSet);
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 5 && main.scrollLayout.isOffset(), 10000);
		ProjectJobsTest.autoSaving(3000);
		Host.tap(main.footerRecoed);
		assertTrue(N.A.Main.IS_AUTO_SAVE_PROJECT);
		assertEquals(5, N.P.ACTIVITY_THIS_TAG);
		Pages.until(() -> N.P.ACTIVITY_THIS_TAG == 1 && main.scrollLayout.isOffset(), 10000);

		// no headphones: the app asks first
		Host.tap(main.footerRecoed);
		ConfirmDialogActivity ask = (ConfirmDialogActivity) Host.follow(5000);
		ProjectJobsTest.autoSaving(3000);
		Host.tap(ask.ok);
		Host.front = main;
		assertTrue(N.A.Main.IS_AUTO_SAVE_PROJECT);
		assertEquals(1, main.action.recordState);
		Pages.until(() -> main.action.recordState == 2, 10000);
	}
}
