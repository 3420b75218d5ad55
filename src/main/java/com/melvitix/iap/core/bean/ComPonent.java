/*
 * Serializable name and value string pair; both fields start null and the setters store values as
 * given.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

public class ComPonent implements Serializable {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
