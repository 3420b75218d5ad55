/*
 * Serializable record of three strings, an id, a title and a type, with plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class CustomFloorBean extends BaseBean implements Serializable {
    /**
     * Explicit serialVersionUID, so Java does not recompute the stream identity from the class
     * shape when fields change.
     */
    private static final long serialVersionUID = -8686250442258360425L;
    private String Id;
    private String Title;
    private String Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}
