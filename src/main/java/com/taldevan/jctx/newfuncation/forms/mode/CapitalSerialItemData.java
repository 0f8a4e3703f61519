/*
 * Holds one capital-serial row as five text fields, each starting as an empty string and read or
 * replaced only through its getter and setter, with no check or conversion.
 */
package com.taldevan.jctx.newfuncation.forms.mode;

/**
 * 报表资金流水行
 */
public class CapitalSerialItemData {
	/** 流水号 */
	private String exchangeId = "";
	/** 变动类型 */
	private String status = "";
	/** 变动前余额 */
	private String beforeBalance = "";
	/** 变动后余额 */
	private String afterBalance = "";
	/** 变动时间 */
	private String time = "";

	/**
	 * Returns "" until a setter runs; a setter given null stores null.
	 */
	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBeforeBalance() {
		return beforeBalance;
	}

	public void setBeforeBalance(String beforeBalance) {
		this.beforeBalance = beforeBalance;
	}

	public String getAfterBalance() {
		return afterBalance;
	}

	public void setAfterBalance(String afterBalance) {
		this.afterBalance = afterBalance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
