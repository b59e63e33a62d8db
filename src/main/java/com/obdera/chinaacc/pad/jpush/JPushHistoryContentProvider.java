/*
 * Stores pushed message history in the jpush_history SQLite table and serves it through one
 * content URI, answering only requests whose URI equals that exact URI. onCreate builds the
 * JPushDbHelper that every other method opens its database from, so it must run before any query
 * or write. insert fills default columns before writing, query limits results to the caller's own
 * package unless a selection is given, and insert, delete and update notify observers of the URI
 * when rows change.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.jpush.ui.JPushDbHelper;

/**
 * JPush历史消息表
 */
public class JPushHistoryContentProvider extends ContentProvider {
	/**
	 * Column names of the history table; callers also use them to read cursor columns and to build
	 * selections.
	 */
	public static final String ACTION = "action";
	public static final String CATEGORYNAME = "categoryName";
	public static final String DATA = "data";
	public static final String MESSAGE = "message";
	public static final String MSG_ID = "msg_id";
	public static final String PACKAGE = "package";
	public static final String PUBLISHER = "publisher";
	public static final String PUSHCATEGORY = "pushCategory";
	public static final String PUSHDATE = "pushDate";
	public static final String PUSHID = "pushID";
	public static final String PUSHSTYLE = "pushStyle";
	public static final String STATE = "state";

	public static final String TITLE = "title";
	public static final String UID = "uid";
	public static final String URL = "url";
	public static final String _ID = "_id";
	public static final String DATE = "date";
	/**
	 * Only this exact URI is served; a URI with a row id appended, such as the one insert returns,
	 * does not match, so delete and update return 0 and query returns null for it.
	 */
	private static final Uri URI_JPUSH_HISTORY = Uri
			.parse("content://com.obdera.med.pad.jpush.history");
	private static final String sJpushHistoryTable = "jpush_history";
	private JPushDbHelper mOpenHelper;

	/**
	 * Schema version handed to JPushDbHelper; onCreate reads it once when it builds the helper.
	 */
	private int mVersion = 2;

	/**
	 * 删除历史消息
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase localSQLiteDatabase = mOpenHelper
					.getWritableDatabase();
			count = localSQLiteDatabase.delete(sJpushHistoryTable, selection,
					selectionArgs);
			// Observers hear about a delete only when at least one row was removed.
			if (count > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The same directory type is returned for every URI, matched or not.
		return "vnd.android.cursor.dir/jpush";
	}

	/**
	 * 插入一个历史消息
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			// 设置默认值
			if (!values.containsKey(DATE)) {
				// Defaults fill in the insert time in milliseconds, this app's package name and a
				// false state, which SQLite stores as 0.
				values.put(DATE, System.currentTimeMillis());
			}
			if (!values.containsKey(PACKAGE)) {
				values.put(PACKAGE, getContext().getPackageName());
			}
			if (!values.containsKey(STATE)) {
				values.put(STATE, false);
			}

			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long id = db.insert(sJpushHistoryTable, "query", values);

			if (id > 0) {
				result = Uri.withAppendedPath(URI_JPUSH_HISTORY,
						String.valueOf(id));
			}
			if (id < 0) {
				throw new IllegalArgumentException("Unknown Uri");
			}
			getContext().getContentResolver().notifyChange(result, null);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new JPushDbHelper(getContext(), mVersion);
		return true;
	}

	/**
	 * 查询历史消息，未指定条件时只查询本应用的消息
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase localSQLiteDatabase = mOpenHelper
					.getReadableDatabase();

			String[] selectionArgsLocal;
			String selectionLocal;
			// With no selection the caller's selectionArgs are dropped and only rows whose package
			// equals this app's package are returned; any given selection replaces that filter
			// entirely, so rows from other packages can match.
			if (selection == null) {
				selectionLocal = PACKAGE + "=?";
				selectionArgsLocal = new String[] { getContext()
						.getPackageName() };
			} else {
				selectionArgsLocal = selectionArgs;
				selectionLocal = selection;
			}

			c = localSQLiteDatabase.query(sJpushHistoryTable, projection,
					selectionLocal, selectionArgsLocal, null, null, sortOrder);

		}
		return c;
	}

	/**
	 * 更新历史消息
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase localSQLiteDatabase = mOpenHelper
					.getWritableDatabase();
			count = localSQLiteDatabase.update(sJpushHistoryTable, values,
					selection, selectionArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}
		}

		return count;
	}

	/**
	 * The helper is already built by the time onCreate returns, so a new value only matters if it
	 * is set before onCreate runs.
	 */
	public void setVersion(int version) {
		mVersion = version;
	}

}
