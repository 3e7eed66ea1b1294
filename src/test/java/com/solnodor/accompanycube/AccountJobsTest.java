package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.utl.UserInfo;

import java.util.Map;

/** Job 19: register, log out, log in by hand, and log in by itself at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	@Test
	public void registerLogOutLogInAndAutoLoginAtNextStart() {
		MainActivity main = Host.start();
		Host.tap(main.headerUser);
		assertVisible(true, main.registertext, main.logintext, main.dynamictext);
		assertVisible(false, main.username, main.loginouttext, main.buytext, main.vipImage);

		newUser(main, "singer_1");
		assertVisible(false, main.registertext, main.logintext, main.dynamictext);
		assertVisible(true, main.loginouttext, main.buytext, main.vipImage, main.linearScroll);
		assertEquals(R.drawable.user_vip_off, shadowOf(main.vipImage.getDrawable()).getCreatedFromResId());
		assertNotNull(((BitmapDrawable) main.pic.getDrawable()).getBitmap());
		// the service's welcome notice in the panel: title, time, content
		assertEquals("注册成功", ((TextView) main.linearScroll.getChildAt(0)).getText().toString());
		assertEquals("欢迎你，singer_1", ((TextView) main.linearScroll.getChildAt(2)).getText().toString());
		// name and password are kept enciphered, under enciphered keys
		Map<String, ?> kept = Host.app().getSharedPreferences("itcast", 0).getAll();
		assertEquals(true, kept.get("isautologin"));
		assertFalse(kept.containsKey("name") || kept.containsKey("password"));
		assertFalse(kept.containsValue("singer_1") || kept.containsValue("secret77"));

		Host.tap(main.loginouttext);
		until("logged out", () -> main.logintext.getVisibility() == View.VISIBLE);
		assertEquals(0, N.P.INFOUSER.ID);
		assertEquals("已注销", toast());
		assertVisible(false, main.username, main.loginouttext, main.vipImage);

		Host.tap(main.logintext);
		LoginActivity login = open(LoginActivity.class);
		assertEquals("singer_1", LoginActivity.userName.getText().toString());
		type(login, R.id.user_login_edit_userpwd, "secret77");
		Host.tap(login.findViewById(R.id.user_login_text_login));
		Host.front = main;
		until("logged in by hand", () -> main.username.getVisibility() == View.VISIBLE);
		assertEquals("登录成功", toast());
		assertEquals("singer_1", main.username.getText().toString());

		// The next start: a new process, which knows the user only from what was stored.
		N.P.INFOUSER = new UserInfo();
		N.U.ONLINE = -1;
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
		}
		MainActivity next = Host.start();
		until("logged in at start", () -> next.username.getVisibility() == View.VISIBLE);
		assertEquals("singer_1", next.username.getText().toString());
		assertTrue(N.P.INFOUSER.ID != 0);
		// the main screen's own preferences hold no plain password either
		assertFalse(next.getPreferences(0).getAll().containsValue("secret77"));
	}
}
