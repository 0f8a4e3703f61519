/*
 * Holds one fund in/out detail row as mutable fields behind plain getters and setters. Every
 * String field starts as an empty string, so an unset item reads as empty text rather than null,
 * while the int type code starts at 0.
 */
package com.taldevan.jctx.newfuncation.accessGold.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出入金明细结构体
 *
 */
public class AccessOutQueryItemData implements Parcelable {
	private String id = "";
	/**
	 * Stays 0 until setAccess_out_type is called.
	 */
	private int access_out_type;
	private String access_out = "";
	private String date = "";
	private String bank = "";

	private String money = "";
	private String success = "";

	public AccessOutQueryItemData() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** @return 出入金标识 */
	public int getAccess_out_type() {
		return access_out_type;
	}

	public void setAccess_out_type(int access_out_type) {
		this.access_out_type = access_out_type;
	}

	/** @return 出入金金额 */
	public String getAccess_out() {
		return access_out;
	}

	public void setAccess_out(String access_out) {
		this.access_out = access_out;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** @return 银行名字 */
	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		// 0 tells Android that the flattened form carries no file descriptors.
		return 0;
	}

	// 不写入任何字段
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

}
