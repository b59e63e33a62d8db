/*
 * Holds the app's single SQLite helper for app.db, which creates all tables at once and exposes
 * the writable database's SQL and transaction calls. Callers get it through getInstance and run
 * their own statements through execSQL and rawQuery.
 */
package com.obdera.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The app's database ("app.db"): each lecture's download, the lecture lists and whether a
 * subject's downloads are open to a user; the question bank (the centers and papers of each
 * subject, the papers' parts and questions) and what the user did with it.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;
	private final Context context;

	/** The helper of the running application (a new one when the application is another). */
	public static synchronized DBHelper getInstance() {
		// The cached helper is replaced when BaseApplication.appContext is a different object from
		// the one it was built with.
		if (instance == null || instance.context != BaseApplication.appContext) {
			instance = new DBHelper(BaseApplication.appContext);
		}
		return instance;
	}

	private DBHelper(Context context) {
		// onCreate runs only when app.db does not yet exist, so a table change there reaches only
		// fresh installs; raising this version calls onUpgrade, which does nothing.
		super(context, "app.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A download row is keyed by lecture and item only, so uid does not separate two users'
		// rows for the same item.
		db.execSQL("CREATE TABLE download (cwareID TEXT, _id TEXT, uid TEXT, size INTEGER DEFAULT 0,"
				+ " downloadsize INTEGER DEFAULT 0, isdownload INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
				+ " path TEXT, PRIMARY KEY (cwareID, _id))");
		db.execSQL("CREATE TABLE download_open (subjectID TEXT, uid TEXT, status INTEGER, PRIMARY KEY (subjectID, uid))");
		// Unlike download, video rows are keyed per user as well.
		db.execSQL("CREATE TABLE video (cwareID TEXT, _id TEXT, uid TEXT, subjectID TEXT, type TEXT, sort INTEGER, part TEXT,"
				+ " data BLOB, PRIMARY KEY (cwareID, _id, uid))");
		db.execSQL("CREATE TABLE qz_center (examID TEXT, subjectID TEXT, name TEXT, sequence INTEGER, PRIMARY KEY (examID, subjectID))");
		// A paper row is keyed by examID alone, so a second row with the same examID conflicts
		// with a plain INSERT.
		db.execSQL("CREATE TABLE qz_paper (examID TEXT PRIMARY KEY, centerID TEXT, subjectID TEXT, paperID TEXT, name TEXT,"
				+ " paperViewID TEXT, maxAttempts INTEGER, sequence INTEGER)");
		db.execSQL("CREATE TABLE qz_paper_part (partid TEXT, paperID TEXT, partName TEXT, sequence INTEGER, PRIMARY KEY (partid, paperID))");
		db.execSQL("CREATE TABLE qz_paper_question (paperID TEXT, partid TEXT, questionID TEXT, sequence INTEGER,"
				+ " PRIMARY KEY (paperID, questionID))");
		db.execSQL("CREATE TABLE qz_question (_id TEXT PRIMARY KEY, quesType INTEGER, content TEXT, options TEXT,"
				+ " rightAnswer TEXT, score REAL)");
		db.execSQL("CREATE TABLE qz_attempt (paperID INTEGER, chapterID TEXT, count INTEGER, PRIMARY KEY (paperID, chapterID))");
		// qz_record_question rows carry this table's _id as their recordID; that column has no
		// key, so one record can hold many question rows.
		db.execSQL("CREATE TABLE qz_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, examID TEXT, boardID INTEGER, courseID TEXT,"
				+ " uid TEXT, score REAL, duration INTEGER, paperName TEXT, courseName TEXT, chapterID TEXT, subjectID TEXT,"
				+ " createTime INTEGER, uploaded INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE qz_record_question (recordID INTEGER, questionID TEXT, userAnswer TEXT, userScore TEXT,"
				+ " answerState INTEGER)");
		// At most one wrong answer is kept per question and user.
		db.execSQL("CREATE TABLE qz_error_question (examID TEXT, subjectID TEXT, courseID TEXT, questionID TEXT,"
				+ " userAnswer TEXT, uid TEXT, PRIMARY KEY (questionID, uid))");
		db.execSQL("CREATE TABLE qz_question_state (courseID TEXT, uid TEXT, questionID TEXT, state INTEGER,"
				+ " PRIMARY KEY (courseID, uid, questionID))");
		// qz_form has no primary key, so identical rows can be stored twice.
		db.execSQL("CREATE TABLE qz_form (examID TEXT, subjectID TEXT, courseID TEXT, examName TEXT, uid TEXT, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The args bind in order to the ? placeholders in sql.
	 */
	public void execSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}

	/**
	 * Callers pair this with endTransaction in a finally block; endTransaction rolls back unless
	 * setTransactionSuccessful was called in between.
	 */
	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}
}
