/*
 * Checks the About page opened from the main menu. It covers the version label with its release or
 * test suffix, the local/online style counts, the site link (which opens a view intent for the
 * same address) and the OK button (which finishes the page).
 */
package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AboutActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;

/** Job 24: About shows the version (test or release), the site and the local/online style counts. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
	@Test
	public void aboutPage() {
		MainActivity main = Host.start();
		menu(main, main.menuAbout);
		AboutActivity about = open(AboutActivity.class);
		assertEquals("2.6.1.0 正式版", text(about, R.id.about_text_3));
		// The first paragraph reads local/online, so "12/40" gives 12 and 40; online must be
		// positive and local no greater.
		String[] counts = text(about, R.id.about_text_stylesnum).split("\n\n")[0].split("/");
		assertTrue(Integer.parseInt(counts[1]) > 0);
		assertTrue(Integer.parseInt(counts[0]) <= Integer.parseInt(counts[1]));
		// The site is the text's first whitespace-separated token, expected on the loopback host.
		String site = text(about, R.id.about_text_toweb).split("\\s")[0];
		assertTrue(site.startsWith("http://127.0.0.1:"));

		Host.tap(about.findViewById(R.id.about_text_toweb));
		Intent web = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(site, web.getDataString());
		Host.tap(about.findViewById(R.id.about_text_sure));
		assertTrue(about.isFinishing());
		closed(about);
		// Later taps and opens go to the main screen again.
		Host.front = main;

		// a build whose third version part is 0 is a test version
		N.P.ABOUT_TEXT1 = "2.6.0.3";
		menu(main, main.menuAbout);
		assertEquals("2.6.0.3 测试版", text(open(AboutActivity.class), R.id.about_text_3));
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}
}
