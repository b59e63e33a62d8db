/*
 * Parses a course-list response whose course array sits inside a decoded "paramValue" JSON string,
 * and builds one Course per entry. Each course is cached raw, saved to CourseStore under the
 * resolved subject id, and its distinct title is collected. The method then returns the groups
 * already stored for that subject. Only when the store has none does it group the parsed courses
 * through VideoCourseParser.groupByCourse.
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
import com.obdera.framework.util.ParamDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListParser extends BaseJsonParser<CourseGroup> {
    @Override
    public List<CourseGroup> parse(RequestCallback<CourseGroup> callback, String string) {
        // Used only as a set of distinct course titles (key and value are the same); it becomes
        // the group keys if stored groups are missing.
        Map<String, String> titles = new HashMap<String, String>();
        List<Course> courses = new ArrayList<Course>();
        // The session default is kept when the response is empty, not code 1, or unparsable, so
        // the final group lookup always has a subject id to query.
        String eduSubjectID = UserSession.getDefaultEduSubjectId();
        try {
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsObj = new JSONObject(string);
                // Only code 1 is parsed; any other code skips caching and storing and goes
                // straight to the stored-group lookup below.
                if (jsObj.optInt("code") == 1) {
                    String pv = jsObj.optString("paramValue");
                    // The real payload is the decoded paramValue; its "courseID", when present and
                    // non-empty, replaces the default subject id for caching, storing and lookup.
                    JSONObject paramObj = new JSONObject(ParamDecoder.decode(pv));
                    if (paramObj.has("courseID")) {
                        eduSubjectID = paramObj.optString("courseID");
                    }
                    if (TextUtils.isEmpty(eduSubjectID)) {
                        eduSubjectID = UserSession.getDefaultEduSubjectId();
                    }
                    // The raw response is cached before the list is read, so it is saved even if a
                    // later entry fails to parse.
                    CacheWriter.save(eduSubjectID + UserSession.getCacheSuffix(), string);
                    JSONArray ja = paramObj.getJSONArray("cwList");
                    int length = ja.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            Course course = new Course();
                            JSONObject qObj = ja.getJSONObject(i);
                            // getString throws on a missing required field; the outer catch then
                            // stops the loop, keeping courses already added and stored but
                            // skipping the rest.
                            String cwid = qObj.getString("cwID");
                            course.setYearName(qObj.getString("cYearName"));
                            course.setCwId(cwid);
                            course.setClassName(qObj.getString("cwareClassName"));
                            course.setClassId(qObj.getString("cwareClassID"));
                            course.setWareId(qObj.getString("cwareID"));
                            if (qObj.has("boardID")) {
                                course.setBoardId(qObj.getString("boardID"));
                            }
                            String cwareName = qObj.optString("cwareName", "");
                            // 富文本格式
                            try {
                                // Course names may carry HTML markup; fromHtml turns them into
                                // plain text, and on failure the raw name is kept.
                                cwareName = Html.fromHtml(cwareName).toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            course.setName(cwareName);
                            course.setImg(qObj.getString("cwareImg"));
                            course.setUrl(qObj.getString("cwareUrl"));
                            course.setMobileOpen(qObj.getString("mobileCourseOpen"));
                            String teacher = qObj.getString("teacherName");
                            if (TextUtils.isEmpty(teacher)) {
                                // An empty teacher name is replaced with a fixed default label.
                                teacher = "网校名师";
                            }
                            course.setTeacher(teacher);
                            course.setOpenExplain(qObj.optString("courseOpenExplain", ""));
                            course.setPrompt(qObj.optString("prompt", ""));
                            course.setOpenTime(qObj.optString("openTime", ""));
                            course.setMobileTitle(qObj.optString("mobileTitle", ""));
                            course.setHomeShowYear(qObj.optString("homeShowYear", "1"));

                            String title = course.getCwareTitle();
                            if (!TextUtils.isEmpty(title) && !"null".equals(title)
                                    && !titles.containsKey(title)) {
                                titles.put(title, title);
                            }
                            courses.add(course);
                            // The course is already in the list, but the subject id is set here
                            // before both store calls so the stored copy carries it.
                            course.setEduSubjectId(eduSubjectID);
                            CourseStore.saveCourse(eduSubjectID, course);
                            CourseStore.saveCourse(course);
                        }
                    }
                } else {
                    jsObj.optString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored groups win over the freshly parsed list; grouping in memory is only a fallback
        // when the store returns null or empty.
        List<CourseGroup> groups = CourseStore.getSubjectGroups(eduSubjectID);
        if (groups == null || groups.isEmpty()) {
            groups = VideoCourseParser.groupByCourse(titles, courses);
        }
        return groups;
    }
}
