package com.solnodor.accompanycube.bean;

/**
 * 系统公告，由 CSGetNotice 填写标题与内容
 */
public class Notice {
	public String strTitle;
	public String strContent;

	public String getStrTitle() {
		return strTitle;
	}

	public String getStrContent() {
		return strContent;
	}
}
