/*
 * Writes one fixed music record into the SQLite table music_informations and reads a record back
 * by song name. Both methods move five columns to or from a MusicInformation object. Both take an
 * open SQLiteDatabase from the caller and never close it; the lookup closes only its own cursor.
 */
package com.solnodor.accompanycube.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnodor.utl.MusicInformation;

public class DataBaseUtil {
	
	/**
	 * Bound arguments are given in the same order as the column list, so musicid fills musicid and
	 * so on; if execSQL throws an SQLException, the success message is never printed.
	 */
	public static void addMusicInformation(SQLiteDatabase  db) {
		MusicInformation musicInformation = new MusicInformation();
		musicInformation.musicid = 11;
		musicInformation.musicName="ainiyiwannian";
		musicInformation.musicCover="testuser";
		musicInformation.musicPage="testuser";
		musicInformation.musicSong="testuser";
		db.execSQL("insert into music_informations(musicid,music_name,music_cover_url,music_page_url ,music_song_url) values(?,?,?,?,?)", new Object[]{musicInformation.musicid,musicInformation.musicName,musicInformation.musicCover,musicInformation.musicPage,musicInformation.musicSong});
		System.out.println("插入成功");
		
	}
	/*
	 * 根据歌曲名查找从本地数据库获得歌曲（名， 封面，歌曲）      
	 *返回MusicInformation 如果此歌曲在本地数据库中有保存会返回， 如果没有返回NULL
	 */
	public static MusicInformation getMusicInformation (String musicname, SQLiteDatabase db) {
		// Only the first matching row is read and any later rows with the same name are ignored;
		// the cursor is closed on both branches, and null is returned when moveToFirst finds no
		// row.
		Cursor cursor = db.rawQuery("select * from music_informations where Music_name = ?",new String[]{musicname});
		MusicInformation musicInformation=null; 
		if(cursor.moveToFirst())
		{
			// Columns are found by name, so this mapping does not depend on the table's column
			// order.
			int musicid=cursor.getInt(cursor.getColumnIndex("musicid"));
			String musicName=cursor.getString(cursor.getColumnIndex("music_name"));
			String musicCover=cursor.getString(cursor.getColumnIndex("music_cover_url"));
			String musicPage=cursor.getString(cursor.getColumnIndex("music_page_url"));
			String musicSong=cursor.getString(cursor.getColumnIndex("music_song_url"));
			cursor.close();
			musicInformation=new MusicInformation();
			musicInformation.musicid=musicid;
			musicInformation.musicName=musicName;
			musicInformation.musicCover=musicCover;
			musicInformation.musicPage=musicPage;
			musicInformation.musicSong=musicSong;
			System.out.println(musicInformation.musicid);
			System.out.println(musicInformation.musicName);
			System.out.println(musicInformation.musicCover=musicCover);
			System.out.println(musicInformation.musicPage);
			System.out.println(musicInformation.musicSong);
		}
		 else {
			cursor.close();
		}
		
		return musicInformation;
		
		
	}

}
