package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK response type, which is not served.
 */
public class BaseResp {
}
