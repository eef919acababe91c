/*
 * Stores stop alarms in an SQLite table where each row holds a stop code, stop name, route name
 * and alarm time as text, keyed by an auto-increment id. Callers construct it with a Context and
 * call open(), which creates or opens the writable database through the nested helper. They then
 * use the create, read, update and delete methods on the shared ourDatabase handle, and call
 * close() when done. Read methods turn rows into AlarmStops objects or single strings, giving null
 * or false when no row matches.
 */
package com.weltadex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltadex.pojo.AlarmStops;

import java.util.ArrayList;

/**
 * Public Class That's database for all the alarms.
 * 
 */
public class AlarmDB {
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_STOP_CODE = "stop_code";
	public static final String KEY_STOP_NAME = "stop_name";
	public static final String KEY_ROUTE_NAME = "route_name";
	public static final String KEY_ALARM_TIME = "alarm_time";
	private static String TAG = "DataBaseHelper"+ AlarmDB.class.getSimpleName();

	private static final String DATABASE_NAME = "AlarmStops";
	private static final String DATABASE_TABLE = "alarm";
	private static final int DATABASE_VERSION = 1;

	
	private DBHelper ourHelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;

	/**
	 * Creates the table on first open. On a version change, onUpgrade drops and rebuilds the
	 * table, so raising DATABASE_VERSION discards every stored alarm.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " ("	+ 
								KEY_ROW_ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT," + 
								KEY_STOP_CODE 		+ " TEXT NOT NULL," + 
								KEY_STOP_NAME 	+ " TEXT NOT NULL," + 
								KEY_ROUTE_NAME + " TEXT NOT NULL," +
								KEY_ALARM_TIME 	+ " TEXT NOT NULL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
	

	public AlarmDB(Context c) {
		ourContext = c;
	}

	/**
	 * Must run before any query or write method, since ourDatabase stays null until here; returns
	 * this so construction and opening can be chained.
	 */
	public AlarmDB open() throws SQLException {
		ourHelper = new DBHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public long createEntry(String code, String name,String route, String time) {
		ContentValues cv = new ContentValues();

		cv.put(KEY_STOP_CODE, code);
		cv.put(KEY_STOP_NAME, name);
		cv.put(KEY_ROUTE_NAME, route);
		cv.put(KEY_ALARM_TIME, time);
		return ourDatabase.insert(DATABASE_TABLE, null, cv);
	}

	public void updateEntry(long lRow, String code, String name, String route, String time) {
		ContentValues cvUpdate = new ContentValues();
		// The row's own id is written back with the new values, so the row keeps its key while the
		// four text columns are replaced.
		cvUpdate.put(KEY_ROW_ID, lRow);
		cvUpdate.put(KEY_STOP_CODE, code);
		cvUpdate.put(KEY_STOP_NAME, name);
		cvUpdate.put(KEY_ROUTE_NAME, route);
		cvUpdate.put(KEY_ALARM_TIME, time);
		ourDatabase.update(DATABASE_TABLE, cvUpdate, KEY_ROW_ID + "="	+ lRow, null);
	}

	public void deleteEntry(long lRow) {
		ourDatabase.delete(DATABASE_TABLE, KEY_ROW_ID + "=" + lRow, null);
	}

	public ArrayList<AlarmStops> getAll() {
		ArrayList<AlarmStops> alm = new ArrayList<AlarmStops>();
		Cursor cursor = ourDatabase.rawQuery("SELECT * FROM alarm", null);
		
		// Column positions are looked up once by name, so the loop does not depend on the order in
		// which SELECT * returns columns.
		int iRow = cursor.getColumnIndex(KEY_ROW_ID);
		int iCode = cursor.getColumnIndex(KEY_STOP_CODE);
		int iName = cursor.getColumnIndex(KEY_STOP_NAME);
		int iRoute = cursor.getColumnIndex(KEY_ROUTE_NAME);
		int iTime = cursor.getColumnIndex(KEY_ALARM_TIME);
		cursor.moveToFirst();
		// On an empty table, moveToFirst fails and isAfterLast is already true, so the loop never
		// runs and an empty list is returned.
		while (cursor.isAfterLast() == false) {
			AlarmStops stp = new AlarmStops();
			stp.setCode(cursor.getString(iCode));
			stp.setId(cursor.getString(iRow));
			stp.setName(cursor.getString(iName));
			stp.setRoute(cursor.getString(iRoute));
			stp.setTime(cursor.getString(iTime));			
			alm.add(stp);
			cursor.moveToNext();
		}
		cursor.close();
		return alm;
	}

	public String getCode(long id) {
		String code = null;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_ROUTE_NAME, KEY_ALARM_TIME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROW_ID + "=" + id, null,null, null, null);
		// An id with no row, such as a deleted alarm's, leaves the cursor empty and gives null.
		if (c.moveToFirst()) {
			// Index 1 in the columns array above is stop_code.
			code = c.getString(1);
		}
		c.close();
		return code;
	}

	public String getLineName(long id) {
		String name = null;
		String[] columns = new String[] { KEY_ROW_ID, KEY_STOP_CODE, KEY_STOP_NAME, KEY_ROUTE_NAME, KEY_ALARM_TIME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROW_ID + "=" + id, null,null, null, null);
		if (c.moveToFirst()) {
			// Index 3 in the same columns array is route_name, so the route of the row is
			// returned.
			name = c.getString(3);
		}
		c.close();
		return name;
	}
	
	public String getLastId(){
		String row = "";
		Cursor cursor = ourDatabase.rawQuery("SELECT * FROM alarm", null);
		
		// Takes the id from column 0 of the last row SELECT * yields; with no rows it returns the
		// empty string it started with.
		if (cursor.moveToLast()) {
			row = cursor.getString(0);
		}
		cursor.close();
		return row;
	}
	
	/**
	 * True as soon as one row exists; no column values are read.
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
}
