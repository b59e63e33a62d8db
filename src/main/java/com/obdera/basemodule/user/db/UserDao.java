package com.obdera.basemodule.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.basemodule.user.User;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.util.KeyUtil;

/**
 * The users who have signed in on this device, in the "user.db" database, one row per uid; the
 * password is kept encrypted with the device's key.
 */
public class UserDao {

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, username TEXT, password TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase db() {
		return new Helper(BaseApplication.appContext).getWritableDatabase();
	}

	/** The saved user of that uid, or null when none is saved or its password can't be read. */
	public static User getUser(String uid) {
		SQLiteDatabase db = db();
		try (Cursor cursor = db.rawQuery("SELECT uid, username, password FROM user WHERE uid = ?", new String[] { uid })) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			User user = new User();
			user.setUid(cursor.getString(0));
			user.setUserName(cursor.getString(1));
			user.setPassword(CryptoUtil.decrypt(KeyUtil.getKey(BaseApplication.appContext), cursor.getString(2)));
			return user;
		} catch (Exception e) {
			return null;
		} finally {
			db.close();
		}
	}

	/** Saves the user, replacing the row of the same uid. */
	public static void save(User user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("username", user.getUserName());
		try {
			values.put("password", CryptoUtil.encrypt(KeyUtil.getKey(BaseApplication.appContext), user.getPassword()));
		} catch (Exception e) {
			values.putNull("password");
		}
		SQLiteDatabase db = db();
		try {
			db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}
}
