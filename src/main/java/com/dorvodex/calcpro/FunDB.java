/*
 * Defines the SQLite store for saved functions, kept in a database file of its own and linked to a
 * category only through the idcat integer, with no foreign key to the category table. onCreate
 * builds the table when the helper first opens a database; onUpgrade only logs, so a version bump
 * changes nothing.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FunDB extends SQLiteOpenHelper {
	
	public static final String TABLE_FUN = "Functions";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_IDCAT = "idcat";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_F = "F";
	public static final String COLUMN_VARS = "Vars";
	public static final String COLUMN_VARSVAL = "Values";
	public static final String COLUMN_VARSDESC = "VarsDesc";
	public static final String COLUMN_DESC = "Description";
	public static final String COLUMN_IMG = "HasImage";

	
	private static final String DATABASE_NAME = "functions.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Every column name is quoted, which lets "Values", an SQL keyword, be used as a name. Column
	 * order is relied on: readers take Name at cursor index 2 (_id 0, idcat 1, Name 2). HasImage
	 * is not null, so each insert must supply it.
	 */
	private static final String DATABASE_CREATE = "create table " 
	      + TABLE_FUN + "(" 
	      
	      + "\"" + COLUMN_ID + "\" integer primary key autoincrement, " 
	      + "\"" + COLUMN_IDCAT + "\" integer not null, "
	      + "\"" + COLUMN_NAME + "\" text not null,"
	      + "\"" + COLUMN_F + "\" text not null,"
	      + "\"" + COLUMN_VARS + "\" text,"
	      + "\"" + COLUMN_VARSVAL + "\" text,"
	      + "\"" + COLUMN_VARSDESC + "\" text,"
	      + "\"" + COLUMN_DESC + "\" text,"
	      + "\"" + COLUMN_IMG + "\" integer not null" + ");";
	
	public FunDB(Context ctxt) {
		        super(ctxt, DATABASE_NAME, null, DATABASE_VERSION);
		    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("CREATING DB for functions");
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(FunDB.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will do nothing actually");
	}

}
