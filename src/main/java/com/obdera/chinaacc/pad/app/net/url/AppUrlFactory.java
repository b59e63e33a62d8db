/*
 * Turns a UrlKey into request addresses and signed parameter maps, reading both from loaded
 * configuration. buildUrl joins the courseapi base with a per-key path property and appends the
 * map from buildParams, while buildPostUrl returns only the bare address for Modify_UserData.
 * buildParams signs each map with a pkey, the MD5 of a fixed concatenation of fields. The static
 * properties are loaded only inside getInstance, so the first instance must come from there before
 * any build call.
 */
package com.obdera.chinaacc.pad.app.net.url;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.holder.RequestHolder;
import com.obdera.framework.config.SiteConfig;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.url.BaseUrlFactory;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class AppUrlFactory extends BaseUrlFactory {

    /**
     * Shared instance, set both by the constructor and by getInstance.
     */
    private static AppUrlFactory instance;
    /**
     * Configuration read once from ConfigLoader in getInstance; every path and key lookup below
     * reads it.
     */
    private static Properties properties;

    /**
     * Records itself as the shared instance, so a later getInstance returns this object without
     * loading properties.
     */
    public AppUrlFactory() {
        super();
        instance = this;
    }

    /**
     * Synchronized so that two threads cannot both see null and each create an instance and load
     * properties.
     */
    public static synchronized AppUrlFactory getInstance() {
        if (instance == null) {
            instance = new AppUrlFactory();
            properties = ConfigLoader.getInstance().getProperties();
        }
        return instance;
    }

    public String buildUrl(BaseUrlKey item) {
        // A key that is not a UrlKey fails here with ClassCastException. Modify_UserData has no
        // case below, so its url stays empty and only the parameters are appended.
        UrlKey key = (UrlKey) item;
        String url = "";
        switch (key) {
            // 获取私钥
            case PRIVATE_KEY:
                // The address is the courseapi base followed by a path property, e.g. base "b" and
                // path "p" give "bp"; a missing property puts the text null in its place.
                url = properties.getProperty("courseapi")
                        + properties.getProperty("SPLASH_PRIVATE_KEY");
                break;
            // 获取用户资料信息
            case UserData:
						url = properties.getProperty("courseapi") + properties.getProperty("USER_DATA");
                break;
            //上传头像
            case User_Load:
                url = properties.getProperty("courseapi") + properties.getProperty("USER_UPLOAD_INFO");
                break;
            //提交学员登录次数
            case USER_LOGIN_TIMES:
                url = properties.getProperty("courseapi") + properties.getProperty("USER_LOGIN_TIMES");
                break;
            //获取地区信息
            case Get_AreaInfo:
                url = properties.getProperty("courseapi") + properties.getProperty("GET_AREAINFO");
                break;
            case USER_OUT_LOGIN://退出登录
                url = properties.getProperty("courseapi")
                        + properties.getProperty("USER_LOGIN_OUT");
                break;
            //获取短信验证码
            case VERIFICATION_CODE:
                url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
                        + ConfigLoader.getInstance().getProperties().getProperty("USER_GET_VERTIFYCODE");
                break;
            //获取替换https的主机名
            case Get_Allow_domain:
                // Unlike the other cases, this property is the whole address, with no courseapi
                // prefix.
                url = properties.getProperty("GET_ALLOW_DOMAIN");
                break;
        }
        // Parameters are rebuilt on every call, so each URL carries a fresh random value and time
        // stamp.
        String lastUrl = StringUtil.buildUrl(url, buildParams(item));
        // 只记录不带参数的地址，避免密钥和密码进入日志
        Logger.log("AppUrlFactory", key.name() + " url = " + url);
        return lastUrl;
    }

    public String buildPostUrl(BaseUrlKey item) {
        // Only Modify_UserData yields an address; every other key returns the empty string, and
        // unlike buildUrl no parameters are appended.
        UrlKey key = (UrlKey) item;
        String url = "";
        // For Modify_UserData the holder must be set and must hold a UserInfo; otherwise getData
        // throws NullPointerException or the cast fails.
        RequestHolder holder = key.holder;
        switch (key) {
            // 修改用户信息
            case Modify_UserData:
                UserInfo userInfo = (UserInfo) holder.getData();
                // 新旧密码都为空时修改资料，否则修改密码
                url = TextUtils.isEmpty(userInfo.getOldPassword()) && TextUtils.isEmpty(userInfo.getNewPassword())
                        ? properties.getProperty("courseapi") + properties.getProperty("MODIFY_USER_DATA")
                        : properties.getProperty("courseapi") + properties.getProperty("MODIFY_USER_PASSWORD");
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Every map starts with random and platformSource, and each case then adds its own fields and
     * a pkey. Because the pkey digests values joined in a fixed order, changing or reordering any
     * part gives a different digest. Every UrlKey constant has a case here.
     */
    public Map<String, String> buildParams(BaseUrlKey item) {
        // 准备参数列表
        UrlKey key = (UrlKey) item;
        //参数基类
        Map<String, String> params = new HashMap<String, String>();
        //平台来源
        String platformSource = "7";
        //用户ID
        String uid = UserSession.getUid();
        // The time is taken once per call, so the value hashed into pkey and the value sent as
        // time are identical.
        String time = DateUtil.format(new Date());//token生成时间
        // Overwritten below with the app's version name, which is both sent as version and hashed
        // into pkey.
        String apiVersion = "";
        // Read only by the Modify_UserData case.
        RequestHolder holder = key.holder;
        AppUtil.getVersionCode(BaseApplication.appContext);
        //获取api版本号
        apiVersion = AppUtil.getVersionName(BaseApplication.appContext);
        //获得不同的私钥
        String updateKey = AppConfig.getInstance().getUpdateKey();

        //参数的不同
        params.put("random", String.valueOf(new Random().nextLong()));// 随机数：

        // Together with the random long above, which may be negative, e.g. "-42", platformSource
        // "7" is in every map.
        params.put("platformSource", platformSource);
        // The pkey variable declared in the PRIVATE_KEY case stays in scope for the later cases,
        // because a switch body is a single Java scope. Most cases hash updateKey. PRIVATE_KEY
        // hashes SSO_PRIVATE_KEY instead, e.g. "7" + version + time + that key.
        switch (key) {
            // 获取私钥
            case PRIVATE_KEY:
                // 3.1密钥 pkey 由 平台来源；版本号；token生成时间；私钥这四个关键字组成
                String pkey = Md5Util.md5(platformSource + apiVersion + time
                        + properties.getProperty("SSO_PRIVATE_KEY"));
                // 3.2 密钥
                params.put("pkey", pkey);
                // 3.1token生成时间
                params.put("time", time);

                params.put("platformSource", platformSource);
                // 3.3 版本号
                params.put("version", apiVersion);
                break;
            // 获取用户资料信息
            case UserData:
						// The digest order is uid, platform source, version, updateKey, token,
						// then time.
						pkey = Md5Util.md5(uid + platformSource + apiVersion + updateKey
								+ AppConfig.getInstance().getToken() + time);
                // 3.1最后登录时间 ltime
                params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                // 3.2密钥
                params.put("pkey", pkey);
                // 3.3token生成时间
                params.put("time", time);
                // 3.4用户ID
                params.put("userID", uid);
                // 3.5版本号
                params.put("version", apiVersion);
                break;
            //上传头像
            case User_Load:
                // uploadUrl must be put on the key with putParam first. If it is absent, imgurl is
                // null, the digest input contains the text null and imgurl is sent as a null
                // value.
                String imgurl = (String) key.getParams().get("uploadUrl");
                pkey = Md5Util.md5(uid + imgurl + time + updateKey);
                params.put("pkey", pkey);
                params.put("time", time);
                // This case names the user field uid rather than userID and sends no version.
                params.put("uid", uid);
                params.put("imgurl", imgurl);
                break;
           //提交学员登录次数
            case USER_LOGIN_TIMES:
						// Same field order as UserData, with the PERSONAL_KEY3 property in place
						// of updateKey.
						pkey = Md5Util.md5(uid + platformSource + apiVersion + properties.getProperty("PERSONAL_KEY3")
								+ AppConfig.getInstance().getToken() + time);
               //最后登录时间
                params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                // 3.2密钥
                params.put("pkey", pkey);
                // 3.3用户ID
                params.put("userID", uid);
                // 3.3token生成时间
                params.put("time", time);
                // 3.3平台来源
                params.put("platformSource", platformSource);
                // 3.4 版本号
                params.put("version", apiVersion);
                break;
            //获取地区信息
            case Get_AreaInfo:
                // Neither uid nor token enters this digest, and no userID is sent.
                pkey = Md5Util.md5(platformSource + apiVersion + time + updateKey);
                // 3.1密钥 pkey 由 平台来源；版本号；token生成时间；私钥这四个关键字组成
                params.put("pkey", pkey);
                // 3.1token生成时间
                params.put("time", time);
                // 3.1版本号
                params.put("version", apiVersion);
                break;
                //退出登录
            case USER_OUT_LOGIN:
						// Same digest and same set of sent fields as USER_LOGIN_TIMES; only the
						// address chosen in buildUrl differs.
						pkey = Md5Util.md5(uid + platformSource + apiVersion + properties.getProperty("PERSONAL_KEY3")
								+ AppConfig.getInstance().getToken() + time);
               //密钥 pkey
                params.put("pkey", pkey);
                //用户ID
                params.put("userID", uid);
                // 平台来源
                params.put("platformSource", platformSource);
                //版本号
                params.put("version", apiVersion);
                // 3.2 上次登录时间
                params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                // token生成时间
                params.put("time", time);
                break;
            //获取短信验证码
            case VERIFICATION_CODE:
						// Here the token comes last, after updateKey, and no uid is hashed or
						// sent.
						pkey = Md5Util.md5(platformSource + apiVersion + time + updateKey
								+ AppConfig.getInstance().getToken());
                params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                params.put("type", "1");
                params.put("version", apiVersion);
                params.put("platformSource", platformSource);
                // The phone must have been put on the key beforehand; otherwise a null value is
                // sent.
                params.put("phone", key.getParams().get("phone"));
                params.put("time", time);
                params.put("pkey", pkey);
                break;
            //获取替换https的主机名
            case Get_Allow_domain:
                // siteId leads this digest, which ends with a fixed literal instead of a
                // configured key.
                String siteId = SiteConfig.getSiteId();
                pkey = Md5Util.md5(siteId + platformSource + apiVersion + time + AppConfig.getInstance().getToken() + "YOUR_ALLOW_DOMAIN_KEY");
                params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                params.put("pkey", pkey);
                params.put("time", time);
                params.put("userID", uid);
                params.put("version", apiVersion);
                params.put("siteID", siteId);
                break;
            // 修改用户信息
            case Modify_UserData:
                // Uses the same empty-password test as buildPostUrl, so the address and the
                // parameters pick the same branch for the same holder data.
                UserInfo userInfo = (UserInfo) holder.getData();
                // 新旧密码都为空时修改资料
                if (TextUtils.isEmpty(userInfo.getOldPassword()) && TextUtils.isEmpty(userInfo.getNewPassword())) {
							pkey = Md5Util.md5(uid + platformSource + apiVersion + time + updateKey + AppConfig.getInstance().getToken());
                    params.put("pkey", pkey);
                    params.put("userID", uid);
                    params.put("version", apiVersion);
                    params.put("time", time);
                    params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                    String iconUrl = userInfo.getIconUrl();
                    // Each profile field is sent only when non-empty, so a blank field is left out
                    // rather than sent empty; none of these fields enters the pkey.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        params.put("iconUrl", iconUrl);
                    }
                    String nickName = userInfo.getNickName();
                    if (!TextUtils.isEmpty(nickName)) {
                        params.put("nickName", nickName);
                    }
                    String sex = userInfo.getSex();
                    if (!TextUtils.isEmpty(sex)) {
                        params.put("sex", sex);
                    }
                    String province = userInfo.getProvince();
                    if (!TextUtils.isEmpty(province)) {
                        params.put("province", province);
                    }
                    String city = userInfo.getCity();
                    if (!TextUtils.isEmpty(city)) {
                        params.put("city", city);
                    }
                    String birthday = userInfo.getBirthday();
                    if (!TextUtils.isEmpty(birthday)) {
                        params.put("birthday", birthday);
                    }
                    String fullName = userInfo.getFullName();
                    if (!TextUtils.isEmpty(fullName)) {
                        params.put("fullName", fullName);
                    }
                    String mobilePhone = userInfo.getMobilePhone();
                    if (!TextUtils.isEmpty(mobilePhone)) {
                        params.put("mobilePhone", mobilePhone);
                    }
                    String email = userInfo.getEmail();
                    if (!TextUtils.isEmpty(email)) {
                        params.put("email", email);
                    }
                    String sign = userInfo.getSign();
                    if (!TextUtils.isEmpty(sign)) {
                        params.put("sign", sign);
                    }
                } else {
                    // 1 修改密码
                    // 2 生成密码修改pkey
                    // 2.1 新密码
                    String newPwd = userInfo.getNewPassword();
                    // 2.2 旧密码
                    String oldPwd = userInfo.getOldPassword();
                    // 2.3 登录名
                    String userName = UserSession.getUserName();
                    // 2.4 pkey
                    pkey = Md5Util.md5(uid + userName + newPwd + platformSource + apiVersion + time + updateKey
                            + AppConfig.getInstance().getToken());
                    // 3参数列表
                    // 移除平台来源ID
                    params.remove("platformSource");
                    // The password digest covers uid, user name and new password but not the old
                    // password. platformSource is removed and put back with the same value.
                    params.put("ltime", AppConfig.getInstance().getLastLoginTime());
                    // 3.1平台来源ID
                    params.put("platformSource", platformSource);
                    // 3.2密钥
                    params.put("pkey", pkey);
                    // 3.3token生成时间
                    params.put("time", time);
                    // 3.4用户ID
                    params.put("userID", uid);
                    // 3.5登录名
                    params.put("username", userName);
                    // 3.6新密码
                    params.put("newpassword", newPwd);
                    // 3.7旧密码
                    params.put("oldpassword", oldPwd);
                    // 3.8版本号
                    params.put("version", apiVersion);
                    // 3.9随机数
                    params.put("random", String.valueOf(new Random().nextLong()));// 随机数：
                }
                // random was replaced just above, so the value drawn at the start of the method is
                // not sent for password changes.
                break;
        }
        // A new map is built on each call; nothing is cached.
        return params;
    }

}
