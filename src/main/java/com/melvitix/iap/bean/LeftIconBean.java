/*
 * Serializable list item with type, title, subtitle, publish date and image URL, all strings;
 * ArticlesBean holds a list of these.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class LeftIconBean extends BaseBean implements Serializable {
    /**
     * Explicit serialVersionUID, so field changes do not alter the stream identity Java would
     * otherwise derive.
     */
    private static final long serialVersionUID = -7309650413583577114L;

    private String Type;
    private String Title;
    private String SubTitle;
    /**
     * A plain string, returned exactly as set, with no date parsing or format check here.
     */
    private String PublishDate;
    private String ImageUrl;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }
}
