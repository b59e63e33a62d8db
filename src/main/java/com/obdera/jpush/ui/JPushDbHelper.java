/*
 * Opens or creates the jpush_history.db database at the version the caller passes in.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the push history provider: one jpush_history table of the provider's columns.
 */
public class JPushDbHelper extends SQLiteOpenHelper {

	public JPushDbHelper(Context context, int version) {
		super(context, "jpush_history.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database doesn't exist yet. With AUTOINCREMENT, _id never reuses a
		// number, so ordering by _id follows insertion order.
		db.execSQL("CREATE TABLE jpush_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, categoryName TEXT,"
				+ " data TEXT, message TEXT, msg_id TEXT, package TEXT, publisher TEXT, pushCategory TEXT,"
				+ " pushDate TEXT, pushID TEXT, pushStyle TEXT, state INTEGER, title TEXT, uid TEXT, url TEXT,"
				+ " date INTEGER, query TEXT)");
	}

	/**
	 * Moving to a higher version leaves the existing table as it is, with no columns added or
	 * dropped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
