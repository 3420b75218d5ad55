/*
 * Serializable article block holding a type string and a list of LeftIconBean items with plain
 * accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields changes it.
 */
public class ArticlesBean extends BaseBean implements Serializable {
    private String Type;
    private ArrayList<LeftIconBean> List;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ArrayList<LeftIconBean> getList() {
        return List;
    }

    public void setList(ArrayList<LeftIconBean> list) {
        List = list;
    }
}
