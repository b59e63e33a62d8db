/*
 * Reads and writes the exam tables through the shared DBHelper. These hold each subject's centers
 * and papers (qz_center, qz_paper), each paper's questions by part, and the user's records with
 * their answers, wrong questions and question states. saveCenters and saveQuestion fill the paper
 * and question tables, which are read back in their saved sequence. Record ids link the record
 * tables: insertExamRecord returns the id that results carry as recordID in insertQuestionResult.
 * getUnsentRecords, getRecord, getRecordAnswers and setUploaded all work from that id.
 */
package com.obdera.chinaacc.pad.exam.newexam.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.framework.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bank and the user's exam records in the app's database (DBHelper).
 */
public class ExamRecordDao {

	/**
	 * The instance holds no state; its methods use the same DBHelper as the static ones.
	 */
	public ExamRecordDao(Context context) {
	}

	private static Cursor query(String sql, String... args) {
		return DBHelper.getInstance().rawQuery(sql, args);
	}

	private static void exec(String sql, Object... args) {
		DBHelper.getInstance().execSQL(sql, args);
	}

	public boolean hasRecord(String subjectId, String uid) {
		Cursor cursor = query("SELECT 1 FROM qz_record WHERE subjectID = ? AND uid = ?", subjectId, uid);
		try {
			// moveToNext is true only when a row matched, so no count is needed.
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	/** The subject's papers kept on the device. */
	public List<Paper> getPapers(String subjectId, String uid) {
		// Sorted by sequence, the paper's position within its center as saveCenters wrote it.
		return papers("SELECT examID, paperID, name, paperViewID, maxAttempts FROM qz_paper WHERE subjectID = ?"
				+ " ORDER BY sequence", subjectId);
	}

	public static ArrayList<Paper> getCenterPapers(String centerId) {
		return papers("SELECT examID, paperID, name, paperViewID, maxAttempts FROM qz_paper WHERE centerID = ?"
				+ " ORDER BY sequence", centerId);
	}

	public static String getCenterId(String examId) {
		Cursor cursor = query("SELECT centerID FROM qz_paper WHERE examID = ?", examId);
		try {
			// null when no paper has that exam id.
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Columns are read by position 0 to 4, so every caller's select must list examID, paperID,
	 * name, paperViewID and maxAttempts in that order.
	 */
	private static ArrayList<Paper> papers(String sql, String arg) {
		ArrayList<Paper> papers = new ArrayList<Paper>();
		Cursor cursor = query(sql, arg);
		while (cursor.moveToNext()) {
			Paper paper = new Paper();
			paper.setExamId(cursor.getString(0));
			paper.setPaperId(cursor.getString(1));
			paper.setName(cursor.getString(2));
			paper.setPaperViewId(cursor.getString(3));
			paper.setMaxAttempts(cursor.getInt(4));
			papers.add(paper);
		}
		cursor.close();
		return papers;
	}

	/** Keeps the subject's centers, and the papers of each, as the server lists them. */
	public static void saveCenters(String subjectId, List<ExamInfo> centers, List<List<Paper>> papers) {
		// The subject's old centers and papers are removed first, so any the server no longer
		// lists do not remain.
		exec("DELETE FROM qz_center WHERE subjectID = ?", subjectId);
		exec("DELETE FROM qz_paper WHERE subjectID = ?", subjectId);
		for (int i = 0; i < centers.size(); i++) {
			ExamInfo center = centers.get(i);
			// The last value is the center's index i in the given list, which getCenters sorts by.
			exec("INSERT OR REPLACE INTO qz_center VALUES (?, ?, ?, ?)", center.getExamId(), subjectId, center.getName(), i);
			// Also clears this center's papers stored under another subject.
			exec("DELETE FROM qz_paper WHERE centerID = ?", center.getExamId());
			// papers needs one list per center at the same index; a center at an index papers
			// lacks makes get(i) throw.
			for (int j = 0; j < papers.get(i).size(); j++) {
				Paper paper = papers.get(i).get(j);
				// Values are positional and must follow qz_paper's column order; j is the paper's
				// position within its center.
				exec("INSERT OR REPLACE INTO qz_paper VALUES (?, ?, ?, ?, ?, ?, ?, ?)", paper.getExamId(), center.getExamId(),
						subjectId, paper.getPaperId(), paper.getName(), paper.getPaperViewId(), paper.getMaxAttempts(), j);
			}
		}
	}

	public static ArrayList<ExamInfo> getCenters(String subjectId) {
		ArrayList<ExamInfo> centers = new ArrayList<ExamInfo>();
		Cursor cursor = query("SELECT examID, name FROM qz_center WHERE subjectID = ? ORDER BY sequence", subjectId);
		while (cursor.moveToNext()) {
			ExamInfo center = new ExamInfo();
			center.setExamId(cursor.getString(0));
			center.setName(cursor.getString(1));
			centers.add(center);
		}
		cursor.close();
		return centers;
	}

	/** Keeps a question of the paper's part. */
	public static void saveQuestion(String paperId, String partId, String partName, int partSequence,
			QuestionItem question, int sequence) {
		// The part, the question's place in the paper and part, and the question itself go to
		// three tables; each insert replaces an existing row with the same key.
		exec("INSERT OR REPLACE INTO qz_paper_part VALUES (?, ?, ?, ?)", partId, paperId, partName, partSequence);
		exec("INSERT OR REPLACE INTO qz_paper_question VALUES (?, ?, ?, ?)", paperId, partId, question.getQuestionId(), sequence);
		exec("INSERT OR REPLACE INTO qz_question VALUES (?, ?, ?, ?, ?, ?)", question.getQuestionId(), question.getQuesType(),
				question.getContent(), question.getOptions(), question.getRightAnswer(), question.getScore());
	}

	/** The paper's questions, part by part. */
	public static ArrayList<QuestionItem> getQuestions(String paperId) {
		ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
		// Sorts by part sequence, then by question sequence within the part, so part 2's first
		// question follows part 1's last.
		Cursor cursor = query("SELECT q._id, q.quesType, q.content, q.options, q.rightAnswer, q.score FROM qz_paper_question b"
				+ " JOIN qz_paper_part a ON a.partid = b.partid AND a.paperID = b.paperID JOIN qz_question q ON q._id = b.questionID"
				+ " WHERE b.paperID = ? ORDER BY a.sequence, b.sequence", paperId);
		while (cursor.moveToNext()) {
			QuestionItem question = new QuestionItem();
			question.setQuestionId(cursor.getString(0));
			question.setQuesType(cursor.getInt(1));
			question.setContent(cursor.getString(2));
			question.setOptions(cursor.getString(3));
			question.setRightAnswer(cursor.getString(4));
			question.setScore(cursor.getFloat(5));
			questions.add(question);
		}
		cursor.close();
		return questions;
	}

	/** Right (state 1) gets the question's score, wrong (state 0) none. */
	public static QuestionResult judgeAnswer(String questionId, String userAnswer) {
		QuestionResult result = new QuestionResult();
		// With these defaults, a question that is not found, or has no stored answer, is judged
		// wrong with score "0" and no right answer filled in.
		result.setAnswerState(0);
		result.setUserScore("0");
		Cursor cursor = query("SELECT rightAnswer, score, quesType FROM qz_question WHERE _id = ?", questionId);
		if (cursor.moveToNext()) {
			result.setRightAnswer(cursor.getString(0));
			result.setScore(cursor.getFloat(1));
			result.setQuesType(cursor.getInt(2));
			// Answers must match exactly as strings: "AB" and "BA", or "a" and "A", differ.
			if (cursor.getString(0) != null && cursor.getString(0).equals(userAnswer)) {
				result.setAnswerState(1);
				// The float becomes text by concatenation, so a 2-point question gives "2.0".
				result.setUserScore(cursor.getFloat(1) + "");
			}
		}
		cursor.close();
		return result;
	}

	/** The faq board of the chapter's course, 0 when it has none. */
	public static int getBoardId(String chapterId) {
		try {
			// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so
			// each of these gives 0.
			return Integer.parseInt(CourseStore.getBoardId(chapterId));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int insertExamRecord(String examId, int boardId, String courseId, String uid, float score, int duration,
			String paperName, String courseName, String chapterId, String subjectId) {
		// createTime is stored in milliseconds since the epoch.
		exec("INSERT INTO qz_record (examID, boardID, courseID, uid, score, duration, paperName, courseName, chapterID,"
				+ " subjectID, createTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", examId, boardId, courseId, uid, score,
				duration, paperName, courseName, chapterId, subjectId, System.currentTimeMillis());
		// The new row's id is read back for callers to use as the record id; 0 when no row is
		// returned.
		Cursor cursor = query("SELECT last_insert_rowid()");
		try {
			return cursor.moveToNext() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static void insertQuestionResult(QuestionResult result) {
		// Positional values: record id, question id, user answer, user score, answer state.
		exec("INSERT INTO qz_record_question VALUES (?, ?, ?, ?, ?)", result.getRecordId(), result.getQuestionId(),
				result.getUserAnswer(), result.getUserScore(), result.getAnswerState());
	}

	public static void insertErrorQuestion(String examId, String subjectId, String courseId, String questionId,
			String userAnswer, String uid) {
		// Positional values in the order examID, subjectID, courseID, questionID, userAnswer, uid;
		// a row with the same key is replaced.
		exec("INSERT OR REPLACE INTO qz_error_question VALUES (?, ?, ?, ?, ?, ?)", examId, subjectId, courseId, questionId,
				userAnswer, uid);
	}

	public static void updateQuestionState(String courseId, String uid, String questionId, int state) {
		// Writes the given state for this course, user and question, replacing a row with the same
		// key.
		exec("INSERT OR REPLACE INTO qz_question_state VALUES (?, ?, ?, ?)", courseId, uid, questionId, state);
	}

	public static void saveFormRecord(String examId, String subjectId, String courseId, String examName, String uid,
			String type) {
		// A plain INSERT, so each call adds a row.
		exec("INSERT INTO qz_form VALUES (?, ?, ?, ?, ?, ?)", examId, subjectId, courseId, examName, uid, type);
	}

	/** How many papers of the center the user has handed in. */
	public static int countDonePapers(String centerId, String uid) {
		// Records keep the center id in chapterID; DISTINCT counts a paper handed in three times
		// as 1.
		Cursor cursor = query("SELECT COUNT(DISTINCT examID) FROM qz_record WHERE chapterID = ? AND uid = ?", centerId, uid);
		try {
			return cursor.moveToNext() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The user's wrong questions of the subject: each one's text and the user's answer. */
	public static List<String> getErrorQuestions(String subjectId, String uid) {
		List<String> questions = new ArrayList<String>();
		Cursor cursor = query("SELECT q.content, e.userAnswer FROM qz_error_question e JOIN qz_question q ON q._id = e.questionID"
				+ " WHERE e.subjectID = ? AND e.uid = ?", subjectId, uid);
		while (cursor.moveToNext()) {
			// The text is followed by the answer in full-width brackets: "2+2=?" answered "5"
			// reads "2+2=?（5）".
			questions.add(cursor.getString(0) + "（" + cursor.getString(1) + "）");
		}
		cursor.close();
		return questions;
	}

	/** The user's records of the subject, newest first: paper name, score, duration (s), time. */
	public static List<String[]> getRecords(String subjectId, String uid) {
		List<String[]> records = new ArrayList<String[]>();
		// _id grows with each insert, so descending _id puts the latest record first.
		Cursor cursor = query("SELECT paperName, score, duration, createTime FROM qz_record WHERE subjectID = ? AND uid = ?"
				+ " ORDER BY _id DESC", subjectId, uid);
		while (cursor.moveToNext()) {
			// All four columns are read as strings, including the numeric score, duration and
			// time.
			records.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) });
		}
		cursor.close();
		return records;
	}

	/** The ids of the user's records not yet sent to the server. */
	public static List<Integer> getUnsentRecords(String uid) {
		List<Integer> ids = new ArrayList<Integer>();
		// uploaded = 0 marks a record not yet sent; setUploaded sets it to 1.
		Cursor cursor = query("SELECT _id FROM qz_record WHERE uid = ? AND uploaded = 0", uid);
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		return ids;
	}

	/** A record not yet sent: its paper's paperViewID, score, duration and examID. */
	public static String[] getRecord(int recordId) {
		// The LEFT JOIN keeps a record whose paper is gone, with paperViewID null; a record that
		// is already uploaded or unknown gives null.
		Cursor cursor = query("SELECT p.paperViewID, r.score, r.duration, r.examID FROM qz_record r LEFT JOIN qz_paper p"
				+ " ON p.examID = r.examID WHERE r._id = ? AND r.uploaded = 0", String.valueOf(recordId));
		try {
			return cursor.moveToNext() ? new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3) } : null;
		} finally {
			cursor.close();
		}
	}

	public static List<QuestionResult> getRecordAnswers(int recordId) {
		List<QuestionResult> results = new ArrayList<QuestionResult>();
		Cursor cursor = query("SELECT questionID, userAnswer, userScore, answerState FROM qz_record_question WHERE recordID = ?",
				String.valueOf(recordId));
		while (cursor.moveToNext()) {
			QuestionResult result = new QuestionResult();
			result.setQuestionId(cursor.getString(0));
			result.setUserAnswer(cursor.getString(1));
			result.setUserScore(cursor.getString(2));
			result.setAnswerState(cursor.getInt(3));
			results.add(result);
		}
		cursor.close();
		return results;
	}

	public static void setUploaded(int recordId) {
		// After this, getUnsentRecords and getRecord no longer return the record.
		exec("UPDATE qz_record SET uploaded = 1 WHERE _id = ?", recordId);
	}
}
