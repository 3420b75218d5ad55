/*
 * Mutable record for one row of a card list: card type and number, bind and card state flags, a
 * pay sequence, updater, creation and update fields, the owning user id and an int image id. Its
 * accessors use lowercase names after get and set and contain no logic.
 */
package com.melvitix.iap.bean;

/**
 * 列表呈现信息
 */
public class CardNoList {

    private String cardType;
    private String cardNo;
    /**
     * Boxed Booleans, so both flags are null rather than false until set, and auto-unboxing a null
     * one throws NullPointerException.
     */
    private Boolean bindState;
    private Boolean cardState;
    /**
     * The pay sequence and the time fields are plain strings, stored with no parsing or format
     * check.
     */
    private String paySequence;
    private String updateerId;
    private String updateerName;
    private String createTime;
    private String updateTime;
    private String userId;
    /**
     * Primitive int, so it reads 0 until setimageId is called.
     */
    private int imageId;

    public int getimageId() {
        return imageId;
    }

    public void setimageId(int id) {
        this.imageId = id;
    }

    public String getcardNo() {
        return cardNo;
    }

    public void setcardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getcardType() {
        return cardType;
    }

    public void setcardType(String cardType) {
        this.cardType = cardType;
    }

    public String getuserId() {
        return userId;
    }

    /**
     * The parameter is named cardName, and its value is stored as userId.
     */
    public void setuserId(String cardName) {
        this.userId = cardName;
    }

    public Boolean getbindState() {
        return bindState;
    }

    public void setbindState(Boolean state) {
        this.bindState = state;
    }

    public Boolean getcardState() {
        return cardState;
    }

    /**
     * Stores the showState argument as cardState.
     */
    public void setcardState(Boolean showState) {
        this.cardState = showState;
    }

    public String getpaySequence() {
        return paySequence;
    }

    /**
     * Stores the payNum argument as paySequence.
     */
    public void setpaySequence(String payNum) {
        this.paySequence = payNum;
    }

    public String getupdateerId() {
        return updateerId;
    }

    public void setupdateerId(String updateerId) {
        this.updateerId = updateerId;
    }

    public String getupdateerName() {
        return updateerName;
    }

    public void setupdateerName(String updateerName) {
        this.updateerName = updateerName;
    }

    public String getcreateTime() {
        return createTime;
    }

    public void setcreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getupdateTime() {
        return updateTime;
    }

    public void setupdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
