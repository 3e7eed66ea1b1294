package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK request type, which is not served.
 */
public class BaseReq {
}
