package com.solnodor.accompanycube.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.standin.CarrierBillingActivity;
import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 运营商计费
 */
public class ConsumeUtil {
	private MainActivity activity;

	public ConsumeUtil(MainActivity activity) {
		this.activity = activity;
	}

	/** SIM卡运营商：1 移动，2 电信，3 联通，0 无 */
	public static int getPlatformNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return 0;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return 1;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 2;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return 3;
		}
		return 0;
	}

	/** 话费支付当前订单，结果由 MainActivity.onActivityResult 处理 */
	public void order(Context context, int buyType, int count) {
		final Intent intent = new Intent(context, CarrierBillingActivity.class);
		intent.putExtra("platform", N.PlatForm.myPlatForm);
		intent.putExtra("order", N.PlatForm.nowOrder);
		intent.putExtra("type", buyType);
		intent.putExtra("count", count);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, ResourceTool.SDK_DATA_REQ);
			}
		});
	}
}
