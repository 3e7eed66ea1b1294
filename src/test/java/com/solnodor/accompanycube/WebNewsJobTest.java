package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.ShowWebNews;

/** Job 22: the web news fetched shortly after start (carousel, notice line, songs), and again from menu Notice. */
@RunWith(RobolectricTestRunner.class)
public class WebNewsJobTest {
	@Test
	public void newsAtStartAndFromMenu() {
		MainActivity main = Host.start();
		// the host's media player plays any song: 4 s long, ready after 0.2 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 200));
		String web = "http://127.0.0.1:" + System.getProperty("standin.web.port");
		until("news shown after start", () -> ShadowDialog.getLatestDialog() instanceof ShowWebNews);
		ShowWebNews news = (ShowWebNews) ShadowDialog.getLatestDialog();

		// the carousel of two banners, the page bar marking the first of two pages
		ViewGroup carousel = news.findViewById(R.id.webnews_list_cycle_show);
		showUntil(news, "page bar drawn", () -> page(news) == 0);
		assertEquals(2, carousel.getChildCount());
		assertEquals(2, (int) ReflectionHelpers.getField(news.findViewById(R.id.webnews_page_bar), "pageCount"));
		ImageView banner = carousel.getChildAt(1).findViewById(R.id.webnews_picture_item_pic);
		until("banner picture loaded", () -> banner.getDrawable() != null);

		// the notice line shows the first notice and links to its page
		TextView notice = news.findViewById(R.id.webnews_notice_text);
		assertEquals("新风格已上线，欢迎试用", notice.getText().toString());
		Host.tap(notice);
		Intent page = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(web + "/software", page.getDataString());

		// one content group: a song to play, and a page
		ViewGroup groups = news.findViewById(R.id.webnews_content_layout);
		assertEquals(1, groups.getChildCount());
		assertEquals("新歌推荐", text(groups, R.id.webnews_content_body_label));
		ViewGroup items = groups.findViewById(R.id.webnews_content_body_layout);
		assertEquals("小调练习", text(items.getChildAt(0), R.id.webnews_content_song_item_name));
		assertEquals("演唱：编辑部", text(items.getChildAt(0), R.id.webnews_content_song_item_author));
		assertEquals("作者：编辑部", text(items.getChildAt(1), R.id.webnews_content_other_item_author));
		View play = items.getChildAt(0).findViewById(R.id.webnews_content_song_item_button);
		MediaPlayer player = ReflectionHelpers.getField(news, "mMediaPlayer");
		Host.tap(play);
		until("song playing", () -> player.isPlaying());
		assertEquals(DataSource.toDataSource(main, Uri.parse(web + "/news/song1.mp3")), shadowOf(player).getDataSource());
		Host.tap(play);
		assertFalse(player.isPlaying());

		Host.tap(news.findViewById(R.id.webnews_dialog_close_btn));
		assertFalse(news.isShowing());
		String closedNotice = notice.getText().toString();

		// menu Notice: fetched again behind the waiting screen
		menu(main, main.menuNotice);
		assertEquals(View.VISIBLE, main.waitingBorder.getVisibility());
		until("news shown from the menu", () -> ShadowDialog.getLatestDialog() != news);
		ShowWebNews again = (ShowWebNews) ShadowDialog.getLatestDialog();
		until("waiting screen closed", () -> main.waitingBorder.getVisibility() == View.GONE);
		// its carousel turns after 5 s, its notice line moves on after 6 s; the closed one's stopped
		showUntil(again, "carousel turned", () -> page(again) == 1);
		until("notice line moved on", () -> "上传歌曲，分享你的作品".equals(text(again.getWindow().getDecorView(), R.id.webnews_notice_text)));
		assertEquals(closedNotice, notice.getText().toString());
	}

	/** The page the page bar marks. */
	private static int page(ShowWebNews news) {
		return ReflectionHelpers.getField(news.findViewById(R.id.webnews_page_bar), "page");
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
