/*
 * Serializable section description with type, column count, row count and background as strings,
 * plus a list of DividePartSubBean cells. Readers must parse the numeric strings themselves;
 * nothing here validates them.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DividePartBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -2131196281939051612L;

    private String Type;
    /**
     * Columns and Row are strings, and no check here ensures they are numeric.
     */
    private String Columns;
    private String Background;
    private String Row;
    /**
     * Null until setList is called; getList returns this same list object, so callers share it.
     */
    private ArrayList<DividePartSubBean> List;
    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getColumns() {
        return Columns;
    }

    public void setColumns(String Columns) {
        this.Columns = Columns;
    }

    public ArrayList<DividePartSubBean> getList() {
        return List;
    }

    public void setList(ArrayList<DividePartSubBean> List) {
        this.List = List;
    }

    public String getRow() {
        return Row;
    }

    public void setRow(String Row) {
        this.Row = Row;
    }
}
