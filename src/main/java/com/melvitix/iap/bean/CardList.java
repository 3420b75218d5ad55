/*
 * Plain pair of card type and card number, set in the constructor and changeable through
 * lowercase-named accessors; unlike most beans here it is not Serializable.
 */
package com.melvitix.iap.bean;

public class CardList {

    private String cardType;
    private String cardNo;

    public CardList(String cardType, String cardNo) {
        this.cardType = cardType;
        this.cardNo = cardNo;
    }

    public String getcardNo() {
        return cardNo;
    }

    public void setcardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getcardType() {
        return cardType;
    }

    public void setcardType(String cardType) {
        this.cardType = cardType;
    }
}
