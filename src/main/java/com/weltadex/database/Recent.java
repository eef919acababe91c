/*
 * Keeps a short history of recently used stops in its own SQLite database, with code, name and
 * indicator text per row. createEntry caps the table: when count() reports 16 or more rows, it
 * first calls removeFirst to delete one row and then inserts, so a full table of 16 stays at 16.
 * Other methods read rows back as FavRecent objects or single-column lists, look up rows by id or
 * stop code, and update or delete by id. All of them go through the ourDatabase handle that open()
 * sets.
 */
package com.weltadex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weltadex.pojo.FavRecent;

import java.util.ArrayList;

public class Recent {
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_STOP_CODE = "stop_code";
	public static final String KEY_STOP_NAME = "stop_name";
	public static final String KEY_STOP_INDICATOR = "stop_indicator";
	private static String TAG = "T_"+ Recent.class.getSimpleName();

	private static final String DATABASE_NAME = "RecentStops";
	private static final String DATABASE_TABLE = "stops";
	private static final int DATABASE_VERSION = 1;

	
	private DBHelper ourHelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;

	/**
	 * onUpgrade drops and recreates the table, so changing DATABASE_VERSION wipes the recent
	 * history.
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
								+ KEY_STOP_NAME 	+ " TEXT NOT NULL," + KEY_STOP_INDICATOR + " TEXT NOT NULL);");					// stop name and stop indicator

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
	

	public Recent(Context c) {
		ourContext = c;
	}

	/**
	 * Must be called first; every query and write goes through the ourDatabase handle set here.
	 */
	public Recent open() throws SQLException {
		ourHelper = new DBHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public long createEntry(String code, String name, String indicator) {
        // With 16 rows, one is removed to leave 15 and the insert brings the count back to 16.
        // With 15 rows, nothing is removed and the insert makes 16. At most one row is removed per
        // call.
        if (count() >= 16) {
        	Log.d(TAG, "more than 15 recents entry");
            removeFirst();
        }
		ContentValues cv = new ContentValues();
		cv.put(KEY_STOP_CODE, code);
		cv.put(KEY_STOP_NAME, name);
		cv.put(KEY_STOP_INDICATOR, indicator);
		return ourDatabase.insert(DATABASE_TABLE, null, cv);

	}
	
	public long count(){
	       // Counts rows with a COUNT query through DatabaseUtils, without building a cursor over
	       // the rows.
	       return DatabaseUtils.queryNumEntries(ourDatabase, DATABASE_TABLE);    
	}
	//remove the first entry in the database
	public void removeFirst(){
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		// The query has no ORDER BY, so the row deleted is whichever one SQLite returns first; on
		// an empty table moveToFirst fails and nothing is deleted.
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		int iRow = c.getColumnIndex(KEY_ROW_ID);
		  if (c.moveToFirst()) {
		      // The _id is read as text and parsed back to a long for the numeric where clause in
		      // deleteEntry.
		      long id = Long.parseLong(c.getString(iRow));
		      deleteEntry(id);
		      Log.d(TAG, "Deleted");
		   }
		c.close();
	}
	
	//query for all the data in the table
	public ArrayList<FavRecent> getRecents() {
		ArrayList<FavRecent> data = new ArrayList<FavRecent>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_STOP_INDICATOR };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,	null, null);
		// Indexes are resolved once by name; the id is queried but not copied into FavRecent.
		int iCode = c.getColumnIndex(KEY_STOP_CODE);
		int iName = c.getColumnIndex(KEY_STOP_NAME);
		int iIndicator = c.getColumnIndex(KEY_STOP_INDICATOR);
		// On an empty table isAfterLast is already true, so an empty list is returned.
		c.moveToFirst();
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

	/**
	 * Collects only the stop_name column, one string per row in query order.
	 */
	public ArrayList<String> getData() {
		ArrayList<String> items = new ArrayList<String>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,

		null, null);
		int iName = c.getColumnIndex(KEY_STOP_NAME);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			items.add(c.getString(iName));
			c.moveToNext();
		}
		c.close();
		return items;
	}

	public String getName(long id) {
		String code = null;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROW_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
		// An id with no row leaves the cursor empty and gives null.
		if (c.moveToFirst()) {
			// Index 1 of the columns array is stop_code, so the stop code of the row is returned.
			code = c.getString(1);
		}
		c.close();
		return code;
	}

	/**
	 * True when any row has this code; getSearch below runs the identical query.
	 */
	public boolean checkId(String code) {
		boolean rowExists;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE+"=?", new String[] { String.valueOf(code) }, null, null, null);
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
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE+"=?", new String[] { String.valueOf(code) }, null, null, null);
		// A code that is not among the recent stops leaves the cursor empty and gives null.
		if (c.moveToFirst()) {
			// Index 0 is _id, returned as text; with the same code stored twice, the first row
			// returned wins.
			id = c.getString(0);
		}
		c.close();
		return id;
	}

	public void updateEntry(long lRow, String code, String name) {
		ContentValues cvUpdate = new ContentValues();
		// Only code and name change; the indicator keeps its stored value and the id is written
		// back unchanged.
		cvUpdate.put(KEY_ROW_ID, lRow);
		cvUpdate.put(KEY_STOP_CODE, code);
		cvUpdate.put(KEY_STOP_NAME, name);
		ourDatabase.update(DATABASE_TABLE, cvUpdate, KEY_ROW_ID + "=" + lRow,null);
	}

	public boolean getSearch(String code) {
		boolean exist;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_STOP_CODE+"=?", new String[] { String.valueOf(code) }, null, null, null);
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

	public boolean checkDatabase(){
		boolean rowExists;
		Cursor mCursor = ourDatabase.rawQuery("SELECT COUNT(*) FROM "+DATABASE_TABLE ,  null);
		// COUNT(*) always yields one row, so the count itself decides
		if (mCursor.moveToFirst() && mCursor.getInt(0) > 0)
		{
			rowExists = true;
		} else {
			rowExists = false;
		}
		mCursor.close();
		return rowExists;
	}
	
	/**
	 * Returns the stop code of every row in query order; an empty table gives an empty list.
	 */
	public ArrayList<String> getCodes(){
		ArrayList<String> items = new ArrayList<String>();
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME };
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
}
