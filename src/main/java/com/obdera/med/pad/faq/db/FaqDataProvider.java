package com.obdera.med.pad.faq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obdera.med.pad.faq.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * The faq's drafts, per user, in "faq.db": the one store that the other version's drafts list
 * reads and that both ask screens (this version's and the app's, through FaqSubmitHelper) write.
 * Every change is announced on CONTENT_URI, which the faq screens watch.
 */
public class FaqDataProvider extends SQLiteOpenHelper {

	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.med.pad.faq/drafts");

	private final Context context;

	public FaqDataProvider(Context context) {
		super(context, "faq.db", null, 1);
		// The application context is kept, so the helper never holds on to a screen.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE draft (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, title TEXT, content TEXT,"
				+ " image TEXT, time TEXT, status INTEGER, categoryid TEXT, sitecourseid TEXT, courseid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The user's drafts (status 0), newest first. */
	public List<Question> loadDrafts(String userId) {
		List<Question> drafts = new ArrayList<Question>();
		// The cursor closes when the try ends, even if reading a row throws.
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, title, content, image, time, status, categoryid,"
				+ " sitecourseid, courseid, uid FROM draft WHERE uid = ? AND status = 0 ORDER BY _id DESC",
				new String[] { userId })) {
			while (cursor.moveToNext()) {
				Question draft = new Question();
				// Column indexes follow the SELECT's order; changing one means changing both.
				draft.setId(cursor.getInt(0));
				draft.setTitle(cursor.getString(1));
				draft.setContent(cursor.getString(2));
				draft.setImagePath(cursor.getString(3));
				draft.setTime(cursor.getString(4));
				draft.setStatus(cursor.getInt(5));
				draft.setCategoryId(cursor.getString(6));
				draft.setSiteCourseId(cursor.getString(7));
				draft.setCourseId(cursor.getString(8));
				draft.setUserId(cursor.getString(9));
				drafts.add(draft);
			}
		}
		return drafts;
	}

	/** Keeps the question: a new draft, or the same draft again when it was opened from the drafts. */
	public void save(Question question) {
		ContentValues values = new ContentValues();
		values.put("uid", question.getUserId());
		values.put("title", question.getTitle());
		values.put("content", question.getContent());
		values.put("image", question.getImagePath());
		values.put("time", question.getTime());
		values.put("status", question.getStatus());
		values.put("categoryid", question.getCategoryId());
		values.put("sitecourseid", question.getSiteCourseId());
		values.put("courseid", question.getCourseId());
		// AUTOINCREMENT row ids start at 1, so an id of 0 marks a question not yet stored.
		if (question.getId() > 0) {
			getWritableDatabase().update("draft", values, "_id = ?", new String[] { String.valueOf(question.getId()) });
		} else {
			// insert gives -1 when it fails; that id is kept, so the next save inserts again.
			question.setId((int) getWritableDatabase().insert("draft", null, values));
		}
		// Watchers of CONTENT_URI hear of the change only after the write.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}

	/** Deletes the drafts of a list of row ids as the drafts list writes it, "(5,7)"; "(" names none. */
	public void delete(String ids) {
		// Brackets are dropped and commas split: "(5,7)" gives 5 and 7; "(" gives one empty id,
		// which is skipped.
		for (String id : ids.replaceAll("[()]", "").split(",")) {
			if (!id.isEmpty()) {
				getWritableDatabase().delete("draft", "_id = ?", new String[] { id });
			}
		}
		// The change is announced even when nothing was deleted.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
