/*
 * A plain record of an order: id, user name, order number and a status code meant to be compared
 * with IS_PAY (1) or NOT_PAY (2).
 */
package com.solnodor.accompanycube.bean;

/*订单的信息*/
public class Order {
	
	/**
	 * 1为已支付，
	 * 2为未支付
	 */
	public static final int IS_PAY=1;
	public static final int NOT_PAY=2;
	/*订单ID*/
	private int id;
	/*用户名*/
	private String userName;
	/*订单状态*/
	private int situation;
	/*订单详细号*/
	private String orderNumber;
	
	
	/**
	 * Leaves id at 0 until setId is called.
	 */
	public Order(String userName, int situation, String orderNumber) {
		super();
		this.userName = userName;
		this.situation = situation;
		this.orderNumber = orderNumber;
	}
	
	public Order(int id, String userName, int situation, String orderNumber) {
		super();
		this.id = id;
		this.userName = userName;
		this.situation = situation;
		this.orderNumber = orderNumber;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * No check is made that the value is IS_PAY or NOT_PAY; any int is kept.
	 */
	public int getSituation() {
		return situation;
	}
	public void setSituation(int situation) {
		this.situation = situation;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}


	
	
}
