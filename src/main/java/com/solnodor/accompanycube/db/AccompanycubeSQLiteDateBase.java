/*
 * Creates the SQLite database mydatebase.db at schema version 2 with three tables:
 * music_informations for song names, descriptions and URLs, and music_styles and music_type, which
 * store integer style and type values next to music_name.
 */
package com.solnodor.accompanycube.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccompanycubeSQLiteDateBase extends SQLiteOpenHelper {
	public AccompanycubeSQLiteDateBase(Context context) {
		//数据库名称：mydatebase.db
		//版本：2
		super(context, "mydatebase.db", null,2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	    //创建音乐表
		String music_informations = " create table music_informations" + "(musicid integer primary key autoincrement ,"
				+"music_savename text,"
				+"music_name text,"
				+"music_describtion text,"
				+"music_cover_url text,"
				+"music_page_url text,"
				+"music_song_url text)";
		//创建风格表
		String music_styles = " create table music_styles" + "(styels_id integer primary key autoincrement,"
				+"music_name text,"
				+"style1 int,"
				+"style2 int,"
				+"style3 int,"
				+"style4 int)";
		//创建类型表
		String music_type = " create table music_type" + "(styels_id integer primary key autoincrement,"
				+"music_name text,"
				+"type int)";
		db.execSQL(music_informations);
		db.execSQL(music_styles);
		db.execSQL(music_type);

	}

	/**
	 * An existing database is brought to version 2 by creating music_type only; the other two
	 * tables are left as they are and no rows are copied.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	       // 创建类型表
		String music_type = " create table music_type" + "(styels_id integer primary key autoincrement,"
				+"music_name text,"
				+"type int)";
		db.execSQL(music_type);
	}

}
