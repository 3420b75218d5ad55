/*
 * Serializable account record pairing a bank account type code and account number with a list of
 * income and expense entries; toString renders the type as a Chinese label followed by the number.
 */
package com.melvitix.iap.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AccountInfo implements Serializable {

    private String bankACType;
    private String acNo;
    private List<IncomeExpendInfo> incomeExpendlist;

    public String getBankACType() {
        return bankACType;
    }

    public void setBankACType(String bankACType) {
        this.bankACType = bankACType;
    }

    public String getAcNo() {
        return acNo;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public List<IncomeExpendInfo> getIncomeExpendlist() {
        return incomeExpendlist;
    }

    public void setIncomeExpendlist(List<IncomeExpendInfo> incomeExpendlist) {
        this.incomeExpendlist = incomeExpendlist;
    }

    @Override
    public String toString() {
        return this.convertAcType(bankACType) + ": " + acNo;
    }

    /**
     * PDBC maps to the debit card label and PCRC to the 公务卡 label; null, empty and any other code
     * give the unknown card type label, so PDBC with number 123 prints as 借记卡: 123.
     */
    private String convertAcType(String acType) {
        String type = "";
        if (TextUtils.isEmpty(acType)) {
            type = "未知卡类型";
        } else if ("PDBC".equals(acType)) {
            type = "借记卡";
        } else if ("PCRC".equals(acType)) {
            type = "公务卡";
        } else {
            type = "未知卡类型";
        }
        return type;
    }

}
