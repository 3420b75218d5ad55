/*
 * Holds what one card read yields: the application identifier as uppercase hex, the label text,
 * the card number as hex digits, and a free list of string maps. It carries them between
 * components as a Parcelable. writeToParcel and the CREATOR must agree on field order, because a
 * parcel is read back purely by position.
 */
package com.melvitix.sky.csiinfc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * 读取芯片返回数据
 */
public class BankCardEntity implements Parcelable {
	private String aid ;
	private String cardLabel;
	private String cardNumber;
	/**
	 * The reader never fills this list, so it stays null unless a caller sets it. A null list
	 * survives the parcel round trip as null.
	 */
	private List<Map<String, String>> list ;
	
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	
	public String getCardLabel() {
		return cardLabel;
	}
	public void setCardLabel(String cardLabel) {
		this.cardLabel = cardLabel;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	
	
	public List<Map<String, String>> getList() {
		return list;
	}
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "BackCardEntity [aid=" + aid + ", cardLabel=" + cardLabel
				+ ", cardNumber=" + cardNumber + ", list=" + list + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the three strings and then the list, in this exact order. A new field must be
		// written here and read at the same position in createFromParcel.
		dest.writeString(aid);
		dest.writeString(cardLabel);
		dest.writeString(cardNumber);
		dest.writeList(list);
	}
	
	public static final Parcelable.Creator<BankCardEntity> CREATOR =new Creator() {
		
		@Override
		public BankCardEntity[] newArray(int size) {
			return new BankCardEntity[size];
		}
		
		@Override
		public BankCardEntity createFromParcel(Parcel source) {
			BankCardEntity entity = new BankCardEntity();
			entity.aid = source.readString();
			entity.cardLabel = source.readString();
			entity.cardNumber = source.readString();
			// A null class loader makes the parcel fall back to the default loader when it
			// rebuilds the maps of strings.
			entity.list = source.readArrayList(null);
			return entity;
		}
	};

}
