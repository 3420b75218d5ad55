/*
 * Serializable holder for a user's profile: id, login name, real name, phone, email, department,
 * job title and avatar URL. Every field is a String with a plain getter and setter, and nothing is
 * validated or normalized.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 用户模型类
 * 
 *
 */
public class UserBean implements Serializable {
    private String userId;// 用户id

    private String userName;// 用户名称

    private String realName;// 真实姓名

    /**
     * Stored as text, so leading zeros and a '+' prefix are kept exactly.
     */
    private String phone;// 电话号码

    private String email;// 邮箱

    private String department;// 部门

    private String title;// 职务

    /**
     * Stored as given; no base URL is applied here, unlike the URLs PacketParser resolves for
     * other beans.
     */
    private String avatarUrl;// 头像地址

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
