/*
 * Holds a user's profile as strings (names, ids, phone, privacy notice, last login time, bind
 * flag, birth date, login count, bind count and a sequence value) through plain getters and
 * setters with no checks.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean extends BaseBean implements Serializable{
    //	    userName:  string     姓名
    //	    cifName: string        用户名
    //	    userId:    string     用户ID
    //	    cifNo:     string     Cif编号
    //	    mobilePhone: string   手机号码
    //	    secretNotice: string  隐私声明
    //	    lastLoginTime: string 最近登录时间
    //	    isNeedBind: string    是否需要绑定手机号码
	private String userName;
	private String cifName;
	private String userId;
	private String cifNo;
	private String mobilePhone;
	/**
	 * Accessed through getSecreNotice and setSecreNotice, matching the field name as written.
	 */
	private String secreNotice;
	private String lastLoginTime;
	/**
	 * The only field here starting with a capital letter; its accessors are getIsNeedBind and
	 * setIsNeedBind. It is a string, so callers compare its text themselves.
	 */
	private String IsNeedBind;
	private String birthDate;
	/**
	 * Counts are kept as strings, so any arithmetic on loginTimes or bindCount needs parsing
	 * first, and non-numeric text would fail there.
	 */
	private String loginTimes;
	private String bindCount;
	private String userSeq;

	public String getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(String userSeq) {
		this.userSeq = userSeq;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getCifName() {
		return cifName;
	}

	public String getCifNo() {
		return cifNo;
	}

	public String getIsNeedBind() {
		return IsNeedBind;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getSecreNotice() {
		return secreNotice;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setCifName(String cifName) {
		this.cifName = cifName;
	}

	public void setCifNo(String cifNo) {
		this.cifNo = cifNo;
	}

	public void setIsNeedBind(String isNeedBind) {
		IsNeedBind = isNeedBind;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setSecreNotice(String secreNotice) {
		this.secreNotice = secreNotice;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(String loginTimes) {
		this.loginTimes = loginTimes;
	}

	public String getBindCount() {
		return bindCount;
	}

	public void setBindCount(String bindCount) {
		this.bindCount = bindCount;
	}

	/**
	 * Only delegates to BaseBean's toString; this override adds none of this class's fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
