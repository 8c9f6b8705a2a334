/*
 * Opens the app's SQLite database and, when it is first created, builds the tables HISTORY,
 * MYCODE, MYCODELX, MYSHARE, MYAPP and t_hanxininfo. The shorter constructors fill in a null
 * cursor factory and then VERSION.
 */
package com.wellalor.yst.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{


	/**
	 * Version used when none is given; SQLiteOpenHelper compares it with the stored version to
	 * choose between onCreate and onUpgrade.
	 */
	private final static int VERSION = 1;
	 
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	// DBService reads these tables by column position, so the column order matters.
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table HISTORY(ID integer primary key autoincrement,SCAN_CODE text,CATEGORY text,SCAN_TYPE text,CODE_TYPE text,SCAN_TIME text,SCAN_ADDRESS text)");
		db.execSQL("create table MYCODE(ID integer primary key autoincrement,CODE_LX text,CODE_SJ text,CODE_NR text,CODE_TPLJ text)");
		db.execSQL("create table MYCODELX(ID integer primary key autoincrement,CODE_LX text)");
		db.execSQL("create table MYSHARE(ID integer primary key autoincrement,SHARELX text,SHARENR text,SHARESJ text)");
		// Unlike the other tables, MYAPP has no ID primary key, so no key stops identical rows.
		db.execSQL("create table MYAPP(APPID text,APPNAME text,APPLOGO text,APPLINK text,APPJJ text,APPTIME text)");
		db.execSQL("create table t_hanxininfo(id integer primary key autoincrement,inputtext varchar(2000),kpath varchar(200),ktime varchar(100))");
	}

	/**
	 * Runs when a constructor passes a version higher than the stored one; this body leaves the
	 * existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
