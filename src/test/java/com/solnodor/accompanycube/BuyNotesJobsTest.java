package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.BuyMusicNote;
import com.solnodor.accompanycube.ui.CostDetailsActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SaveMusicActivity;

import java.io.File;

/** Billing as the stand-ins answer it (unpaid): job 14 as a user tries it, the ringtone before a save, job 21. */
@RunWith(RobolectricTestRunner.class)
public class BuyNotesJobsTest {
	@Test
	public void unpaidSaveStopsAtCostDetailsAndPhoneBuyingIsNotCharged() throws Exception {
		// a phone with a China Unicom SIM
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		MainActivity main = SaveMusicJobsTest.startAndSing();
		assertEquals(3, N.PlatForm.myPlatForm);
		SaveMusicJobsTest.login("buyer");
		// job 17 before any save asks to save first; job 14 then stops at the cost details
		SaveMusicJobsTest.menu(main, R.id.main_menu_ring);
		assertEquals("您需要先保存您的音乐", ShadowToast.getTextOfLatestToast());
		SaveMusicActivity save = (SaveMusicActivity) Host.follow(5000);
		save.musicnameE.setText("试唱");
		Host.tap(save.save);
		CostDetailsActivity cost = (CostDetailsActivity) Host.follow(5000);
		assertFalse(CostDetailsActivity.isEnough);
		assertEquals(0, CostDetailsActivity.blance);
		int shortfall = CostDetailsActivity.total;
		assertTrue(shortfall >= 10);
		assertEquals("音符不足，还差" + shortfall + "音符，确定后购买音符", CostDetailsActivity.hintString);
		// with too few notes, OK offers buying the shortfall: on the web page with it
		Host.tap(cost.findViewById(R.id.cost_text_sure));
		BuyMusicNote buy = (BuyMusicNote) ShadowDialog.getLatestDialog();
		assertEquals(shortfall, buy.cost);
		Host.tap(buy.findViewById(R.id.buy_musicnote_webBuy));
		Intent web = shadowOf(Host.app()).getNextStartedActivity();
		assertTrue(web.getDataString().contains("/buy?user=1&coin=" + shortfall));
		assertFalse(new File(Host.appDir(), "Save/试唱.mp3").exists());
		// job 21: the user panel's Buy, by phone: an order, then the carrier billing that charges nothing
		Host.tap(main.headerUser);
		Host.tap(main.buytext);
		buy = (BuyMusicNote) ShadowDialog.getLatestDialog();
		assertTrue(buy.isShowing());
		Host.tap(buy.findViewById(R.id.buy_musicnote_phonebuy));
		Activity billing = Host.follow(10000);
		assertEquals(1, main.dbOrderService.getCount());
		assertEquals(N.PlatForm.nowOrder, main.dbOrderService.findByOrderNumber(N.PlatForm.nowOrder).getOrderNumber());
		shadowOf(main).receiveResult(billing.getIntent(), shadowOf(billing).getResultCode(),
				shadowOf(billing).getResultIntent());
		Host.frames(500);
		assertEquals("中国联通话费支付未完成，未扣费（订单" + N.PlatForm.nowOrder + "，1份500音符包）",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.dbOrderService.getCount());
		assertEquals("0", main.text_coin.getText().toString());
	}
}
