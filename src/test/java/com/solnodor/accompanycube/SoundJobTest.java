/*
 * Opens the sound page on a recorded song, sets four effects, plays a preview and keeps them with
 * OK. It then reopens the page, changes two effects and cancels, which restores the earlier ones.
 * The engine's side is read from the static fields of ShadowMediaModule, and the page's chosen
 * options from N.A.Sound.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.SoundActivity;
import com.solnodor.standin.ShadowMediaModule;

/** Job 9: sound effects for a recorded song: four effects, preview, OK keeps, cancel restores. */
@RunWith(RobolectricTestRunner.class)
public class SoundJobTest {
	@Test
	public void effectsAreKeptOrRestored() throws Exception {
		MainActivity main = Host.start();
		Steps.song(main);
		Steps.menu(main);
		Host.tap(main.menuSound);
		SoundActivity sound = (SoundActivity) Host.follow(3000);
		assertEquals(1f, (Float) engine("balance"), 0);
		Host.tap(sound.optionBalance3);
		Host.tap(sound.optionEcho2);
		Host.tap(sound.optionWhine3);
		Host.tap(sound.optionReverberation4);
		// The balance knob sits 60 px further per option from x 119, so option 3 is at 119 + 60 ×
		// 2 = 239.
		assertEquals(119 + 60 * 2, ((AbsoluteLayout.LayoutParams) sound.optionBalanceOn.getLayoutParams()).x);
		// Each tap reaches the engine at once, before OK.
		assertEquals("{0=1, 3=3, 4=2, 256=2}", String.valueOf(engine("effects")));
		Host.tap(sound.play);
		// The play button toggles the private isPlay flag.
		assertTrue(ReflectionHelpers.<Boolean>getField(sound.action, "isPlay"));
		Host.tap(sound.play);
		assertTrue(!ReflectionHelpers.<Boolean>getField(sound.action, "isPlay"));
		Host.tap(sound.ok);
		Host.live(300);
		assertTrue(sound.isDestroyed());
		// The stored indices are the option numbers minus one: balance 3 → 2, echo 2 → 1, whine 3
		// → 2, reverberation 4 → 3.
		assertEffects(2, 1, 2, 3);
		assertEquals("{0=1, 3=3, 4=2, 256=2}", String.valueOf(engine("effects")));
		assertEquals(N.P.AUDIOLEVEL, (Float) engine("balance"), 0);

		// Cancel puts back what was there when the page opened.
		Host.tap(main.menuSound);
		sound = (SoundActivity) Host.follow(3000);
		Host.tap(sound.optionBalance1);
		Host.tap(sound.optionEcho1);
		// Changes made before cancel also reach the engine at once.
		assertEquals("{0=0, 3=3, 4=0, 256=2}", String.valueOf(engine("effects")));
		Host.tap(sound.cancel);
		Host.live(300);
		assertTrue(sound.isDestroyed());
		assertEffects(2, 1, 2, 3);
		assertEquals("{0=1, 3=3, 4=2, 256=2}", String.valueOf(engine("effects")));
	}

	/** What the engine was told. */
	private static Object engine(String field) {
		// Reads the named static field of ShadowMediaModule by reflection.
		return ReflectionHelpers.getStaticField(ShadowMediaModule.class, field);
	}

	private static void assertEffects(int balance, int echo, int whine, int reverberation) {
		assertEquals(balance, N.A.Sound.BALANCE_THIS);
		assertEquals(echo, N.A.Sound.ECHO_THIS);
		assertEquals(whine, N.A.Sound.WHINE_THIS);
		assertEquals(reverberation, N.A.Sound.REVERBERATION_THIS);
	}
}
