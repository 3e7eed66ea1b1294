package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the umeng WeChat callback activity, which is not served: it receives the
 * callbacks and closes.
 */
public class WXCallbackActivity extends Activity {
	public void onResp(BaseResp resp) {
		finish();
	}

	public void onReq(BaseReq req) {
		finish();
	}
}
