package com.solnodor.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the carriers' billing screen that util.ConsumeUtil opens for a result (request code
 * ResourceTool.SDK_DATA_REQ). Nothing can be charged to a phone bill here, so it answers at once as
 * the carrier does for a payment that was not made: "result" 1 and "errorstr" naming the order
 * (extras "platform" 1/2/3, "order", "type" 4/5 and "count" as ConsumeUtil gave them).
 */
public class CarrierBillingActivity extends Activity {
	private static final String[] CARRIERS = { "", "中国移动", "中国电信", "中国联通" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		int platform = in.getIntExtra("platform", 0);
		String carrier = platform > 0 && platform < CARRIERS.length ? CARRIERS[platform] : "运营商";
		setResult(RESULT_OK, new Intent().putExtra("result", 1).putExtra("errorstr",
				carrier + "话费支付未完成，未扣费（订单" + in.getStringExtra("order") + "，" + in.getIntExtra("count", 0)
						+ "份" + (in.getIntExtra("type", 4) == 5 ? 1000 : 500) + "音符包）"));
		finish();
	}
}
