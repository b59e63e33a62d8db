/*
 * Serves one SQLite table, jpush_history, through a single fixed content URI; any other URI is
 * ignored, giving null or zero. onCreate builds the database helper, which delete, insert, query
 * and update use to open the database. Insert fills in missing date, package and state values
 * before writing. Successful changes notify content observers.
 */
package com.obdera.med.pad.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class JPushHistoryContentProvider extends ContentProvider {
	/** 数据库版本 */
	private int dbVersion = 2;
	/** call uri */
	private static final Uri historyUri = Uri
			.parse("content://com.obdera.med.pad.jpush.history");

	private com.obdera.frame.jpush.history.HistoryDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new com.obdera.frame.jpush.history.HistoryDbHelper(getContext(), dbVersion);
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		// Any other URI reports zero rows deleted.
		if (historyUri.equals(uri)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			rowsDeleted = db.delete("jpush_history",
					selection, selectionArgs);

			if (rowsDeleted > 0)
				getContext().getContentResolver().notifyChange(historyUri, null);
		}

		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same directory MIME type, even unsupported ones.
		return "vnd.android.cursor.dir/jpush";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri res = null;
		if (historyUri.equals(uri)) {
			// Defaults are the current time in epoch milliseconds, this app's package name and a
			// false state; values the caller supplies are kept.
			if (!values.containsKey("date"))
				values.put("date",
						System.currentTimeMillis());
			if (!values.containsKey("package"))
				values.put("package", getContext()
						.getPackageName());
			if (!values.containsKey("state"))
				values.put("state", false);

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The null-column hack is never needed, because the defaults above leave values
			// non-empty.
			long rowID = db.insert("jpush_history",
					"query", values);
			if (rowID > 0) {
				res = Uri.withAppendedPath(historyUri, String.valueOf(rowID));
			}
			// SQLiteDatabase.insert returns -1 on failure, and that is turned into an exception
			// here.
			if (rowID < 0)
				throw new IllegalArgumentException("Unknown Uri");
			else
				getContext().getContentResolver().notifyChange(res, null);
		}
		return res;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor res = null;
		if (historyUri.equals(uri)) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Without a selection, only this package's history is returned
			if (selection == null) {
				selection = "package=?";
				selectionArgs = new String[] { getContext().getPackageName() };
			}
			res = db.query("jpush_history", projection,
					selection, selectionArgs, null, null, sortOrder);
		}
		return res;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rowsUpdated = 0;
		if (historyUri.equals(uri)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			rowsUpdated = db.update("jpush_history",
					values, selection, selectionArgs);
			// Observers are notified only when at least one row changed.
			if (rowsUpdated > 0)
				getContext().getContentResolver().notifyChange(historyUri, null);
		}

		return rowsUpdated;
	}
}
