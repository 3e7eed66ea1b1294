package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RegisterActivity;
import com.solnodor.utl.UserInfo;

/** The rules under job 19: name and password checks, the service's error codes shown, auto-login from what is stored. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private MainActivity main;

	@Test
	public void checksErrorCodesAndStoredLogin() {
		main = Host.start();
		Host.tap(main.headerUser);

		// register: all fields, equal passwords, a name of letters, digits, _ . and Chinese or an e-mail, a password of 6-30
		refusedRegister("", "secret77", "secret77", "请完整填写您的唱作网通行证和密码");
		refusedRegister("singer_2", "secret77", "secret78", "您两次输入的密码不一致    请确认");
		refusedRegister("bad name", "secret77", "secret77", "通行证格式错误    请检查");
		refusedRegister("歌手_2", "12345", "12345", "密码长度应该为6-30");
		newUser(main, "a.b-c@mail.example");
		logOut();
		RegisterActivity again = register(main, "a.b-c@mail.example", "other777", "other777");
		Host.front = main;
		until("taken name refused", () -> toast().equals("很抱歉    此通行证已被注册"));
		assertTrue(again.isFinishing());
		assertEquals(0, N.P.INFOUSER.ID);

		// log in: both fields, a well-formed name; the service's answers shown
		refusedLogin("a.b-c@mail.example", "", "请填入您的唱作网通行证和通行证密码");
		refusedLogin("a b", "secret77", "您的通行证填入有误   请检查");
		int shown = ShadowToast.shownToastCount();
		LoginActivity login = logIn("a.b-c@mail.example", "wrong777");
		until("wrong password shown", () -> ShadowToast.shownToastCount() > shown);
		assertEquals(main.getString(R.string.neterror3), toast());
		logIn("nobody", "secret77");
		LoginActivity shownAgain = open(LoginActivity.class);
		assertEquals(main.getString(R.string.neterror7), toast());
		assertNotSame(login, shownAgain);
		shownAgain.finish();
		Host.front = main;
		assertEquals(0, N.P.INFOUSER.ID);

		// a failed auto-login's code as the service posts it; 0x8015 (no password) once after a manual login
		assertEquals(main.getString(R.string.neterror4), autoLoginError(0x8004));
		assertEquals(main.getString(R.string.neterror9), autoLoginError(0x8011));
		assertEquals(main.getString(R.string.neterror10), autoLoginError(0x8015));
		assertEquals("(none)", autoLoginError(0x8015));

		// auto-login (a step of the start) uses the stored name and password, unless logging out turned it off
		startsLoggedIn(false);
		logIn("a.b-c@mail.example", "secret77");
		until("logged in", () -> N.P.INFOUSER.ID != 0);
		N.P.INFOUSER = new UserInfo();
		startsLoggedIn(true);
		assertEquals("a.b-c@mail.example", main.username.getText().toString());
	}

	private void refusedRegister(String name, String password, String again, String shown) {
		RegisterActivity reg = register(main, name, password, again);
		assertEquals(shown, toast());
		assertFalse(reg.isFinishing());
		reg.finish();
		Host.front = main;
	}

	private LoginActivity logIn(String name, String password) {
		if (main.logintext.getVisibility() != View.VISIBLE) {
			logOut();
		}
		Host.tap(main.logintext);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.user_login_edit_username, name);
		type(login, R.id.user_login_edit_userpwd, password);
		Host.tap(login.findViewById(R.id.user_login_text_login));
		Host.front = main;
		return login;
	}

	private void refusedLogin(String name, String password, String shown) {
		LoginActivity login = logIn(name, password);
		assertEquals(shown, toast());
		assertFalse(login.isFinishing());
		login.finish();
	}

	private void logOut() {
		Host.tap(main.loginouttext);
		until("logged out", () -> main.logintext.getVisibility() == View.VISIBLE);
	}

	private String autoLoginError(int code) {
		int shown = ShadowToast.shownToastCount();
		N.P.MAIN_FUN.postMessage(com.solnodor.accompanycube.AccompanyCube.MSG_NETWORKMESSAGE, (34 << 16) | code, null);
		Host.frames(100);
		return ShadowToast.shownToastCount() > shown ? toast() : "(none)";
	}

	/** What MainAction.initCubeNum asks at start: the login handler's message 3. */
	private void startsLoggedIn(boolean expected) {
		RegisterActivity.loginhandler.sendEmptyMessage(3);
		Host.live(1500);
		assertEquals(expected, N.P.INFOUSER.ID != 0);
		assertEquals(expected, main.username.getVisibility() == View.VISIBLE);
	}
}
