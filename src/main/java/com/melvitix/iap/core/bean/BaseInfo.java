/*
 * Context passed through page parsing; PacketParser sets its baseUrl from the page's BaseUrl so
 * nested buttons, items and floors resolve relative links against it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 
 * 额外描述
 * 
 *
 */
public class BaseInfo implements Serializable {
    private String baseUrl;

    private String version;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String mVersion) {
        this.version = mVersion;
    }
}
