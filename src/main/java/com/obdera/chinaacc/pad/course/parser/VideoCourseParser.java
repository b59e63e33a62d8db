/*
 * Parses a video-course response into CourseGroups, merging per-course play progress from
 * "videoList" into the courses from "cwList". Progress values are rounded and keyed by course id
 * first. Each course entry is then built, matched against that progress map, and saved through
 * several CourseStore calls. When the store has no groups for the subject and user, the result is
 * built in memory instead. Registered users get groups by course title through groupByCourse, and
 * visitors get a single group holding every listed course. formatDate normalises the course end
 * date before it is stored.
 */
package com.obdera.chinaacc.pad.course.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.cache.CacheWriter;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.parser.BaseJsonParser;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCourseParser extends BaseJsonParser<CourseGroup> {
    @Override
    public List<CourseGroup> parse(RequestCallback<CourseGroup> callback, String data) {
        Map<String, String> titles = new HashMap<String, String>();
        List<Course> courses = new ArrayList<Course>();
        String eduSubjectID = UserSession.getDefaultEduSubjectId();
        String uid = UserSession.getDefaultUid();
        // Maps course id to progress rounded to two decimals; entries are removed as courses claim
        // them, so each progress value is applied at most once.
        Map<String, Double> progresses = new HashMap<String, Double>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsObj = new JSONObject(data);
                if (jsObj.has("code") && "1".equals(jsObj.getString("code"))) {
                    // The cache key uses the session default subject id, because the response's
                    // "edusubjectID" is only read further down.
                    CacheWriter.save(eduSubjectID + UserSession.getCacheSuffix(), data);

                    JSONArray progressArray = jsObj.optJSONArray("videoList");
                    if (progressArray != null) {
                        int length = progressArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject progressObj = progressArray.optJSONObject(i);
                            // Entries whose course id is empty or the literal string "null" are
                            // ignored.
                            String cwId = progressObj.optString("cwid").trim();
                            if (!TextUtils.isEmpty(cwId) && !"null".equals(cwId)) {
                                Double progress = progressObj.optDouble("thisProgress");
                                // format
                                DecimalFormat df = new DecimalFormat("0.00");
                                try {
                                    // Rounds through a "0.00" pattern, e.g. 0.456 formats to
                                    // "0.46" and parses back to 0.46; if the formatted text cannot
                                    // be parsed, the unrounded value is kept.
                                    progress = Double.parseDouble(df.format(progress));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // When the same course id appears more than once, the first
                                // progress value wins.
                                if (!progresses.containsKey(cwId)) {
                                    progresses.put(cwId, progress);
                                }
                            }
                        }
                    }

                    if (jsObj.has("cwList")) {
                        // Subject id and uid from the response override the session defaults, but
                        // an empty value falls back to the default again.
                        if (jsObj.has("edusubjectID")) {
                            eduSubjectID = jsObj.getString("edusubjectID");
                        }
                        if (TextUtils.isEmpty(eduSubjectID)) {
                            eduSubjectID = UserSession.getDefaultEduSubjectId();
                        }
                        if (jsObj.has("uid")) {
                            uid = jsObj.getString("uid");
                        }
                        if (TextUtils.isEmpty(uid)) {
                            uid = UserSession.getDefaultUid();
                        }
                        // Records the resolved user–subject pairing before any course is stored.
                        CourseStore.saveUserEduSubject(uid, eduSubjectID);

                        JSONArray ja = jsObj.optJSONArray("cwList");
                        int length = ja.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject qsObj = ja.getJSONObject(i);
                            Course course = new Course();
                            String cwid = qsObj.optString("cwID", "");

                            if (cwid != null) {
                                cwid = cwid.trim();
                            }
                            String updateTime = qsObj.optString("updateTime", "");
                            String url = qsObj.optString("cwareUrl", "");
                            String mobileOpen = qsObj.optString("mobileCourseOpen", "");
                            String cwareName = qsObj.optString("cwareName", "");
                            // 富文本格式
                            try {
                                cwareName = Html.fromHtml(cwareName).toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            course.setName(cwareName);
                            course.setUrl(url);
                            course.setBoardId(qsObj.optString("boardID", ""));
                            course.setImg(qsObj.optString("cwareImg", ""));
                            course.setUpdateTime(updateTime);
                            course.setClassName(qsObj.optString("cwareClassName", ""));
                            course.setMobileOpen(mobileOpen);
                            course.setYearName(qsObj.optString("cYearName", ""));
                            course.setOpenExplain(qsObj.optString("courseOpenExplain", ""));
                            course.setPrompt(qsObj.optString("prompt", ""));
                            course.setOpenTime(qsObj.optString("openTime", ""));
                            course.setMobileTitle(qsObj.optString("mobileTitle", ""));
                            course.setHomeShowYear(qsObj.optString("homeShowYear", "1"));

                            course.setCwareTitle(qsObj.optString("cwareTitle", ""));
                            String title = course.getCwareTitle();
                            if (!TextUtils.isEmpty(title) && !"null".equals(title)
                                    && !titles.containsKey(title)) {
                                titles.put(title, title);
                            }
                            course.setWareId(qsObj.optString("cwareID", ""));
                            course.setCwId(cwid);
                            course.setClassId(qsObj.optString("cwareClassID", ""));
                            String teacher = qsObj.optString("teacherName", "");
                            if (TextUtils.isEmpty(teacher)) {
                                teacher = "网校名师";
                            }
                            course.setTeacher(teacher);
                            int downLoad = 0;
                            // Only the exact string "Y" marks a course as downloadable (1); any
                            // other value, including a missing one, gives 0.
                            if ("Y".equals(qsObj.optString("downLoad"))) {
                                downLoad = 1;
                            }
                            course.setDownLoad(downLoad);
                            course.setDateEnd(qsObj.optString("dateEnd"));
                            int specialFlag = qsObj.optInt("specialFlag");
                            course.setSpecialFlag(specialFlag);
                            course.setMobileClass(qsObj.optInt("isMobileClass"));
                            course.setClassOrder(qsObj.optInt("classOrder"));

                            // specialFlag 为 2 的课程不加入列表
                            if (specialFlag != 2) {
                                courses.add(course);
                            }

                            // 取出该课程的进度，匹配后从集合中移除
                            if (progresses != null && !progresses.isEmpty()) {
                                // Scans the map for an entry whose key equals this course id. On a
                                // match it copies the value and removes the entry, so a later
                                // course with the same id gets no progress. A course with no match
                                // keeps whatever progress Course starts with.
                                Set<Map.Entry<String, Double>> progressSet = progresses.entrySet();
                                Iterator<Map.Entry<String, Double>> iterator = progressSet.iterator();
                                Map.Entry<String, Double> single;
                                while (iterator.hasNext()) {
                                    single = iterator.next();
                                    if (single.getKey().equals(course.getCwId())) {
                                        course.setProgress(Double.valueOf(single.getValue()).doubleValue());
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }

                            course.setEduSubjectId(eduSubjectID);
                            CourseStore.saveCourse(eduSubjectID, course);
                            CourseStore.saveCourse(course);
                            // The end date goes through formatDate, so a parsable date is stored
                            // as "yyyy-MM-dd HH:mm:ss", otherwise as received.
                            CourseStore.saveVideoCourse(uid, eduSubjectID, cwid, updateTime, mobileOpen,
                                    formatDate(course.getDateEnd()), course.getClassId());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a non-object array entry, ends parsing here; courses stored
                // before it remain stored and the in-memory list stays partial.
                e.printStackTrace();
            }
        }

        // Stored groups for this subject and user take priority; the parsed list is only used when
        // this returns null or empty.
        List<CourseGroup> groups = CourseStore.getGroups(eduSubjectID, uid);
        if (groups == null || groups.isEmpty()) {
            if (!UserSession.isVisitor()) {
                groups = groupByCourse(titles, courses);
            } else {
                // Visitors get no title grouping: one group under a fixed label holding every
                // non-excluded course, or an empty list when there are none.
                groups = new ArrayList<CourseGroup>();
                if (courses != null && !courses.isEmpty()) {
                    CourseGroup courseGroup = new CourseGroup();
                    courseGroup.setKey("视频");
                    courseGroup.setCourses(courses);
                    groups.add(courseGroup);
                }
            }
        }
        return groups;
    }

    /**
     * Converts a date written in the English default Date.toString layout (day name, month name,
     * time, zone, year) to "yyyy-MM-dd HH:mm:ss". On a ParseException the input string is returned
     * unchanged.
     */
    public static String formatDate(String dt) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            Date date = formatter.parse(dt);
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dt = formatter.format(date);
        } catch (ParseException e) {
        }
        return dt;
    }

    /**
     * Builds one group per title key, holding the courses whose cwareTitle equals that key. Each
     * course lands in at most one group, and courses matching no key are dropped. Keys that match
     * no course produce no group. Null or empty input gives an empty list.
     */
    public static List<CourseGroup> groupByCourse(Map<String, String> titles, List<Course> courses) {
        List<CourseGroup> groups = new ArrayList<CourseGroup>();

        if (titles != null && !titles.isEmpty() && courses != null && !courses.isEmpty()) {
            // The copy-on-write list lets a matched course be removed while it is being iterated.
            // The for-each iterates a snapshot, so removal does not disturb the current pass, but
            // later title passes no longer see already grouped courses.
            CopyOnWriteArrayList<Course> tempCoures = new CopyOnWriteArrayList<Course>(courses);
            for (Map.Entry<String, String> entry : titles.entrySet()) {
                String key = entry.getKey();
                CourseGroup g = new CourseGroup();
                List<Course> cours = new ArrayList<Course>();
                g.setKey(key);
                for (Course c : tempCoures) {
                    if (key.equals(c.getCwareTitle())) {
                        cours.add(c);
                        tempCoures.remove(c);
                    }
                }
                if (!cours.isEmpty()) {
                    g.setCourses(cours);
                    groups.add(g);
                }
            }
        }
        // Negating compareTo sorts keys in descending order, e.g. keys "A", "C", "B" come out as
        // "C", "B", "A".
        Collections.sort(groups, new Comparator<CourseGroup>() {
            @Override
            public int compare(CourseGroup lhs, CourseGroup rhs) {
                return -(lhs.getKey().compareTo(rhs.getKey()));
            }
        });

        return groups;
    }
}
