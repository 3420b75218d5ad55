/*
 * Result of an update check, filled by PacketParser.parseUpdateInfo: version id and name, download
 * URL, hint text and two update flags. Every field is a String and stays null when the server
 * omitted its key.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 更新实体类
 * 
 *
 */
public class UpdateInfo implements Serializable {

    private String clientVersionId;

    private String clientVersionName;

    /**
     * Copied as given; unlike image URLs it is not resolved against a base URL.
     */
    private String clientVersionUrl;

    /**
     * Kept as the raw string from ForceUpdate; turning it into a boolean is left to callers.
     */
    private String forceUpdate;

    private String clientUpdate;
    
    private String hintMessage;
    
    public String getClientVersionId() {
        return clientVersionId;
    }

    public void setClientVersionId(String clientVersionId) {
        this.clientVersionId = clientVersionId;
    }

    public String getClientVersionName() {
        return clientVersionName;
    }

    public void setClientVersionName(String clientVersionName) {
        this.clientVersionName = clientVersionName;
    }

    public String getClientVersionUrl() {
        return clientVersionUrl;
    }

    public void setClientVersionUrl(String clientVersionUrl) {
        this.clientVersionUrl = clientVersionUrl;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getClientUpdate() {
        return clientUpdate;
    }

    public void setClientUpdate(String clientUpdate) {
        this.clientUpdate = clientUpdate;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }
}
