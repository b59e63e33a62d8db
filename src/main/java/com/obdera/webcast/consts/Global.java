package com.obdera.webcast.consts;

/**
 * The live room's shared state: the user, the room's document and its page, the teacher, the
 * screen, and the time spent in the live tab.
 */
public class Global {

	/** The live site's session cookie, kept when a page of it loads. */
	public static String JSESSIONID;
	/** The device, as the live pages are told of it. */
	public static String androidJsonStr;
	public static String userName;
	public static String userNick;
	public static String userId;
	public static String course_code;
	public static String sid;
	/** Seconds spent in the live tab, kept in the sharePreferenceName preferences. */
	public static long useTotalTime;
	public static String sharePreferenceName = "webcast";
	public static int docId;
	public static String docName;
	public static int docPage;
	public static String docUrl;
	/**
	 * screenW is two thirds of the display width, set when the room opens.
	 */
	public static int screenW;
	public static int screenH;
	/**
	 * Set from the room answer: true only when teacherOnline is "1".
	 */
	public static boolean teacher_online;
	public static int onlineNum;
	/** 0 while the class is on a break. */
	public static int classRest = 1;
}
