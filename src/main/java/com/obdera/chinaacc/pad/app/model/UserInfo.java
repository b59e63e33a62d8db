/*
 * Holds the user's profile as plain string fields, with fullCount the only number. Several getters
 * read the same field under a second name, so either name gives the same value. The two password
 * fields carry a password change.
 */
package com.obdera.chinaacc.pad.app.model;

/**
 * The user's profile, as the server gives it and as a change to it is sent.
 */
public class UserInfo {

	/**
	 * Read as well by getAvatarUrl.
	 */
	private String iconUrl;
	private String nickName;
	/**
	 * Read as well by getGender.
	 */
	private String sex;
	private String province;
	private String city;
	private String birthday;
	private String fullName;
	/**
	 * Read as well by getPhone.
	 */
	private String mobilePhone;
	private String email;
	/**
	 * Read as well by getSignature.
	 */
	private String sign;
	/**
	 * Read only through getArea, which returns it as the area shown.
	 */
	private String address;
	private String realName;
	private int fullCount;
	/**
	 * Used with newPassword for a password change; both stay null unless set.
	 */
	private String oldPassword;
	private String newPassword;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAvatarUrl() {
		return iconUrl;
	}

	public String getGender() {
		return sex;
	}

	public String getPhone() {
		return mobilePhone;
	}

	public String getSignature() {
		return sign;
	}

	/** The area shown: the province and city names. */
	public String getArea() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/** How complete the profile is, in percent. */
	public int getFullCount() {
		return fullCount;
	}

	public void setFullCount(int fullCount) {
		this.fullCount = fullCount;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
