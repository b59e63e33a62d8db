/*
 * Checks the profile data path below the screens against a Backend: fetching and caching user
 * details, ProfileUpdater changes, ProvinceRepository's server-then-cache loading, two JSON
 * parsers and InputChecker's rules. start stores the backend's key, logs uid 1000 in and seeds two
 * cities. record() clears the shared outcome field and returns a callback that writes it. A test
 * therefore calls record() before each job and waits for outcome to become non-null.
 */
package com.obdera.chinaacc.pad.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.data.parser.PrivateKeyParser;
import com.obdera.chinaacc.pad.app.data.store.UserDataStore;
import com.obdera.chinaacc.pad.app.helper.ProfileUpdater;
import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.net.task.ListTask;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.InputChecker;
import com.obdera.chinaacc.pad.app.util.ProvinceRepository;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import backend.ProfileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Backend backend;
	private ProfileEndpoints server;
	private final Context app = RuntimeEnvironment.getApplication();
	private String outcome;

	/** Records how a job ended: "ok:" and the result, or "fail:" and the message. */
	private <T> ResultCallback<T> record() {
		// Resetting here ensures that a later wait for a non-null outcome waits for the new job,
		// not for a value left from the previous one.
		outcome = null;
		return new ResultCallback<T>() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onSuccess(T result) {
				outcome = "ok:" + result;
			}

			@Override
			public void onFail(String message) {
				outcome = "fail:" + message;
			}
		};
	}

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		server = ProfileEndpoints.current;
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		UserSession.setLogin(true);
		UserSession.setUid("1000");
		UserSession.setUserName("zhang");
		server.addCity("11", "北京", "1101", "海淀");
		server.addCity("12", "天津", "1201", "河西");
	}

	@After
	public void stop() {
		backend.stop();
	}

	@Test
	public void theUsersDetailsAreFetchedCachedAndPatched() {
		server.profile("1000").put("nickName", "小张");
		// The server holds the phone number with a | separator. The user details that
		// UserDataStore keeps return it joined, so 139|12345678 reads as 13912345678.
		server.profile("1000").put("mobilePhone", "139|12345678");
		final List<?>[] got = new List<?>[1];
		new ListTask(UrlKey.UserData, new TaskCallback<UserInfo>() {
			@Override
			public void onResult(TaskResult<UserInfo> result) {
				got[0] = result.getData();
			}
		}).execute();
		Looping.until(() -> got[0] != null);

		assertEquals("小张", ((UserInfo) got[0].get(0)).getNickName());
		assertEquals("13912345678", UserDataStore.getUserInfo().getPhone());
		// saveField changes one field of the stored details, and the next getUserInfo reads the
		// new nickname back.
		UserDataStore.saveField("nickName", "老张");
		assertEquals("老张", UserDataStore.getUserInfo().getNickName());
	}

	@Test
	public void aChangeIsSavedOnTheServerAndABadOneRefused() {
		ResultCallback<ProfileUpdater.Result> callback = record();
		// Type 18 takes one value, the sex. Type 19 takes province id, city id and the two names.
		// In the second call, city 1201 belongs to province 12, not 11, so the server refuses with
		// 地区不存在 and the address stays unset.
		ProfileUpdater.modify(app, 18, new String[] { "女" }, callback);
		Looping.until(() -> outcome != null);
		assertEquals("女", server.profile("1000").get("sex"));

		callback = record();
		ProfileUpdater.modify(app, 19, new String[] { "11", "1201", "北京", "河西" }, callback);
		Looping.until(() -> outcome != null);
		assertEquals("fail:地区不存在", outcome);
		assertNull(server.profile("1000").get("address"));
	}

	@Test
	public void areasComeFromTheServerThenFromTheCache() throws Exception {
		ResultCallback<List<Province>> callback = record();
		// The first load comes from the server. Its outcome is the province list's toString. The
		// second load runs with the backend stopped and still returns the same list, so it is
		// served from the cache.
		ProvinceRepository.loadAreaInfo(app, callback);
		Looping.until(() -> outcome != null);
		assertEquals("ok:[北京, 天津]", outcome);
		assertEquals("河西", ProvinceRepository.areaList.get(1).getCities().get(0).toString());

		backend.stop();
		callback = record();
		ProvinceRepository.loadAreaInfo(app, callback);
		Looping.until(() -> outcome != null);
		assertEquals("ok:[北京, 天津]", outcome);
		// Restarts the backend so that @After has a running backend to stop.
		backend = Backend.start();
	}

	@Test
	public void provincesWithoutCitiesAreLeftOut() {
		// Every area belongs to province 2, so province x has no cities and is dropped, leaving
		// [y].
		List<Province> provinces = AreaInfoParser.parseAreaList("{\"code\":\"1\",\"areaList\":[{\"parentAreaID\":2,\"areaID\":21,"
				+ "\"areaName\":\"a\"}],\"provinceList\":[{\"provinceID\":1,\"provinceName\":\"x\"},{\"provinceID\":2,\"provinceName\":\"y\"}]}");
		assertEquals("[y]", provinces.toString());
	}

	@Test
	public void thePrivateKeyIsReadOnlyFromASuccess() {
		// Only code "1" yields the key. With code "0", the key in the same body is ignored.
		assertEquals("k1", new PrivateKeyParser().parse("{\"code\":\"1\",\"privateKey\":\"k1\"}").getAsString("privateKey"));
		assertNull(new PrivateKeyParser().parse("{\"code\":\"0\",\"privateKey\":\"k1\"}").getAsString("privateKey"));
	}

	private String check(int type, String... input) {
		// Returning outcome straight away relies on checkInput calling the callback before it
		// returns.
		InputChecker.checkInput(type, record(), input);
		return outcome;
	}

	@Test
	public void inputRulesRefuseBadValues() {
		assertEquals("fail:邮箱格式错误", check(12, "zhang@"));
		assertEquals("ok:zhang@example.com", check(12, "zhang@example.com"));
		assertEquals("fail:请输入您的昵称", check(14, ""));
		assertEquals("fail:手机号码格式错误", check(15, "12345"));
		// The input is ten characters repeated three times plus one more, 31 in all, one over the
		// limit of 30.
		assertEquals("fail:内容字数不能大于30个", check(16, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一"));
	}

	@Test
	public void aNewPasswordMustBeLongEnoughDifferentAndFollowTheSavedOne() {
		User saved = new User();
		saved.setUid("1000");
		saved.setUserName("zhang");
		saved.setPassword("secret1");
		// The saved password is secret1. The checks shown run in this order: a new password
		// outside 6 to 15 characters (abc has 3), a wrong old password, a new password equal to
		// the old one. A passing pair returns the new password.
		UserDao.save(saved);

		assertEquals("fail:新密码由6～15位数字或字母组成", check(17, "secret1", "abc"));
		assertEquals("fail:原密码输入错误", check(17, "secret2", "secret3"));
		assertEquals("fail:新密码不能和原密码一致", check(17, "secret1", "secret1"));
		assertEquals("ok:secret9", check(17, "secret1", "secret9"));
	}
}
