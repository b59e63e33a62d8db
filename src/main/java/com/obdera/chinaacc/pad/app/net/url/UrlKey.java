/*
 * Names each request the app can make and carries its per-request inputs: a description, a lazily
 * created parameter map filled through putParam, a public RequestHolder and a tag. Each enum
 * constant exists only once, so values put on a constant stay there and are seen by every later
 * use until they are replaced.
 */
package com.obdera.chinaacc.pad.app.net.url;

import com.obdera.chinaacc.pad.app.holder.RequestHolder;
import com.obdera.framework.net.url.BaseUrlKey;

import java.util.HashMap;
import java.util.Map;

/**
 * App内所有的Url请求对应的key
 */
public enum UrlKey implements BaseUrlKey {
    PRIVATE_KEY("获取私钥"), //获取私钥
    UserData("获取用户资料信息"), // 获取用户资料信息
    User_Load("上传头像"), //上传头像
    USER_LOGIN_TIMES("提交学员登录次数"), //提交学员登录次数
    Get_AreaInfo("获取地区信息"), //获取地区信息
    USER_OUT_LOGIN("退出登录"), //退出登录
    Modify_UserData("修改用户信息"), //修改用户信息
    VERIFICATION_CODE("验证码"), //验证码
    Get_Allow_domain("获取替换https的主机名");//获取替换https的主机名

    private UrlKey(String description) {
        this.description = description;
    }

    private String description = "";
    private Map<String, String> params;
    public RequestHolder holder;
    private String tag = "";

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Map<String, String> getParams() {
        // With no parameters yet, a new empty map is returned but not stored, so entries added to
        // it are lost; use putParam.
        return params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public void putParam(String key, String value) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.containsKey(key)) {
                params.remove(key);
            }
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 本Url所对应的唯一标识
     */
    @Override
    public String getTag() {
        return tag;
    }
}
