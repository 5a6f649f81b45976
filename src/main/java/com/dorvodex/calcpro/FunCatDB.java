/*
 * Defines the SQLite store for function categories: one table of autoincrement ids and non-null
 * names, in its own file. onCreate builds the table the first time the helper opens a database;
 * onUpgrade only logs, so raising the version keeps the existing rows and schema as they are.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FunCatDB extends SQLiteOpenHelper {
	
	public static final String TABLE_FUNCTIONSCAT = "FunctionCat";
	public static final String COLUMN_ID = "_id";
	/**
	 * Readers in this document take the id at cursor index 0 and the name at index 1, so this
	 * column order matters.
	 */
	public static final String COLUMN_FUNCAT = "funcat";

	private static final String DATABASE_NAME = "funcat.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String DATABASE_CREATE = "create table "
		      + TABLE_FUNCTIONSCAT + "(" 
			      + COLUMN_ID + " integer primary key autoincrement, " 
			      + COLUMN_FUNCAT + " text not null);";
	
	public FunCatDB(Context ctxt){
		super(ctxt, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("CREATING DB");
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(FunCatDB.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will do nothing actually");
	}

}
