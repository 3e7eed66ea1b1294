package com.solnodor.accompanycube;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void resources() {
		assertNotNull(N.P.MR.readBitMap(RuntimeEnvironment.getApplication(), R.drawable.welcome));
		com.solnodor.utl.MediaModule.MMStop();
	}
}
