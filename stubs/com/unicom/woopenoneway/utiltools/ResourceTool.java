package com.unicom.woopenoneway.utiltools;

/**
 * Stand-in for China Unicom's billing constants, which are not served: the request code of a
 * billing activity's result.
 */
public class ResourceTool {
	public static int SDK_DATA_REQ = 10100;
}
