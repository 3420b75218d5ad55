/*
 * One parsed page: its URL, base URL and next-page URL, optional left and right title-bar buttons,
 * and a list of content entries. PacketParser.parsePagerPacket fills it, and any part it could not
 * find stays null.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面模型类
 * 
 *
 */
public class PagerPacket extends BaseBean implements Serializable {

    private static final long serialVersionUID = -6773111350624758701L;

    private String pageId;

    /**
     * Shadows BaseBean's Url. getUrl and setUrl use this field; the base URL has its own.
     */
    private String url;

    private String baseUrl;

    /**
     * Copied raw from NextPageUrl; not resolved against baseUrl.
     */
    private String nextPageUrl;

    /**
     * 左右菜单
     */
    private LeftMenuBean leftMenu;

    private RightMenuBean rightMenu;

    /**
     * Holds whatever FloorDataParser returns for each entry, in array order with nulls dropped;
     * null when the page had neither Contents nor PublisherSearchResult.
     */
    private ArrayList<Object> contents;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public ArrayList<Object> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Object> contents) {
        this.contents = contents;
    }

    public LeftMenuBean getLeftMenu() {
        return leftMenu;
    }

    public void setLeftMenu(LeftMenuBean leftMenu) {
        this.leftMenu = leftMenu;
    }

    public RightMenuBean getRightMenu() {
        return rightMenu;
    }

    public void setRightMenu(RightMenuBean rightMenu) {
        this.rightMenu = rightMenu;
    }

    /**
     * True only if the response had a LeftButton key; hasRightMenu works the same way with
     * RightButton.
     */
    public boolean hasLeftMenu() {
        return this.leftMenu != null;
    }

    public boolean hasRightMenu() {
        return this.rightMenu != null;
    }

}
