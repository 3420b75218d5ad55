/*
 * Serializable base for model beans that carry four link fields: Url, AppUrl, FeedUrl and ExtUrl.
 * PacketParser.resolveUrls fills them, storing Url raw and the other three resolved against the
 * page base URL.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 模型基类
 * 
 *
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = -1215550140170312347L;

    private String Url;

    private String AppUrl;

    private String FeedUrl;

    private String ExtUrl;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        this.AppUrl = appUrl;
    }

    public String getFeedUrl() {
        return FeedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.FeedUrl = feedUrl;
    }

    public String getExtUrl() {
        return ExtUrl;
    }

    public void setExtUrl(String extUrl) {
        this.ExtUrl = extUrl;
    }

}
