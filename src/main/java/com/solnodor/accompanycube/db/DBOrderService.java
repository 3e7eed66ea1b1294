/*
 * Stores and reads rows of the myorder table through DBOpenHelper. It opens a writable database
 * for inserts, updates and deletes and a readable one for queries, and binds every value as a
 * parameter. Query results are turned into Order objects column by column.
 */
package com.solnodor.accompanycube.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnodor.accompanycube.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class DBOrderService {
	private DBOpenHelper dbOpenHelper;

	public DBOrderService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 保存记录
	 * 
	 * @param order
	 */
	public void save(Order order) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// orderid is left out so SQLite assigns it by autoincrement.
		db.execSQL(
				"insert into myorder(username, situation, ordernumber) values(?, ?, ?)",
				new Object[] { order.getUserName(), order.getSituation(),
						order.getOrderNumber() });
	}

	/**
	 * 删除一条记录
	 * 
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from myorder where orderid=?",
				new Object[] { id });
	}
	
	/**
	 * 根据订单号删除记录
	 * 
	 * @param ordernumber
	 */
	public void deleteByOrderNumber(String ordernumber) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Every row with this order number is removed, not just the first.
		db.execSQL("delete from myorder where ordernumber=?",
				new Object[] { ordernumber });
	}

	/**
	 * 更新记录
	 * 
	 * @param order
	 */
	public void update(Order order) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rows are matched by order.getId(), so the Order must carry the orderid read from the
		// table; the order number itself can be changed too.
		db.execSQL(
				"update myorder set username=?, situation=?, ordernumber=? where orderid=?",
				new Object[] { order.getUserName(), order.getSituation(),
						order.getOrderNumber(), order.getId() });
	}

	/**
	 * 查找订单列表
	 * 
	 * @param userName
	 * @return 该用户的订单列表
	 */
	public List<Order> findByUserName(String userName) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Order> orders = new ArrayList<Order>();
		Cursor cursor = db.rawQuery("select * from myorder where username=?",
				new String[] { userName });
		// A user with no rows gets an empty list.
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("orderid"));
			String userName2 = cursor.getString(cursor
					.getColumnIndex("username"));
			int situation = cursor.getInt(cursor.getColumnIndex("situation"));
			String orderNumber = cursor.getString(cursor
					.getColumnIndex("ordernumber"));

			Order order = new Order(id, userName2, situation, orderNumber);
			orders.add(order);
		}
		cursor.close();
		return orders;
	}

	/**
	 * 根据订单号查找订单
	 * 
	 * @param orderNumber
	 * @return 第一条匹配的订单
	 */
	public Order findByOrderNumber(String orderNumber) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Order> orders = new ArrayList<Order>();
		Cursor cursor = db.rawQuery("select * from myorder where ordernumber=?",
				new String[] { orderNumber });
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("orderid"));
			String userName2 = cursor.getString(cursor
					.getColumnIndex("username"));
			int situation = cursor.getInt(cursor.getColumnIndex("situation"));
			String mOrderNumber = cursor.getString(cursor
					.getColumnIndex("ordernumber"));

			Order order = new Order(id, userName2, situation, mOrderNumber);
			orders.add(order);
		}
		cursor.close();
		// Only the first match is returned; with no match the list is empty and get(0) throws
		// IndexOutOfBoundsException, so callers must pass a stored order number.
		return orders.get(0);
	}

	public long getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from myorder", null);
		// count(*) always yields one row, so moveToFirst succeeds even on an empty table.
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}
}
