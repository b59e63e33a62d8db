package com.obdera.med.pad.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.med.pad.app.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that have logged in on this device, in "account.db": uid, user name, encrypted
 * password and the time of the last login.
 */
public class AccountStore extends SQLiteOpenHelper {

	/**
	 * This is version 1 and onUpgrade is empty, so raising the version leaves the old table as it
	 * is.
	 */
	public AccountStore(Context context) {
		super(context, "account.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, username TEXT, password TEXT, logintime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The user name of the latest login, or null when none is kept. */
	public String getLastUserName() {
		// logintime is compared as text, so times must be stored in a form whose text order is
		// time order. Rows never given a login time hold NULL and sort last here.
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT username FROM account ORDER BY logintime DESC LIMIT 1", null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/** The account of that user name with its password decrypted, or null. */
	public AccountInfo getAccount(String userName) {
		// User names are not unique in the table; the first matching row is taken.
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT uid, username, password FROM account WHERE username = ?", new String[] { userName })) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Stored passwords must be encrypted with AppConstants.encryptionKey. A failed
			// decrypt, like any other error, yields null.
			return new AccountInfo(cursor.getString(0), cursor.getString(1),
					CryptoUtil.decrypt(AppConstants.encryptionKey, cursor.getString(2)));
		} catch (Exception e) {
			return null;
		}
	}

	/** All kept accounts, their passwords encrypted; null when none is kept. */
	public List<AccountInfo> getAccounts() {
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT uid, username, password FROM account", null)) {
			while (cursor.moveToNext()) {
				accounts.add(new AccountInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		}
		// Callers get null, never an empty list, when no account is kept.
		return accounts.isEmpty() ? null : accounts;
	}

	public boolean exists(String uid) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT uid FROM account WHERE uid = ?",
				new String[] { uid })) {
			return cursor.moveToFirst();
		}
	}

	/**
	 * The password must already be encrypted. Nothing is added when the uid is already kept, since
	 * uid is the key. logintime starts as NULL.
	 */
	public void insert(String uid, String userName, String password) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("username", userName);
		values.put("password", password);
		getWritableDatabase().insert("account", null, values);
	}

	public void updatePassword(String uid, String password) {
		update(uid, "password", password);
	}

	public void updateLoginTime(String uid, String time) {
		update(uid, "logintime", time);
	}

	/**
	 * A uid with no row changes nothing; no row is created.
	 */
	private void update(String uid, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("account", values, "uid = ?", new String[] { uid });
	}
}
