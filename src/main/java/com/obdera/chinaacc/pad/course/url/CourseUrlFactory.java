/*
 * Builds request URLs for the course API calls: a base address and an endpoint path from the
 * loaded properties, plus query parameters from getParams. getParams reads the session, app
 * version, current time and app keys, and joins them in a per-call order into text that is hashed
 * into the pkey parameter. Properties are loaded only by getInstance when it creates the first
 * instance, so getUrl depends on getInstance having been called first.
 */
package com.obdera.chinaacc.pad.course.url;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.holder.RequestHolder;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.net.url.BaseUrlFactory;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 课程接口类
 */
public class CourseUrlFactory extends BaseUrlFactory {
	/**
	 * Also assigned by the public constructor, so a directly constructed factory becomes the
	 * shared instance.
	 */
	private static CourseUrlFactory instance;
	private static Properties properties;

	public CourseUrlFactory() {
		instance = this;
	}

	/**
	 * Synchronized so two threads cannot both create the instance and load the properties.
	 */
	public static synchronized CourseUrlFactory getInstance() {
		if (instance == null) {
			instance = new CourseUrlFactory();
			properties = ConfigLoader.getInstance().getProperties();
		}
		return instance;
	}

	public String getUrl(BaseUrlKey urlType) {
		CourseApiType type = (CourseApiType) urlType;
		RequestHolder config = type.config;
		String COURSEURL = "";
		switch (type) {
		case MAJOR_LIST:{
			COURSEURL = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_MAJOR_INTERFACE");
		}
			break;
		case SUBJECT_LIST:{
			COURSEURL = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_MYSUBJECT_INTERFACE");
		}
			break;
		case COURSE_STUDY_INFO:{ // 学习信息接口
			COURSEURL = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_GETUSERSTUDYINFO");
		}
			break;
		case CWARE:{ //已购买的课件的接口
			COURSEURL = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_CWARE_INTERFACE");
		}
			break;
		case CWARE_FREE:{ //免费课件的接口
			COURSEURL = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_SUBJECT_INTERFACE");
		}
			break;
		// No break here; control falls into default, which only breaks.
		case VIDEO_LIST:{ //章节列表接口
			COURSEURL = properties.getProperty("courseapi") + properties.getProperty("COURSE_MYVIDEO_INTERFACE");
		}
		default:
			break;
		}
		// Parameters are rebuilt on each call, so time-based and random values differ between
		// calls.
		String url = StringUtil.buildUrl(COURSEURL, getParams(urlType));
		// 只记录接口地址，不记录含会话信息的参数
		Logger.log("CourseUrlFactory",urlType.name() + " COURSEURL = " + COURSEURL);
		return url;
	}

	public Map<String, String> getParams(BaseUrlKey urlType) {
		CourseApiType type = (CourseApiType) urlType;
		Map<String, String> params = new HashMap<String, String>();
		String uid = UserSession.getUid();
		// One timestamp is used both inside the hashed key and as the time parameter, so the two
		// always agree.
		String time = DateUtil.format(new Date());
		String appkey = BaseApplication.appKey;
		String version = AppUtil.getVersionName(BaseApplication.appContext);
		String initKey = AppConfig.getInstance().getInitKey();
		String reqkey = AppConfig.getInstance().getReqKey();
		String ltime = AppConfig.getInstance().getLtime();
		String sid = UserSession.getSid();
		// A fixed digit mixed into the key text: 0 for MAJOR_LIST and 7 for the other cases that
		// use it; for example the MAJOR_LIST key is "0" + time + initKey + reqkey before hashing.
		int randnum = 0;
		switch (type) {
		case MAJOR_LIST:{
			randnum = 0;
			String key = randnum + time + initKey + reqkey;
			key = HashUtil.hash(key);
			ltime = AppConfig.getInstance().getLtime();
			// pkey=randnum---时间戳---键值---验证码
			params.put("ltime", ltime);
			params.put("pkey", key);
			params.put("time", time);
			params.put("uid", "");
			params.put("seltype", "");
			params.put("deviceID", "0");
		}
			break;
		case SUBJECT_LIST:{
			randnum = 7;
			String key = sid + randnum + version + time + reqkey + initKey;
			key = HashUtil.hash(key);
			// Random value per request that is not part of the hashed key.
			params.put("_t", String.valueOf(new Random().nextLong()));
			params.put("appkey", appkey);
			params.put("ltime", ltime);
			params.put("pkey", key);
			params.put("platformSource", "7");
			params.put("time", time);
			params.put("sid", sid);
			params.put("version", version);
		}
			break;
		case COURSE_STUDY_INFO:{
			randnum = 7;
			String p = UserSession.getSubjectId();
			// Each call joins its parts in its own order, and any change in order or content
			// changes the resulting hash.
			String key = uid + p + randnum + version + reqkey + initKey + time;
			key = HashUtil.hash(key);
			params.put("ltime", ltime);
			params.put("pkey", key);
			params.put("subjectID", p);
			params.put("userID", uid);
			params.put("time", time);
			params.put("platformSource", "7");
			params.put("version", version);
		}
			break;
		case CWARE:{
			randnum = 7;
			String eduSubjectID = UserSession.getSubjectId() ;
			String key = sid + eduSubjectID + randnum + version + reqkey + initKey + time;
		    key = HashUtil.hash(key);
			params.put("appkey", appkey);
			params.put("eduSubjectID", eduSubjectID);
			params.put("ltime", ltime);
			params.put("time", time);
			params.put("sid", sid);
			params.put("platformSource", "7");
			params.put("version", version);
			params.put("vflag", "1");
			params.put("fordown","");
			params.put("pkey", key);
		}
			break;
		// This case has no braces, so eduSubjectID and key are visible to the rest of the switch,
		// which is why VIDEO_LIST assigns key without declaring it; the subject id is sent here as
		// courseID.
		case CWARE_FREE:
			randnum = 7;
			String eduSubjectID = UserSession.getSubjectId() ;
			String key = eduSubjectID + randnum + version + time + initKey + reqkey;
			key = HashUtil.hash(key);
			params.put("pkey", key);
			params.put("time", time);
			params.put("courseID", eduSubjectID);
			params.put("platformSource", "7");
			params.put("version", version);
			params.put("ltime", ltime);
			break;
		case VIDEO_LIST:{
			// CwID comes from the enum constant's own map, so the caller must putParam it first;
			// without it cwId is null and appears as "null" in the key text.
			Map<String, String> extras = urlType.getParams();
			String cwId = extras.get("CwID");
			String getType;
			// The session flag selects "2" or "1", and the same value goes into both the key and
			// the getType parameter.
			if (UserSession.isGetTypeTwo()) {
				getType = "2";
			} else {
				getType = "1";
			}
			String username = UserSession.getUserName();
			key = getType + username + cwId + "7" + version + time + initKey + reqkey;
			// Video lists are hashed with hashForVideo instead of hash.
			key = HashUtil.hashForVideo(key);
			params.put("cwID", cwId);
			params.put("freeOpenVersion", "");
			params.put("getType", getType);
			params.put("innerCwareID", "");
			params.put("ltime", AppConfig.getInstance().getLtime());
			params.put("pkey", key);
			params.put("platformSource", "7");
			params.put("time", time);
			params.put("username", username);
			params.put("version", version);
			params.put("cdn", "1");
			params.put("videoType", "0");
			params.put("random", String.valueOf(new Random().nextLong()));
		}
		// VIDEO_LIST has no break and reaches this default, which only breaks.
		default:
			break;
		}
		return params;
	}

}
