/*
 * Receives request and response callbacks through the inherited callback activity, printing each
 * response to standard output before the parent handles it.
 */
package com.solnodor.accompanycube.ui.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

    @Override
    public void onResp(BaseResp baseResp) {
    	System.out.println(baseResp.toString());
    	super.onResp(baseResp);
    }
    
    @Override
    public void onReq(BaseReq baseReq) {
    	super.onReq(baseReq);
    }

}
