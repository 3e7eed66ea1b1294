/*
 * Starts the main screen as a user would and prints the page title and header values on one line.
 * It then writes a screenshot to target/start.png, a path relative to the working directory.
 */
package com.solnodor.accompanycube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;

import java.io.File;

/**
 * Starts the app as a user does (README: the start command) and writes a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity main = Host.start();
		System.out.println("Page: " + main.headerTitle.getText());
		// Replacing blank-line pairs keeps header texts that span several lines on one printed
		// line.
		System.out.println(("Header: bar " + main.hederSetInfoBarNum.getText() + ", time "
				+ main.hederSetInfoBarTime.getText() + ", style " + main.hederSetInfoStyleName.getText()
				+ ", time signature " + main.hederSetInfoTimesignature.getText() + ", tempo "
				+ main.hederSetInfoTempo.getText() + ", key " + main.hederSetInfoMelody.getText()
				+ " (page tag " + N.P.ACTIVITY_THIS_TAG + ")").replace("\n\n", " "));
		File png = new File("target/start.png");
		Host.screenshot(png);
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
