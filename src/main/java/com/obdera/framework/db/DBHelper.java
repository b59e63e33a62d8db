package com.obdera.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The app's database of downloads ("download.db"): each lecture's download, the lecture lists and
 * whether a subject's downloads are open to a user.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;
	private final Context context;

	/** The helper of the running application (a new one when the application is another). */
	public static synchronized DBHelper getInstance() {
		if (instance == null || instance.context != BaseApplication.appContext) {
			instance = new DBHelper(BaseApplication.appContext);
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, "download.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (cwareID TEXT, _id TEXT, uid TEXT, size INTEGER DEFAULT 0,"
				+ " downloadsize INTEGER DEFAULT 0, isdownload INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
				+ " path TEXT, PRIMARY KEY (cwareID, _id))");
		db.execSQL("CREATE TABLE download_open (subjectID TEXT, uid TEXT, status INTEGER, PRIMARY KEY (subjectID, uid))");
		db.execSQL("CREATE TABLE video (cwareID TEXT, _id TEXT, uid TEXT, subjectID TEXT, type TEXT, sort INTEGER, part TEXT,"
				+ " data BLOB, PRIMARY KEY (cwareID, _id, uid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void execSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	public synchronized Cursor rawQuery(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}
}
