package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.RecordActivity;

import java.io.File;

/** Job 1: the start, from the launcher activity through the picture guide to the Record page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartReachesRecordPage() {
		MainActivity main = Host.start();
		assertTrue(N.P.ACTIVITY_THIS instanceof RecordActivity);
		assertEquals(1, N.P.ACTIVITY_THIS_TAG);
		assertEquals("录音", main.headerTitle.getText().toString());
		assertTrue(new File(Host.appDir(), "Fonts/" + N.P.ES_DIRECTORY).length() > 0);
		assertTrue(new File(Host.appDir(), "header/default.jpg").length() > 0);
	}
}
