/*
 * Walks the course home flows end to end, with a fresh backend for each test: choosing a subject,
 * the courses and lectures of the course tab, logging in as a buyer, downloading and playing a
 * lecture, the error views, the year switcher, and papers. start seeds three subjects under two
 * majors, two 2025 courses of s1, one lecture of c2 and one exam paper. It also stores the
 * backend's private key in app_config. Helpers find shown views by type, wait for lists to fill,
 * pick rows, build the main screen from the last started intent, and open the player with a
 * surface.
 */
package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.ShadowSandboxAuthority;
import com.obdera.chinaacc.pad.app.ui.SplashActivity;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqBoardActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.classroom.cwarepackage.download.DownloadManager;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.DownloadsEndpoints;
import backend.ExamsEndpoints;
import backend.SubjectEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class CourseHomeTest {

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// Stored before any screen is built; anErrorAnswerOrNoNetworkShowsTheErrorView overwrites
		// it with another value to get error answers.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		// SubjectEndpoints.current is static state, filled again for each test after the backend
		// starts.
		SubjectEndpoints.current.addSubject("中医", "s1", "中医内科");
		SubjectEndpoints.current.addSubject("中医", "s2", "针灸");
		SubjectEndpoints.current.addSubject("西医", "s3", "外科");
		backend.addCourse("s1", "c1", "2025", "精讲班", "方剂学", "王老师", 0);
		backend.addCourse("s1", "c2", "2025", "冲刺班", "中药学", "李老师", 0);
		// By default c2 has one lecture, v1 in chapter one; some tests add more lectures before
		// building screens.
		DownloadsEndpoints.addLecture("c2", "第一章", "v1", "绪论", true);
		ExamsEndpoints.current.addPaper("s1", "c1", "章节练习", "e1", "11", "第一章", "v1", 0);
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static void find(View view, Class<?> type, List<View> found) {
		// Only shown views count, so lists and texts on hidden pages are skipped; the search goes
		// depth first over the whole subtree.
		if (type.isInstance(view) && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The list in the view, once it has loaded. */
	private static ListView courses(View view) {
		List<View> lists = new ArrayList<View>();
		// The search is repeated on each pass because the list may be created or replaced while
		// loading; the wait ends once a shown list has at least one row.
		Looping.until(() -> {
			lists.clear();
			find(view, ListView.class, lists);
			return !lists.isEmpty() && ((ListView) lists.get(0)).getCount() > 0;
		});
		// The first shown list in tree order is returned, so the view passed in must not hold
		// another shown list before the wanted one.
		return (ListView) lists.get(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The course home's page at index. */
	private static View page(MajorActivity home, int index) {
		// Pager fragments are found by the tag that FragmentPagerAdapter gives them: the switcher
		// prefix, the pager id and the index.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	private static void pick(ListView list, int position) {
		// The row view is built from the adapter and passed with the position as both the position
		// and the id, so item click listeners get a real row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private MainGroupActivity mainScreen() {
		// Takes the intent the previous screen started and builds it, failing if a screen other
		// than the main group screen was started.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainGroupActivity.class, next).setup().get();
	}

	/** Starts the player as the lecture list does, and gives it its surface. */
	private static PlayController play(Intent intent) {
		PlayController player = Robolectric.buildActivity(PlayController.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		// Robolectric never creates a real surface, so each registered callback is told that the
		// surface exists, which lets the player start preparing.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// Runs posted work, so the player has acted on the new surface before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	private static Activity shown(MainGroupActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void aVisitorPicksASubjectOfAMajorAndTheMainScreenShowsItsCoursesLecturesAndExams() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Looping.until(() -> splash.isFinishing());
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView subjects = courses(page(home, 0));
		// Five rows: two major headers and three subjects. Row 0 is the header of the first major,
		// and it is not enabled.
		assertEquals(5, subjects.getCount());
		assertEquals("中医", text(subjects.getAdapter().getView(0, null, subjects), android.R.id.text1));
		assertFalse(subjects.getAdapter().isEnabled(0));
		List<View> texts = new ArrayList<View>();
		find(page(home, 1), TextView.class, texts);
		// Page 1, the bought courses, shows a visitor the login prompt.
		assertEquals(true, texts.stream().anyMatch(t -> "登录后查看已购课程".equals(((TextView) t).getText().toString())));

		// Row 1 is s1, the first subject under the first major; picking it stores the subject in
		// the session and finishes the home screen.
		pick(subjects, 1);
		assertEquals("s1", UserSession.getSubjectId());
		assertEquals("中医内科", UserSession.getSubjectName());
		assertFalse(UserSession.isPurchased());
		assertTrue(home.isFinishing());
		MainGroupActivity main = mainScreen();
		Activity tab = shown(main);
		// The course tab lists both s1 courses; row 0 is c1, with its teacher and class name.
		ListView courses = courses(tab.findViewById(R.id.cware_container));
		assertEquals(2, courses.getCount());
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("王老师", text(row, R.id.teachername));
		assertEquals("精讲班", text(row, R.id.classname));
		// Picking row 1, c2, fills the video container; its first shown text joins the course name
		// with the teacher and the class name.
		pick(courses, 1);
		texts.clear();
		find(tab.findViewById(R.id.video_container), TextView.class, texts);
		assertEquals("中药学\n李老师  冲刺班", ((TextView) texts.get(0)).getText().toString());
		ListView lectures = courses(tab.findViewById(R.id.video_container));
		assertEquals(1, lectures.getCount());
		assertEquals("绪论", lectures.getAdapter().getItem(0));
		// The lecture row starts the player, passing the courseware id and the lecture list as a
		// serializable extra.
		pick(lectures, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		assertEquals("c2", play.getStringExtra("cwID"));
		assertEquals("v1", ((List<LectureItem>) play.getSerializableExtra("videos")).get(0).getVideoId());

		main.findViewById(R.id.main_nav_exam_lay).performClick();
		ListView centers = shown(main).findViewById(R.id.examCenterListView);
		// Waits for more than three rows; row 1 carries the name of the seeded paper.
		Looping.until(() -> centers.getAdapter() != null && centers.getCount() > 3);
		assertEquals("章节练习", centers.getAdapter().getItem(1).toString());
	}

	@Test
	public void aBuyerLogsInFromTheHeaderPicksABoughtSubjectAndItsTabsAndLecturesOpen() {
		String uid = backend.addUser("zhangsan", "secret1");
		// The buyer owns s1 through a subject entry and has c2 marked half done; a second lecture,
		// v2, is added to c2.
		SubjectEndpoints.current.addCourse(uid, "s1", "p1", "中医内科", "");
		backend.setBought(uid, "c2", 0.5);
		DownloadsEndpoints.addLecture("c2", "第一章", "v2", "辨证", false);
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		home.findViewById(R.id.tv_username).performClick();
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_submit).performClick();
		// After login, page 1 lists the user's one bought subject, and the header shows the user
		// name.
		ListView mine = courses(page(home, 1));
		assertEquals(1, mine.getCount());
		assertEquals("zhangsan", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());

		pick(mine, 0);
		assertEquals("s1", UserSession.getSubjectId());
		assertTrue(UserSession.isPurchased());
		MainGroupActivity main = mainScreen();
		Activity tab = shown(main);
		ListView courses = courses(tab.findViewById(R.id.cware_container));
		assertEquals(1, courses.getCount());
		// The progress given to setBought appears on the course item.
		assertEquals(0.5, ((Course) courses.getAdapter().getItem(0)).getProgress(), 1e-9);
		pick(courses, 0);
		ListView lectures = courses(tab.findViewById(R.id.video_container));
		assertEquals(2, lectures.getCount());
		pick(lectures, 1);
		// Every media source reports a 60-second length and a 300 ms preparation delay, so
		// playback can run in simulated time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
		PlayController player = play(shadowOf(app).getNextStartedActivity());
		// After five simulated seconds the progress text must have moved past zero while staying
		// under ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("辨证", ((TextView) player.findViewById(R.id.titleTextView)).getText().toString());
		assertTrue(((TextView) player.findViewById(R.id.progressTextView)).getText().toString().startsWith("00:00:0"));
		assertFalse(((TextView) player.findViewById(R.id.progressTextView)).getText().toString().startsWith("00:00:00"));

		main.findViewById(R.id.main_nav_faq_lay).performClick();
		assertEquals(FaqBoardActivity.class, shown(main).getClass());
		// With a purchase, the download tab opens instead of asking the user to buy, titled with
		// the subject name.
		main.findViewById(R.id.main_nav_download_lay).performClick();
		assertEquals("中医内科 下载课程管理", ((TextView) shown(main).findViewById(R.id.titlebarText)).getText().toString());
	}

	@Test
	public void aBuyerWhoLogsInAtTheDownloadGatePicksTheSubjectAgainOnTheOwnPageAndGetsIn() {
		String uid = backend.addUser("zhangsan", "secret1");
		SubjectEndpoints.current.addCourse(uid, "s1", "p1", "中医内科", "");
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		// The visitor picks s1 (row 1), so the session holds the subject but no purchase.
		pick(courses(page(home, 0)), 1);
		MainGroupActivity main = mainScreen();
		assertEquals("登录", ((TextView) shown(main).findViewById(R.id.tv_username)).getText().toString());
		main.findViewById(R.id.main_nav_download_lay).performClick();
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_submit).performClick();
		// Logging in at the download gate sends the user back to the home screen instead of into
		// the tab.
		Looping.until(() -> UserSession.isLogin());

		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(MajorActivity.class.getName(), again.getComponent().getClassName());
		MajorActivity mine = Robolectric.buildActivity(MajorActivity.class, again).setup().get();
		// The home screen reopens on its bought-courses page, index 1.
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.pager)).getCurrentItem());
		// Picking the bought subject there opens a main screen whose download tab now lets the
		// user in.
		pick(courses(page(mine, 1)), 0);
		main = mainScreen();
		assertEquals("zhangsan", ((TextView) shown(main).findViewById(R.id.tv_username)).getText().toString());
		main.findViewById(R.id.main_nav_download_lay).performClick();
		assertEquals("中医内科 下载课程管理", ((TextView) shown(main).findViewById(R.id.titlebarText)).getText().toString());
	}

	@Test
	public void aLectureOfTheCourseTabDownloadedWithThePlayersButtonIsStoredAndPlaysLocally() {
		// The session is built by hand with a backend session id, so download requests run as user
		// 1001, who bought c2.
		UserSession.setUid("1001");
		UserSession.setSid(backend.session("1001"));
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		UserSession.setMajorId("s1");
		backend.setBought("1001", "c2", 0);
		DownloadsEndpoints.openDownload("c2");
		// Reports a connected Wi-Fi network, so the app sees a Wi-Fi link when the download is
		// requested.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		List<DataSource> played = new ArrayList<DataSource>();
		// Records every data source the player opens; the last entry shows whether playback used
		// the downloaded file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 300);
		});
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		pick(courses(tab.findViewById(R.id.cware_container)), 0);
		ListView lectures = courses(tab.findViewById(R.id.video_container));
		pick(lectures, 0);
		play(shadowOf(tab).getNextStartedActivity()).findViewById(R.id.download_btn).performClick();
		// the service is started once the download is asked for
		Looping.until(() -> shadowOf(app).getNextStartedService() != null);
		// Robolectric only records the start request, so the service is created by hand to run the
		// queued download.
		Robolectric.buildService(DownloadService.class).create();
		// Download state 1 for wc2 and v1, together with an empty queue, is taken as a finished
		// download.
		Looping.until(() -> CourseDownloadUtil.getDownloadState("wc2", "v1") == 1 && DownloadManager.getQueue().isEmpty());
		File file = new File(DownloadStoragePath.getPath() + "/wc2/v1/videofile.mp4");
		// A complete download of the served file is exactly 64 KiB (65536 bytes), stored under
		// wc2/v1.
		assertEquals(64 * 1024, file.length());

		pick(lectures, 0);
		play(shadowOf(tab).getNextStartedActivity());
		// Playing the lecture again must open the local file rather than a network source.
		assertEquals(DataSource.toDataSource(file.getPath()), played.get(played.size() - 1));
	}

	@Test
	public void anErrorAnswerOrNoNetworkShowsTheErrorView() {
		// The backend does not hold this key, so its answers are errors, which the home screen
		// shows as its no-courses text.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", "another").commit();
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		List<View> texts = new ArrayList<View>();
		Looping.until(() -> {
			texts.clear();
			find(home.getWindow().getDecorView(), TextView.class, texts);
			return texts.stream().anyMatch(t -> "暂无课程".equals(((TextView) t).getText().toString()));
		});

		// With no active network, the home screen shows the not-connected text straight away, with
		// no wait.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MajorActivity offline = Robolectric.buildActivity(MajorActivity.class).setup().get();
		texts.clear();
		find(offline.getWindow().getDecorView(), TextView.class, texts);
		assertEquals(true, texts.stream().anyMatch(t -> "网络未连接，请检查网络".equals(((TextView) t).getText().toString())));
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab.findViewById(R.id.main_class_year_left).performClick();
		// Offline, the course tab has no years, so stepping left leaves the year text empty.
		assertEquals("", ((TextView) tab.findViewById(R.id.year)).getText().toString());
	}

	@Test
	public void theCourseTabsYearSwitcherStepsToTheOlderYearsCourseWaresAndBack() {
		UserSession.setMajorId("s1");
		// A 2024 course is added, so the switcher has an older year to step to.
		backend.addCourse("s1", "c3", "2024", "基础班", "中医诊断学", "张老师", 0);
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView courses = courses(tab.findViewById(R.id.cware_container));
		TextView year = tab.findViewById(R.id.year);
		assertEquals("2025", year.getText().toString());
		assertEquals(2, courses.getCount());
		tab.findViewById(R.id.main_class_year_left).performClick();
		assertEquals("2024", year.getText().toString());
		assertEquals("中医诊断学", ((Course) courses.getAdapter().getItem(0)).getName());
		// Stepping left again stays on 2024, the oldest year; stepping right returns to 2025 and
		// its two courses.
		tab.findViewById(R.id.main_class_year_left).performClick();
		assertEquals("2024", year.getText().toString());
		tab.findViewById(R.id.main_class_year_right).performClick();
		assertEquals("2025", year.getText().toString());
		assertEquals(2, courses.getCount());
	}

	/** Waits until the paper screen shows the text. */
	private static void paperShows(PaperActivity screen, String text) {
		// The paper screen's content is a WebView as the first child; the wait ends once HTML
		// containing the text has been loaded with a base URL.
		WebView paper = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		Looping.until(() -> shadowOf(paper).getLastLoadDataWithBaseURL() != null
				&& shadowOf(paper).getLastLoadDataWithBaseURL().data.contains(text));
	}

	@Test
	public void aPaperTappedInTheCourseTabOrReachedInThePlayerOpensItsPaperFromTheSiteOrItsDownload() throws Exception {
		UserSession.setMajorId("s1");
		// A lecture p1 of type 3 is added, so c2's list holds v1 and then p1, which opens as a
		// paper.
		DownloadsEndpoints.addLecture("c2", "第一章", "p1", "章节测试", true).put("type", "3");
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView courses = courses(tab.findViewById(R.id.cware_container));
		pick(courses, 1);
		ListView lectures = courses(tab.findViewById(R.id.video_container));
		pick(lectures, 1);
		Intent paper = shadowOf(tab).getNextStartedActivity();
		assertEquals(PaperActivity.class.getName(), paper.getComponent().getClassName());
		// Without a download path, the paper comes from the backend, whose page holds the handout
		// text for p1.
		paperShows(Robolectric.buildActivity(PaperActivity.class, paper).setup().get(), "handout of p1");
		pick(lectures, 0);
		PlayController player = play(shadowOf(tab).getNextStartedActivity());
		// The player's next button on v1 reaches p1, starts the same paper intent, and finishes
		// the player.
		player.findViewById(R.id.next_btn_layout).performClick();
		// Extras are compared by their string form because Bundle does not override equals.
		assertEquals(paper.getExtras().toString(), shadowOf(player).getNextStartedActivity().getExtras().toString());
		assertTrue(player.isFinishing());

		File downloaded = Files.createTempDirectory("paper").toFile();
		Files.write(new File(downloaded, "paper.html").toPath(), "已下载的试卷".getBytes(StandardCharsets.UTF_8));
		// With downloadPath set, the screen loads paper.html from that folder instead of from the
		// site.
		paper.putExtra("downloadPath", downloaded.getPath());
		paperShows(Robolectric.buildActivity(PaperActivity.class, paper).setup().get(), "已下载的试卷");
	}

}
