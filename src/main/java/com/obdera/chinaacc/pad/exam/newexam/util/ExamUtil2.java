/*
 * Helpers for the exam screens: picking and judging answers, numbering questions by type, keeping
 * a serialized ResultCache on disk, starting exams, and saving results locally and to the server.
 * Answers live in a HashMap keyed by question id. pickAnswer edits that map as the user taps.
 * submitAnswers scores it on a worker thread, writes the record and question states in one
 * database transaction, then hands the record to ExamSubmitter. saveTestResults turns the same
 * kind of map into JSON for two requests. Save, load and delete of the cache all build their paths
 * through buildCacheName, so they meet the same files while the user and subject in UserSession
 * stay the same.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.widget.CourseBuyDialog;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.service.ExamSubmitter;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.dao.AttemptDao;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.source.remote.ExamRepository;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.AnswerItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.CourseInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionBrief;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionIndex;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ResultCache;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.chinaacc.pad.faqNew.constant.FaqConstants;
import com.obdera.chinaacc.pad.faqNew.http.FaqTypeHelper;
import com.obdera.chinaacc.pad.faqNew.ui.FaqDetailActivity;
import com.obdera.framework.db.DBHelper;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.Response;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamUtil2<S> {
    /**
     * Type code 2 is the one questionTypeName labels as a multiple-choice question; pickAnswer
     * uses this test to decide whether several letters may be kept at once.
     */
    public static boolean isMultipleChoice(int questionType) {
        return questionType == 2;
    }

    /**
     * A letter of the question picked or unpicked: a multiple choice keeps every letter picked, in
     * order, the other types the last one; the answer is judged against the right one.
     */
    public static void pickAnswer(HashMap<String, AnswerItem> answers, QuestionItem question, String letter,
            boolean checked) {
        // A missing map entry means nothing is picked yet, so the current selection starts as an
        // empty string.
        AnswerItem answer = answers.get(question.getQuestionId());
        String picked = answer == null ? "" : answer.getUserAnswer();
        if (isMultipleChoice(question.getQuesType())) {
            StringBuilder letters = new StringBuilder();
            // The selection is rebuilt by walking A to Z. The tapped letter follows checked, and
            // every other letter stays as it was in picked, so the result is sorted and free of
            // duplicates. For example, picked "AC" with B checked gives "ABC", and unchecking A
            // then gives "BC". A letter outside A to Z is never kept.
            for (char c = 'A'; c <= 'Z'; c++) {
                String l = String.valueOf(c);
                if (l.equals(letter) ? checked : picked.contains(l)) {
                    letters.append(l);
                }
            }
            picked = letters.toString();
        } else if (checked) {
            picked = letter;
        } else if (picked.equals(letter)) {
            picked = "";
        }
        // An empty selection removes the entry, so the map only holds questions with something
        // picked.
        if (picked.isEmpty()) {
            answers.remove(question.getQuestionId());
        } else {
            if (answer == null) {
                answer = new AnswerItem();
                answers.put(question.getQuestionId(), answer);
            }
            answer.setUserAnswer(picked);
            // Judged by exact string match, so a multiple choice scores only if the right answer
            // lists the same letters in the same A-to-Z order. A right answer gets state 1 and the
            // question's full score; anything else gets state 4 and zero.
            boolean right = picked.equals(question.getRightAnswer());
            answer.setAnswerState(right ? 1 : 4);
            answer.setScore(right ? question.getScore() : 0);
        }
    }

    public static boolean isSingleChoice(int questionType) {
        return questionType == 1;
    }

    public static boolean isJudgment(int questionType) {
        return questionType == 3;
    }

    /**
     * Gives the Chinese numeral for 1 to 20, for example 12 gives 十二; any other number, including
     * 0 and negatives, gives an empty string.
     */
    public static String toChineseNumber(int number) {
        String head;
        switch (number) {
            case 1:
                head = "一";
                break;
            case 2:
                head = "二";
                break;
            case 3:
                head = "三";
                break;
            case 4:
                head = "四";
                break;
            case 5:
                head = "五";
                break;
            case 6:
                head = "六";
                break;
            case 7:
                head = "七";
                break;
            case 8:
                head = "八";
                break;
            case 9:
                head = "九";
                break;
            case 10:
                head = "十";
                break;
            case 11:
                head = "十一";
                break;
            case 12:
                head = "十二";
                break;
            case 13:
                head = "十三";
                break;
            case 14:
                head = "十四";
                break;
            case 15:
                head = "十五";
                break;
            case 16:
                head = "十六";
                break;
            case 17:
                head = "十七";
                break;
            case 18:
                head = "十八";
                break;
            case 19:
                head = "十九";
                break;
            case 20:
                head = "二十";
                break;
            default:
                head = "";
        }
        return head;
    }

    /**
     * Both old copies are deleted before anything else. A cache with status 1 therefore ends up
     * with no file at all, rather than keeping the previous one.
     */
    public static void saveResultCache(Context context, ExamInfo eInfo,
                                       CourseInfo cInfo, ResultCache cache) {
        deleteResultCache(context, cInfo, eInfo);
        if (cache.getStatus() == 1)
            return;
        // The cache is written with Java serialization, so ResultCache and everything it holds
        // must be Serializable. Any exception, here or in the external copy, is only printed, and
        // the call returns normally.
        try {
            File internalFile = new File(getInternalCachePath(context, cInfo,
                    eInfo));
            FileUtil.delete(internalFile.getAbsolutePath());
            FileUtil.makeDirs(internalFile.getParent());
            internalFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(internalFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(cache);
            oos.close();
            fos.close();

            // With external storage present, the finished internal file is copied byte for byte to
            // a second path. loadResultCache falls back to that copy when the internal file is
            // gone.
            if (StorageUtil.hasSdCard()) {
                File externalFile = new File(getExternalCachePath(cInfo,
                        eInfo));
                if (externalFile.exists()) {
                    externalFile.delete();
                }
                FileUtil.makeDirs(externalFile.getParent());
                externalFile.createNewFile();
                ExamUtil2.copyFile(internalFile, externalFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The internal file wins over the external copy. Null is returned when neither exists, or when
     * opening, reading or casting the stored object fails.
     */
    public static ResultCache loadResultCache(Context context,
                                              CourseInfo cInfo, ExamInfo eInfo) {
        try {
            File internalFile = new File(getInternalCachePath(context, cInfo,
                    eInfo));
            File externalFile = StorageUtil.hasSdCard() ? new File(
                    getExternalCachePath(cInfo, eInfo)) : null;

            File cacheFile = null;
            if (internalFile.exists()) {
                cacheFile = internalFile;
            } else if (externalFile != null && externalFile.exists()) {
                cacheFile = externalFile;
            }

            if (cacheFile != null && cacheFile.exists()) {
                ObjectInputStream localObjectInputStream = new ObjectInputStream(
                        new FileInputStream(cacheFile));
                ResultCache rCache = (ResultCache) localObjectInputStream
                        .readObject();
                localObjectInputStream.close();
                return rCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Argument order here is course then exam, the reverse of saveResultCache. A missing file on
     * either side is skipped, and errors are only printed.
     */
    public static void deleteResultCache(Context context, CourseInfo cInfo,
                                         ExamInfo eInfo) {
        try {
            File internalFile = new File(getInternalCachePath(context, cInfo,
                    eInfo));
            File externalFile = StorageUtil.hasSdCard() ? new File(
                    getExternalCachePath(cInfo, eInfo)) : null;

            if (internalFile.exists()) {
                FileUtil.delete(internalFile.getAbsolutePath());
            }
            if (externalFile != null && externalFile.exists()) {
                FileUtil.delete(externalFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's private files directory followed by the relative name from buildCacheName.
     */
    public static String getInternalCachePath(Context context,
                                              CourseInfo cInfo, ExamInfo eInfo) {
        return context.getFilesDir().getAbsolutePath()
                + buildCacheName(cInfo, eInfo);
    }

    /**
     * The path is keyed by user id and subject id, then the names and ids of course, chapter,
     * paper and exam. For example, uid 7, subject 3, course "Tax" id 10 chapter 5, and exam "Mock"
     * paper 2 exam 9 give "/_7/3/Tax_10_5_Mock_2_9". Since user and subject are read at call time,
     * a cache saved under one user is not found after switching users.
     */
    public static String buildCacheName(CourseInfo cInfo, ExamInfo eInfo) {
        return "/" + "_" + UserSession.getUid() + "/" + UserSession.getSubjectId() + "/"
                + cInfo.getName() + "_" + cInfo.getCourseId() + "_" + cInfo.getChapterId() + "_"
                + eInfo.getName() + "_" + eInfo.getPaperId() + "_" + eInfo.getExamId();
    }

    /**
     * The root of external storage, then the "downloadpath" property from ConfigLoader, then
     * "/exam_temp", then the same relative name used for the internal file.
     */
    public static String getExternalCachePath(CourseInfo cInfo, ExamInfo eInfo) {
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/";
        String pathName = sdPath + ConfigLoader.getInstance().getProperties().getProperty("downloadpath")
                + "/exam_temp";
        return pathName + buildCacheName(cInfo, eInfo);
    }

    /**
     * Copies in 7168-byte chunks until read returns 0 or -1. Returns true when every chunk was
     * written, and false after printing any exception.
     */
    public static boolean copyFile(File oldFile, File newFile) {
        try {
            InputStream is = new FileInputStream(oldFile);
            FileOutputStream fos = new FileOutputStream(newFile);

            byte[] buffer = new byte[7168];
            int c = 0;
            while ((c = is.read(buffer)) > 0) {
                fos.write(buffer, 0, c);
            }
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 有网时打开在线考试或专项练习，无网时写入form表并提示
     *
     * @param examName 考试名
     */
    public static void openExamOrDownload(Activity context, boolean isDowloadExam,
                                          String examName, ExamInfo examInfo, CourseInfo courseInfo) {
        // The network check uses the application instance, and the activity only hosts the
        // purchase dialog. examInfo is needed on both branches, and courseInfo is read at once on
        // the offline branch.
        if (NetworkUtil.isConnected(ModelApplication.instance)) {// 有网
            // Online, the exam starts only when the session shows the course as bought. A
            // logged-in user without it gets a toast, and a guest gets the purchase dialog
            // instead.
            if (UserSession.isBuyCourse()) {
                submitExamRecord(isDowloadExam, examName, examInfo.getExamId(), courseInfo);
            } else {
                if (UserSession.isLogin()) {
                    ToastHelper.show(ModelApplication.instance, (CharSequence) "请先购买课程");
                } else {
                    CourseBuyDialog buyDialog = new CourseBuyDialog(context);
                    buyDialog.showMessage(ModelApplication.instance.getString(R.string.course_not_buy_course_faq_download_exam));
                }
            }

        } else {
            // 写入form表，并提示
            ExamRecordDao.saveFormRecord(examInfo.getExamId(), courseInfo.getSubjectId(), courseInfo.getCourseId(),
                    examName, UserSession.getUid(), "1");
            // The form record above is stored under the current user id with the course's subject
            // and course ids, and only then is the user told a network is needed.
            ToastHelper.showToast(BaseApplication.appContext, R.string.local_fav_need_net);
        }
    }


    /**
     * 有网时打开在线考试或专项练习，无网时提示
     *
     */
    public static void startExam(boolean isDownloadExam, String examName, String examId) {
        // Unlike openExamOrDownload, there is no purchase check and nothing is stored offline.
        // Course info is passed as null, so a practice started from here gets no course.
        if (NetworkUtil.isConnected(ModelApplication.instance)) {// 有网
            submitExamRecord(isDownloadExam, examName, examId, null);
        } else {
            // 无网提示
            ToastHelper.showToast(BaseApplication.appContext, R.string.global_no_internet);
        }
    }


    /**
     * 在线考试, 下载测试, 专项练习 submit examId
     *
     * @param isDownloadExam 是否是下载测试
     * @param examId         试卷ID
     * @param examName       试卷名
     */
    private static void submitExamRecord(boolean isDownloadExam, String examName, String examId, CourseInfo courseInfo) {
        // True starts the online exam by name and id; false starts practice with the given course
        // info. Any exception from the repository is printed and swallowed, so callers get no
        // signal that starting failed.
        try {
            if (isDownloadExam) {
                //在线考试
                ExamRepository.getInstance(ModelApplication.instance).startOnlineExam(examName, examId);
            } else {
                // 专项练习
                ExamRepository.getInstance(ModelApplication.instance).startPractice(examName, examId, courseInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exam and course info together make the category "subject>exam>course", and the exam id is
     * set only when it is non-empty. Without them, the question's own exam id is required, and the
     * method returns without opening anything when it is empty. A non-numeric id makes
     * Integer.valueOf throw.
     */
    public static void startFaqDetail(Context context, ExamInfo examInfo, CourseInfo courseInfo, QuestionItem question) {
        Intent intent = new Intent(context, FaqDetailActivity.class);
        intent.putExtra("from", FaqConstants.FROM_EXAM);
        FaqModel faqModel = new FaqModel();
        faqModel.setQuestionId(question.getQuestionId());
        String categoryFid = UserSession.getSubjectName();
        if (examInfo != null && courseInfo != null) {
            if (!TextUtils.isEmpty(examInfo.getExamId()))
                faqModel.setExamId(Integer.valueOf(examInfo.getExamId()));
            categoryFid = categoryFid + ">" + examInfo.getName() + ">" + courseInfo.getName();
        } else {
            if (TextUtils.isEmpty(question.getExamId())) {
                return;
            }
            faqModel.setExamId(Integer.valueOf(question.getExamId()));
        }

        // Category name and path get the same string. For example, subject "Tax", exam "Mock" and
        // course "Intro" give "Tax>Mock>Intro"; without exam and course info it is just the
        // subject name.
        faqModel.setFaqType(FaqTypeHelper.getFaqType("2"));
        faqModel.setCategoryName(categoryFid);
        faqModel.setCategoryPath(categoryFid);
        intent.putExtra("faq", faqModel);
        context.startActivity(intent);
    }

    /**
     * Returns at once; the work runs on a new thread that iterates the answers map there, and
     * nothing reports back to the caller when it finishes.
     */
    public static void submitAnswers(final CourseInfo courseInfo, final ExamInfo examInfo, final int mode, final HashMap<String, AnswerItem> answers, final int duration, final Context context) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<QuestionResult> resultList = new ArrayList<QuestionResult>();
                float pointScore = 0.0F;

                for (Map.Entry<String, AnswerItem> entry : answers.entrySet()) {
                    String key = entry.getKey();
                    AnswerItem item = entry.getValue();
                    QuestionResult qResult;
                    // Subjective answers are not judged. They get state 2 and the score the item
                    // already carries, while objective ones are judged by ExamRecordDao from the
                    // stored question.
                    if (item.isSubjective()) {
                        qResult = new QuestionResult();
                        qResult.setAnswerState(2);
                        qResult.setUserScore(item.getScore() + "");
                    } else {
                        qResult = ExamRecordDao.judgeAnswer(key, item.getUserAnswer());
                    }
                    qResult.setQuestionId(key);
                    qResult.setUserAnswer(item.getUserAnswer());
                    // A score that is not a number is printed and adds nothing to the total. For
                    // example, "2", "x" and "1.5" total 3.5.
                    try {
                        pointScore += Float.parseFloat(qResult.getUserScore());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultList.add(qResult);
                }

                // The board id is looked up before the transaction starts. Everything from
                // beginTransaction to endTransaction is then committed together: attempt count,
                // record, results, error questions and question states.
                int boardId = ExamRecordDao.getBoardId(courseInfo.getChapterId());
                DBHelper.getInstance().beginTransaction();

                int recordId = 0;
                // Only mode 0 raises the attempt count for this paper and chapter and inserts an
                // exam record. In other modes recordId stays 0 and no question results are stored,
                // but error questions and question states are still written.
                if (mode == 0) {
                    int attempts = AttemptDao.getAttemptCount(Integer.parseInt(examInfo.getPaperId()), courseInfo.getChapterId());
                    AttemptDao.setAttemptCount(Integer.parseInt(examInfo.getPaperId()), courseInfo
                            .getChapterId(), attempts + 1);
                    recordId = ExamRecordDao.insertExamRecord(examInfo.getExamId(), boardId, courseInfo.getCourseId(),
                            UserSession.getUid(), pointScore, duration, examInfo.getName(), courseInfo.getName(),
                            courseInfo.getChapterId(), UserSession.getSubjectId());
                }

                for (int j = 0; j < resultList.size(); j++) {
                    QuestionResult q = resultList.get(j);
                    resultList.get(j).setRecordId(recordId);
                    if (mode == 0) {
                        ExamRecordDao.insertQuestionResult(resultList.get(j));
                    }
                    // Results with answer state 0 are also stored as error questions, under the
                    // exam, subject, course and current user.
                    if (resultList.get(j).getAnswerState() == 0) {
                        ExamRecordDao.insertErrorQuestion(examInfo.getExamId(), courseInfo.getSubjectId(), courseInfo.getCourseId(),
                                q.getQuestionId(), q.getUserAnswer(), UserSession.getUid());
                    }
                    ExamRecordDao.updateQuestionState(courseInfo.getCourseId(), UserSession.getUid(),
                            q.getQuestionId(), q.getAnswerState());
                }

                DBHelper.getInstance().setTransactionSuccessful();
                DBHelper.getInstance().endTransaction();

                // Only a logged-in user who bought the course uploads. submitCached runs only
                // while connected, while submitRecord is called either way with this record id,
                // which is 0 outside mode 0.
                if (UserSession.isLogin() && UserSession.isBuyCourse()) {
                    ExamSubmitter submitter = new ExamSubmitter(BaseApplication.appContext);
                    if (NetworkUtil.isConnected(context)) {
                        submitter.submitCached();
                    }
                    submitter.submitRecord(recordId);
                }
            }
        }.start();

    }

    /**
     * Codes 1 to 4 get their own labels. Any other code, or a string that is not a number, falls
     * back to 综合题.
     */
    public static String questionTypeName(String type) {
        String typeName;
        try {
            switch (Integer.parseInt(type)) {
                case 1:
                    typeName = "单项选择题";
                    break;
                case 2:
                    typeName = "多项选择题";
                    break;
                case 3:
                    typeName = "判断题";
                    break;
                case 4:
                    typeName = "简答题";
                    break;
                default:
                    typeName = "综合题";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            typeName = "综合题";
        }
        return typeName;
    }

    /**
     * Numbers questions in paper order. Each run of the same type label gets the next type index,
     * and questions count from 1 within the run. For example, types 1,1,2,1 give (1,1), (1,2),
     * (2,1), (3,1), because a type that comes back after another starts a new group. Codes that
     * share the fallback label count as one run. Part id is set to 0, and a repeated question id
     * keeps only its last index.
     */
    public static HashMap<String, QuestionIndex> buildQuestionMap(ArrayList<QuestionItem> paperItems) {
        HashMap<String, QuestionIndex> questionMap = new HashMap<String, QuestionIndex>();
        if (paperItems == null || paperItems.size() == 0) {
            return questionMap;
        }

        String lastType = null;
        // questionCount is bumped at the end of each pass and set to 1 on a type change, which is
        // how the first question of a run gets 1 and the next gets 2.
        for (int i = 0, typeCount = 0, questionCount = 0; i < paperItems.size(); questionCount++, i++) {
            String type = questionTypeName(paperItems.get(i).getQuesType() + "");
            String questionID = paperItems.get(i).getQuestionId();
            if (lastType == null || !lastType.equals(type)) {
                lastType = type;
                typeCount++;
                questionCount = 1;
            }

            QuestionIndex index = new QuestionIndex();
            index.setQuestionId(questionID);
            index.setTypeName(type);
            index.setPartId(0);
            index.setTypeIndex(typeCount);
            index.setIndexInType(questionCount);
            questionMap.put(questionID, index);
        }

        return questionMap;
    }

    /**
     * Same numbering as buildQuestionMap, but over QuestionBrief items; a null or empty list gives
     * an empty map.
     */
    public static HashMap<String, QuestionIndex> buildQuestionIndexMap(ArrayList<QuestionBrief> paperItems) {
        HashMap<String, QuestionIndex> questionMap = new HashMap<String, QuestionIndex>();
        if (paperItems == null || paperItems.size() == 0) {
            return questionMap;
        }

        String lastType = null;
        for (int i = 0, typeCount = 0, questionCount = 0; i < paperItems.size(); questionCount++, i++) {
            String type = questionTypeName(paperItems.get(i).getQuesType() + "");
            String questionID = paperItems.get(i).getQuestionId();
            if (lastType == null || !lastType.equals(type)) {
                lastType = type;
                typeCount++;
                questionCount = 1;
            }

            QuestionIndex index = new QuestionIndex();
            index.setQuestionId(questionID);
            index.setTypeName(type);
            index.setPartId(0);
            index.setTypeIndex(typeCount);
            index.setIndexInType(questionCount);
            questionMap.put(questionID, index);
        }
        return questionMap;
    }

    /**
     * 从试卷题目中获取无重复的题目id
     */
    public static ArrayList<String> collectUniqueIds(ArrayList<QuestionBrief> paperItems) {
        ArrayList<String> questionIds = new ArrayList<String>();
        for (QuestionBrief item : paperItems) {
            if (!questionIds.contains(item.getQuestionId())) {
                questionIds.add(item.getQuestionId());
            }
        }
        return questionIds;
    }

    /**
     * 将QuestionIndex转换成PaperPart
     *
     * @param questionIndex questionIndex
     * @return PaperPart
     */
    public static PaperPart toPaperPart(QuestionIndex questionIndex) {
        // The numeric part id becomes a string, so the 0 set by the map builders turns into "0".
        PaperPart paperPart = new PaperPart();
        paperPart.setPartId(questionIndex.getPartId() + "");
        paperPart.setPartName(questionIndex.getPartName());
        return paperPart;
    }

    /**
     * 获取某一道试题的分数
     *
     * @param questionId 试题ID
     * @return 试题分数
     */
    public static int getQuestionScore(String questionId) {
        // Reads the score of the qz_question row whose _id matches. A missing row gives 1, not 0.
        String sql = "select score from qz_question where _id = ?";
        String[] sqlParams = new String[]{questionId + ""};
        Cursor cursor = DBHelper.getInstance().rawQuery(sql, sqlParams);
        int score = 1;
        if (cursor.moveToNext()) {
            score = cursor.getInt(0);
        }
        cursor.close();
        return score;
    }

    public static ArrayList<PaperPart> getPaperParts(String paperId) {
        ArrayList<PaperPart> paperParts = new ArrayList<PaperPart>();
        // The inner join keeps only parts of this paper that have at least one question, and
        // distinct stops a part from repeating once per question. An unknown paper id gives an
        // empty list.
        String sql = "select distinct(a.partid),a.partName from qz_paper_part as a" +
                " inner join qz_paper_question as b on a.partid =b.partid" +
                " where a.paperID = ?" +
                " order by a.sequence";
        String[] sqlParams = new String[]{paperId};
        Cursor cursor = DBHelper.getInstance().rawQuery(sql, sqlParams);
        while (cursor.moveToNext()) {
            PaperPart paperPart = new PaperPart();
            paperPart.setPartId(cursor.getString(0));
            paperPart.setPartName(cursor.getString(1));
            paperParts.add(paperPart);
        }
        cursor.close();
        return paperParts;
    }

    /**
     * Objective answers count as valid when the answer text is not empty. Subjective ones also
     * need the score check to pass.
     */
    public static boolean hasValidAnswer(AnswerItem item) {
        if (item.isSubjective()) {
            return StringUtil.isNotEmpty(item.getUserAnswer()) && (StringUtil.isNotEmpty(item.getScore() + "")
                    || item.getScore() == 0 || item.getScore() == 0.0F);
        } else {
            return StringUtil.isNotEmpty(item.getUserAnswer());
        }
    }

    /**
     * 保存考试结果
     *
     * @param context       上下文
     * @param pointTest     考试内容
     * @param questionItems 所有题目
     * @param answers       已作答过的题目
     */
    public static void saveTestResults(final Context context, final PointTest pointTest,
                                       final HashMap<String, QuestionItem> questionItems,
                                       final HashMap<String, AnswerItem> answers) {
        // Only objective answers are reported; subjective ones are skipped. Each key must also be
        // in questionItems, which supplies the right answer, type and full score. The question
        // upload is sent only with a network, while the error upload is attempted regardless.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<QuestionResult> resultList = new ArrayList<>();
                ArrayList<QuestionResult> errorList = new ArrayList<>();
                for (Map.Entry<String, AnswerItem> entry : answers
                        .entrySet()) {
                    String key = entry.getKey();
                    AnswerItem item = entry.getValue();
                    if (!item.isSubjective()) {
                        QuestionResult qResult = new QuestionResult();
                        qResult.setQuestionId(key);
                        qResult.setUserAnswer(item.getUserAnswer());
                        qResult.setSplitScore(item.getSplitScore());
                        qResult.setUserScore(item.getScore() + "");
                        QuestionItem questionItem = questionItems.get(key);
                        qResult.setRightAnswer(questionItem.getRightAnswer());
                        qResult.setQuesType(questionItem.getQuesType());
                        qResult.setScore(questionItem.getScore());
                        // 状态为4的是答错的题
                        if (item.getAnswerState() == 4) {
                            errorList.add(qResult);
                        }
                        resultList.add(qResult);
                    }
                }
                // 上传做题情况
                ExamUtil2.getInstance().uploadQuestionsInfo(context, pointTest, toQuestionsJson(resultList));
                // 上传错题
                ExamUtil2.getInstance().uploadErrorQuestions(toErrorsJson(
                        errorList, pointTest), pointTest.getBizType() + "");
            }
        }).start();

    }

    /**
     * Returns instance when it is set. Otherwise each call returns a new ExamUtil2 that is not
     * stored, which the two upload methods allow because they keep no state.
     */
    public static ExamUtil2 getInstance() {
        if (instance == null) {
            return new ExamUtil2();
        }
        return instance;
    }

    public static ExamUtil2 instance = null;


    /**
     * 保存考试结果
     *
     * @param context        上下文
     * @param pointTest      考试内容
     * @param questionsInfo  做题情况JSON
     */
    public void uploadQuestionsInfo(Context context, PointTest pointTest, String questionsInfo) {
        // Sent only when connected, with an empty callback, so the response is ignored. The JSON
        // from toQuestionsJson is passed as a single parameter alongside the test's ids.
        if (NetworkUtil.isConnected(context)) {
            BaseRequest request = new ApiRequest<>(ApiUrl.SAVE_POINTTEXT_QZ_RESULT,
                    new RequestCallback<S>() {
                        @Override
                        public void onResponse(Response<S> response) {

                        }
                    }, 1);
            request.getParams().put("testID", pointTest.getTestId());
            request.getParams().put("cwID", pointTest.getCwId());
            request.getParams().put("pointOpenType", pointTest.getPointOpenType());
            request.getParams().put("siteCourseID", pointTest.getSiteCourseId());
            request.getParams().put("questionsInfo", questionsInfo);
            request.execute();
        }
    }

    /**
     * 上传错题信息
     *
     */
    public void uploadErrorQuestions(String errorQuestions, String bizType) {
        // Unlike uploadQuestionsInfo there is no network check. With no wrong answers the request
        // still goes out, carrying {"errors":[]}.
        BaseRequest request = new ApiRequest<>(ApiUrl.SAVE_ERROR_QUESTIONS,
                new RequestCallback<S>() {
                    @Override
                    public void onResponse(Response<S> response) {

                    }
                }, 1);
        request.getParams().put("errorQuestions", errorQuestions);
        request.getParams().put("bizType", bizType);
        request.execute();
    }

    /**
     * Builds {"questions":[...]} with one object per result. If any put throws, the array is never
     * attached and the method returns "{}".
     */
    public static String toQuestionsJson(ArrayList<QuestionResult> questions) {
        JSONObject json = new JSONObject();
        JSONArray questionsArray = new JSONArray();
        try {
            for (QuestionResult question : questions) {
                JSONObject qJsonObject = new JSONObject();
                qJsonObject.put("questionID", question.getQuestionId());
                qJsonObject.put("userAnswer", question.getUserAnswer());
                qJsonObject.put("rightAnswer", question.getRightAnswer());
                qJsonObject.put("userScore", question.getUserScore());
                qJsonObject.put("score", question.getScore());
                qJsonObject.put("splitScore", question.getSplitScore());
                qJsonObject.put("quesType", question.getQuesType());
                questionsArray.put(qJsonObject);
            }
            json.put("questions", questionsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Every entry repeats the test's site course id and uses the test id as recordID. For example,
     * two wrong answers give an "errors" array of two objects differing only in questionID and
     * userAnswer.
     */
    public static String toErrorsJson(ArrayList<QuestionResult> questions,
                                      PointTest pointTest) {
        JSONObject json = new JSONObject();
        JSONArray errorsArray = new JSONArray();
        try {
            for (QuestionResult question : questions) {
                JSONObject qJsonObject = new JSONObject();
                qJsonObject.put("siteCourseID", pointTest.getSiteCourseId());
                qJsonObject.put("questionID", question.getQuestionId());
                qJsonObject.put("userAnswer", question.getUserAnswer());
                qJsonObject.put("recordID", pointTest.getTestId());
                errorsArray.put(qJsonObject);
            }
            json.put("errors", errorsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
