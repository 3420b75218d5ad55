/*
 * Holds a user's account details as plain strings (name, status, mobile, id, level, invite code,
 * card number, login token, two flags and a base64 image) with one getter and setter per field and
 * no logic between them. Unlike the other beans around it, it neither extends BaseBean nor
 * implements Serializable.
 */
package com.melvitix.iap.bean;

public class LeftUserBean {
	private String UserName;
	private String UserStatus;
	private String Mobile;
	private String UserId;
	private String RealLevel;
	private String InviteCode;
	private String ZytCardNo;
	/**
	 * Kept as an opaque string; this class neither validates it nor clears it.
	 */
	private String LoginToken;
	/**
	 * Both flags are strings rather than booleans, so callers compare their text values
	 * themselves.
	 */
	private String PayPinFlag;
	private String FreePayFlag;
	private String imgBase64;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getRealLevel() {
		return RealLevel;
	}

	public void setRealLevel(String realLevel) {
		RealLevel = realLevel;
	}

	public String getInviteCode() {
		return InviteCode;
	}

	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}

	public String getZytCardNo() {
		return ZytCardNo;
	}

	public void setZytCardNo(String zytCardNo) {
		ZytCardNo = zytCardNo;
	}

	public String getLoginToken() {
		return LoginToken;
	}

	public void setLoginToken(String loginToken) {
		LoginToken = loginToken;
	}

	public String getPayPinFlag() {
		return PayPinFlag;
	}

	public void setPayPinFlag(String payPinFlag) {
		PayPinFlag = payPinFlag;
	}

	public String getFreePayFlag() {
		return FreePayFlag;
	}

	public void setFreePayFlag(String freePayFlag) {
		FreePayFlag = freePayFlag;
	}

	/**
	 * The accessors spell the property in lower case as getimgBase64 and setimgBase64, so callers
	 * must use these exact names.
	 */
	public String getimgBase64() {
		return imgBase64;
	}

	public void setimgBase64(String imgBase64) {
		this.imgBase64 = imgBase64;
	}

	
}
