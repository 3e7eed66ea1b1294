package com.solnodor.accompanycube.connector;

/**
 * 界面：取得控件、设置属性、登记需缩放的控件、添加事件
 */
public interface AcActivityCon {
	void getViews();

	void setViewAttr();

	void addViewList();

	void setViewAction();
}
