/*
 * Keeps favourite stops in their own SQLite database, one row per stop with code, name and
 * indicator text and an auto-increment id. After open() sets the shared ourDatabase handle,
 * callers add rows with createEntry, look them up by id or stop code, and update or delete them by
 * id. They can also read whole columns as lists or as FavRecent objects, and close() releases the
 * helper. Lookups by code bind the code as a query argument, while id where clauses are built by
 * joining in the numeric id. The table has no unique constraint on stop code, so lookups by code
 * use the first matching row.
 */
package com.weltadex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltadex.pojo.FavRecent;

import java.util.ArrayList;

/**
 * Public Class Database Helper to save all the favorites on to the database.
 * 
 */
public class Favorite {

	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_STOP_CODE = "stop_code";
	public static final String KEY_STOP_NAME = "stop_name";
	public static final String KEY_STOP_INDICATOR = "stop_indicator";
	private static String TAG = "DataBaseHelper"+ Favorite.class.getSimpleName();

	private static final String DATABASE_NAME = "FavoriteStops";
	private static final String DATABASE_TABLE = "stops";
	private static final int DATABASE_VERSION = 1;

	
	private DBHelper ourHelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;

	/**
	 * onUpgrade drops and recreates the table, so a version bump erases all saved favourites.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " ("	
								+ KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 		// auto-incrementing primary key
								+ KEY_STOP_CODE 	+ " TEXT NOT NULL, " 					// stop code
								+ KEY_STOP_NAME 	+ " TEXT NOT NULL, " 					// stop name
								+ KEY_STOP_INDICATOR + " TEXT NOT NULL);");					// stop indicator

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
	
	public Favorite(Context c) {
		ourContext = c;
	}

	/**
	 * Must be called before any other method, as ourDatabase is only set here.
	 */
	public Favorite open() throws SQLException {
		ourHelper = new DBHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	/**
	 * Returns the new row id from insert, which is -1 when the insert fails, for example when a
	 * null value breaks a NOT NULL column.
	 */
	public long createEntry(String code, String name, String indicator) {
		ContentValues cv = new ContentValues();

		cv.put(KEY_STOP_CODE, code);
		cv.put(KEY_STOP_NAME, name);
		cv.put(KEY_STOP_INDICATOR, indicator);
		return ourDatabase.insert(DATABASE_TABLE, null, cv);

	}

	// get all the items from the database
	public ArrayList<FavRecent> getFavorites() {
		ArrayList<FavRecent> data = new ArrayList<FavRecent>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		// Indexes are resolved by name once; the _id column is queried but not copied into
		// FavRecent.
		int iCode = c.getColumnIndex(KEY_STOP_CODE);
		int iName = c.getColumnIndex(KEY_STOP_NAME);
		int iIndicator = c.getColumnIndex(KEY_STOP_INDICATOR);
		c.moveToFirst();
		// An empty table leaves the cursor after last at once, giving an empty list.
		while (c.isAfterLast() == false) {
			FavRecent temp = new FavRecent();
			temp.setStopName(c.getString(iName));
			temp.setStopIndicator(c.getString(iIndicator));
			temp.setStopCode(c.getString(iCode));
			data.add(temp);
			c.moveToNext();
		}
		c.close();
		return data;
	}

	public String getName(long id) {
		String code = null;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROW_ID + "="+ id, null, null, null, null);
		// A query cursor is never null; an id with no row leaves it empty and gives null.
		if (c.moveToFirst()) {
			// Index 1 of the columns array is stop_code, so the stop code of the row is returned,
			// not its name.
			code = c.getString(1);
		}
		c.close();
		return code;
	}

	/**
	 * True when at least one row has this code; getSearch below runs the same query and gives the
	 * same answer.
	 */
	public boolean checkId(String code) {
		boolean rowExists;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE + "=?", new String[] { String.valueOf(code) }, null, null, null);
		if (c.moveToFirst()) {
			rowExists = true;
		}

		else {
			rowExists = false;
		}
		c.close();
		return rowExists;
	}

	public String getId(String code) {
		String id = null;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE + "=?", new String[] { String.valueOf(code) }, null, null, null);
		// A code that is not saved leaves the cursor empty and gives null.
		if (c.moveToFirst()) {
			// Index 0 is _id, returned as text; if the code is stored more than once, the first
			// row the query returns wins.
			id = c.getString(0);
		}
		c.close();
		return id;
	}

	public void updateEntry(long lRow, String code, String name) {
		ContentValues cvUpdate = new ContentValues();
		// Only code and name are replaced; the indicator column keeps its stored value, and the id
		// is rewritten with its own value.
		cvUpdate.put(KEY_ROW_ID, lRow);
		cvUpdate.put(KEY_STOP_CODE, code);
		cvUpdate.put(KEY_STOP_NAME, name);
		ourDatabase.update(DATABASE_TABLE, cvUpdate, KEY_ROW_ID + "=" + lRow, null);
	}

	public boolean getSearch(String code) {
		boolean exist;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE + "=?", new String[] { String.valueOf(code) }, null, null, null);
		if (c.moveToFirst()) {
			exist = true;
		} else {
			exist = false;
		}
		c.close();
		return exist;
	}

	public void deleteEntry(long lRow) {
		ourDatabase.delete(DATABASE_TABLE, KEY_ROW_ID + "=" + lRow, null);
	}

	/**
	 * True when the table has at least one row; only the result of moveToFirst is checked.
	 */
	public boolean checkDatabase(){
		boolean rowExists;
		Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM "+DATABASE_TABLE ,  null);
		if (mCursor.moveToFirst())
		{
			rowExists = true;
		} else {
			rowExists = false;
		}
		mCursor.close();
		return rowExists;
	}
	
	/**
	 * Collects the stop_code column of every row in the order the unfiltered query returns them;
	 * an empty table gives an empty list.
	 */
	public ArrayList<String> getCodes(){
		ArrayList<String> items = new ArrayList<String>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		int iCode = c.getColumnIndex(KEY_STOP_CODE);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			items.add(c.getString(iCode));
			c.moveToNext();
		}
		c.close();
		return items;
	}
	
	public ArrayList<String> getIndicators(){
		ArrayList<String> items = new ArrayList<String>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		int iIndicator = c.getColumnIndex(KEY_STOP_INDICATOR);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			items.add(c.getString(iIndicator));
			c.moveToNext();
		}
		c.close();
		return items;
	}
	public ArrayList<String> getNames(){
		ArrayList<String> items = new ArrayList<String>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		int iName = c.getColumnIndex(KEY_STOP_NAME);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			items.add(c.getString(iName));
			c.moveToNext();
		}
		c.close();
		return items;
	}

}
