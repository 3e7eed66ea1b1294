/*
 * Opens myorder.db at version 2 with one myorder table holding a user name, an integer state and
 * an order number per order.
 */
package com.solnodor.accompanycube.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "myorder.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE myorder(orderid integer primary key autoincrement, username varchar, situation integer, ordernumber varchar)");
	}

	/**
	 * Upgrading changes nothing, so an existing file keeps its schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
