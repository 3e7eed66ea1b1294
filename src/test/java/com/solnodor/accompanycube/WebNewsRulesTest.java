/*
 * Checks how the news dialog lays out JSON built in the test, and what menu Notice does while no
 * network is connected. The test closes the dialog shown at start, builds a new dialog from its
 * own JSON and reads back its carousel, notice line and content items. It then marks every network
 * as disconnected and expects the error toast with no waiting screen. After putting the saved
 * network states back, it expects menu Notice to show a newly fetched dialog.
 */
package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.ShowWebNews;

/** The rules under job 22: how the news JSON is read, and menu Notice after a time without network. */
@RunWith(RobolectricTestRunner.class)
public class WebNewsRulesTest {
	@Test
	public void parsingAndFetchAfterNoNetwork() throws Exception {
		MainActivity main = Host.start();
		until("news shown after start", () -> ShadowDialog.getLatestDialog() instanceof ShowWebNews);
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.webnews_dialog_close_btn));

		// type 1: carousel pages; 2: notice lines; 3: a group per name, an item per entry, a song (play
		// button) when the file's last part is mp3, a link when there is an address
		ShowWebNews news = new ShowWebNews(main, new JSONObject(("{pics:{type:1,count:3,name:'焦点',db:{'1':"
				+ item("a", "", "") + ",'2':" + item("b", "", "") + ",'3':" + item("c", "", "") + "}},"
				+ "notices:{type:2,count:0,name:'公告',db:{}}, empty:{type:3,count:0,name:'空',db:{}},"
				+ "songs:{type:3,count:2,name:'歌',db:{'1':" + item("s1", "http://h/a.b.MP3", "") + ",'2':"
				+ item("s2", "http://h/s.wav", "http://h/p") + "}}, more:{type:3,count:1,name:'歌',db:{'1':"
				+ item("s3", "mp3", "") + "}}}")));
		news.show();
		Host.frames(100);
		// Three pics entries give three carousel pages, and the notices group has no entries, so
		// the notice line stays empty.
		assertEquals(3, ((ViewGroup) news.findViewById(R.id.webnews_list_cycle_show)).getChildCount());
		assertEquals("", text(news.getWindow().getDecorView(), R.id.webnews_notice_text));
		ViewGroup groups = news.findViewById(R.id.webnews_content_layout);
		// The empty group has a count of 0 and adds nothing, while songs and more share the name
		// 歌, so all three of their items land in one group.
		assertEquals(1, groups.getChildCount());
		ViewGroup items = groups.findViewById(R.id.webnews_content_body_layout);
		assertEquals(3, items.getChildCount());
		// The file of s1 ends in ".MP3", so the mp3 check ignores case; s3's file is just "mp3",
		// which still counts as its last part.
		assertEquals("s1 演唱：s1 GONE", song(items.getChildAt(0)));
		assertEquals("作者：s2", text(items.getChildAt(1), R.id.webnews_content_other_item_author));
		// s2 is a wav file with an address, so it becomes a page item whose link is shown.
		assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.webnews_content_other_item_detail).getVisibility());
		assertEquals("s3 演唱：s3 GONE", song(items.getChildAt(2)));
		news.dismiss();

		// menu Notice without network: told so; once connected again, menu Notice fetches
		ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
		// These states are kept so the loop below can put the same objects back.
		NetworkInfo[] connected = cm.getAllNetworkInfo();
		for (NetworkInfo n : connected) {
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					n.getType(), n.getSubtype(), false, NetworkInfo.State.DISCONNECTED));
		}
		menu(main, main.menuNotice);
		assertEquals(main.getString(R.string.get_webnews_net_error), toast());
		Host.frames(200);
		assertEquals(View.GONE, main.waitingBorder.getVisibility());
		for (NetworkInfo n : connected) {
			shadowOf(cm).setNetworkInfo(n.getType(), n);
		}
		menu(main, main.menuNotice);
		// news is the dismissed test dialog, so any later dialog can only be the one fetched.
		until("news shown from the menu", () -> ShadowDialog.getLatestDialog() != news);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The name is used both as the title and as the author, and the picture is always empty.
	 */
	private static String item(String name, String file, String url) {
		return "{name:'" + name + "',picture:'',file:'" + file + "',author:'" + name + "',url:'" + url + "'}";
	}

	/** Name, singer and link of a song item (one with a play button). */
	private static String song(View v) {
		// Name, singer and link state go into one string, so one assertion covers a whole item.
		assertEquals(View.VISIBLE, v.findViewById(R.id.webnews_content_song_item_button).getVisibility());
		return text(v, R.id.webnews_content_song_item_name) + " " + text(v, R.id.webnews_content_song_item_author) + " "
				+ (v.findViewById(R.id.webnews_content_song_item_detail).getVisibility() == View.GONE ? "GONE" : "VISIBLE");
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
