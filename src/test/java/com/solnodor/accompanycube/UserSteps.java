package com.solnodor.accompanycube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RegisterActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A user's steps on the account, menu and dialog screens (tests of issue 8). */
final class UserSteps {
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	private UserSteps() {
	}

	/** Lets real time pass until the app starts an activity of class c (others are passed over), then builds it. */
	static <T extends Activity> T open(Class<T> c) {
		Intent[] found = new Intent[1];
		until(c.getSimpleName() + " started", () -> {
			for (Intent i; found[0] == null && (i = shadowOf(Host.app()).getNextStartedActivity()) != null;) {
				found[0] = c.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		ActivityController<T> controller = Robolectric.buildActivity(c, found[0]).setup();
		controllers.put(controller.get(), controller);
		Host.front = controller.get();
		return controller.get();
	}

	/** The host's part when an activity from open() has finished: it leaves the screen. */
	static void closed(Activity a) {
		controllers.remove(a).pause().stop().destroy();
	}

	/** Lets real time pass until ok holds (the app's worker threads and timers run on real time). */
	static void until(String what, BooleanSupplier ok) {
		showUntil(null, what, ok);
	}

	/** Like until, with the dialog's window drawn as the display would (its views scroll while drawn). */
	static void showUntil(Dialog d, String what, BooleanSupplier ok) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!ok.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("not reached: " + what);
			}
			Host.live(32);
			View decor = d == null ? null : d.getWindow().getDecorView();
			if (decor != null && decor.getWidth() > 0) {
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the main menu when it is not open and taps the item. */
	static void menu(MainActivity main, View item) {
		if (main.action.mainShowTag != 1) {
			Host.tap(main.headerMenu);
		}
		Host.tap(item);
	}

	/** From the open user panel: the register page, filled in and sent. */
	static RegisterActivity register(MainActivity main, String name, String password, String again) {
		Host.tap(main.registertext);
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.user_register_edit_username, name);
		type(reg, R.id.user_register_edit_passwordfirst, password);
		type(reg, R.id.user_register_edit_passwordsecond, again);
		Host.tap(reg.findViewById(R.id.user_register_text_register));
		return reg;
	}

	/** Registers a new user from the user panel and waits for the panel to show the user and the toast. */
	static void newUser(MainActivity main, String name) {
		if (main.action.mainShowTag != 3) {
			Host.tap(main.headerUser);
		}
		int shown = ShadowToast.shownToastCount();
		register(main, name, "secret77", "secret77");
		Host.front = main;
		// the register thread shows its toast after the panel shows the user
		until("logged in as " + name, () -> main.username.getVisibility() == View.VISIBLE
				&& name.equals(main.username.getText().toString())
				&& ShadowToast.shownToastCount() > shown && toast().startsWith("恭喜您"));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void assertVisible(boolean visible, View... views) {
		for (View v : views) {
			assertEquals(v.toString(), visible ? View.VISIBLE : View.GONE, v.getVisibility());
		}
	}
}
