package com.melvitix.iap.bean;

import java.io.Serializable;

/**
 * One month of an account's income and expense, as the chart shows it.
 */
public class IncomeExpendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String Month;
    private String Income;
    private String Expend;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getIncome() {
        return Income;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public String getExpend() {
        return Expend;
    }

    public void setExpend(String expend) {
        Expend = expend;
    }
}
