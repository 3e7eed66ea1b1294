/*
 * Builds NoticeActivity and ActivitiesActivity directly with Robolectric, since the app does not
 * start them itself. It sets Host.front by hand so that Host's frames draw them. The notice list
 * is checked row by row, and opening it must hide the new-notice sign on the main menu. The
 * activities list is checked for its view count, its first song's texts and a cover fetched from
 * the web. It is then built again with the proxy port made useless, so the list must fill without
 * covers.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.action.NoticeAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ActivitiesActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.NoticeActivity;

import java.net.ServerSocket;

/** Job 25: NoticeActivity and ActivitiesActivity, which only the host starts, show their lists. */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobTest {
	@Test
	public void noticesAndActivitiesStartedByTheHost() throws Exception {
		MainActivity main = Host.start();
		NoticeAction.newSignAdd(); // the new-notice sign, as on the service's notice count

		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class,
				new Intent(Host.app(), NoticeActivity.class)).setup().get();
		// Host.frames draws only Host.front, so the new activity must be made front to be laid out
		// and drawn at all.
		Host.front = notices;
		Host.frames(600);
		// the service's system notices, newest first: title, time, content
		assertEquals(View.GONE, notices.noticeNull.getVisibility());
		assertEquals(2, notices.noticeList.getChildCount());
		ViewGroup newest = (ViewGroup) notices.noticeList.getChildAt(0);
		assertEquals("风格库更新", text(newest, 0));
		assertEquals("[2014-03-18 09:30]", text(newest, 1));
		assertEquals("新增多款伴奏风格，可在设置页的风格列表中下载。", text(newest, 2));
		assertEquals("欢迎使用", text((ViewGroup) notices.noticeList.getChildAt(1), 0));
		assertEquals(View.GONE, main.menuNoticeSign.getVisibility());
		Host.tap(notices.closeText);
		assertTrue(notices.isFinishing());

		ActivitiesActivity activities = Robolectric.buildActivity(ActivitiesActivity.class,
				new Intent(Host.app(), ActivitiesActivity.class)).setup().get();
		Host.front = activities;
		Host.frames(100);
		assertEquals(9, N.P.ACTIVITY_THIS_TAG);
		assertEquals("活动", main.headerTitle.getText().toString());
		// 15 songs of 15 views each: name, singer, works, popularity, the cover from the web, three buttons
		assertEquals(15 * 15, activities.viewNum);
		assertEquals("爱你一万年1", ((TextView) activities.findViewById(1)).getText().toString());
		assertEquals("刘德华", ((TextView) activities.findViewById(3)).getText().toString());
		// Pages.until passes live time so that the app's threads can fetch the cover, and it fails
		// the test after 10 s.
		Pages.until(() -> cover(activities) != null, 10000);

		// the cover cannot be read: the songs show all the same, without it
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		ActivitiesActivity offline = Robolectric.buildActivity(ActivitiesActivity.class,
				new Intent(Host.app(), ActivitiesActivity.class)).setup().get();
		Host.front = offline;
		Host.live(1000);
		assertEquals("爱你一万年1", ((TextView) offline.findViewById(1)).getText().toString());
		assertNull(cover(offline));
	}

	/**
	 * The view with id 8 holds the first song's cover. Its bitmap is null until an image has been
	 * set, which is what both the polling and the offline check rely on.
	 */
	private static Bitmap cover(ActivitiesActivity activities) {
		return ((BitmapDrawable) ((ImageView) activities.findViewById(8)).getDrawable()).getBitmap();
	}

	private static String text(ViewGroup notice, int i) {
		return ((TextView) notice.getChildAt(i)).getText().toString();
	}
}
