/*
 * Walks the Help page as a logged-in user. The question list starts with its default line, empty
 * and overlong questions are refused with their prompts, and a valid one is sent and listed. The
 * common, icon and explanation tabs then fill the same list. The picture guide is paged past its
 * end, which finishes it without restarting the main screen, and the video link starts a web view
 * intent.
 */
package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.HelpActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 23: the Help page: the user's questions and asking one (length checked), common Q&A, icons, explanation, guide, video. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {
	@Test
	public void helpPage() {
		MainActivity main = Host.start();
		newUser(main, "singer_1");
		Host.tap(main.headerUser);
		menu(main, main.menuHelp);
		until("help page", () -> N.P.ACTIVITY_THIS_TAG == 6 && main.scrollLayout.isOffset());
		HelpActivity help = (HelpActivity) N.P.ACTIVITY_THIS;
		assertEquals(Collections.singletonList(main.getString(R.string.help_list_default)), texts(help.list));

		// a question: not empty, at most 240 (a Chinese character counts 2)
		ask(help, "   ");
		// A question of blanks only counts as empty.
		assertEquals(main.getString(R.string.help_write_prompting_1), toast());
		// 120 Chinese characters weigh exactly 240, the limit; one more letter makes 241, which is
		// refused.
		String longest = String.join("", Collections.nCopies(120, "问"));
		ask(help, longest + "a");
		assertEquals(main.getString(R.string.help_write_prompting_2), toast());
		ask(help, longest);
		// The test waits for the success prompt; after it, the box is cleared and the list holds
		// just the new question.
		until("question sent", () -> toast().equals(main.getString(R.string.help_write_prompting_3)));
		assertEquals(Collections.singletonList(longest), texts(help.list));
		assertEquals("", help.write.getText().toString());

		Host.tap(help.menuCommon);
		List<String> common = texts(help.list);
		assertEquals(10, common.size());
		assertEquals("怎样开始录音？", common.get(0));
		// The question box hides after the tab change, hence the wait.
		until("question box hidden", () -> help.writeBorder.getVisibility() == View.GONE);
		Host.tap(help.menuIcon);
		assertEquals("●说明", texts(help.list).get(0));
		Host.tap(help.menuExplain);
		assertEquals("●关于唱作魔方", texts(help.list).get(0));

		// the picture guide: seven pictures, paged through to its end, back on the Help page
		Host.tap(help.menuPicture);
		Help guide = open(Help.class);
		// The guide's pager is the content root's first child, with one child per picture.
		ViewGroup pages = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, pages.getChildCount());
		// Six swipes reach the seventh picture, and the seventh swipe goes past it and finishes
		// the guide.
		for (int i = 0; i < 7; i++) {
			Host.frames(300);
			Host.swipe(pages, -400);
		}
		assertTrue(guide.isFinishing());
		// Drains every started intent, so none of them may reopen the main screen.
		for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null;) {
			assertNotEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		}
		Host.front = main;

		Host.tap(help.video);
		Intent video = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertTrue(video.getDataString().startsWith("http://"));
	}

	private static void ask(HelpActivity help, String question) {
		help.write.setText(question);
		Host.tap(help.writeButton);
	}

	/**
	 * Collects depth-first in child order; views that are neither text views nor groups add
	 * nothing.
	 */
	private static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		if (v instanceof TextView) {
			all.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return all;
	}
}
