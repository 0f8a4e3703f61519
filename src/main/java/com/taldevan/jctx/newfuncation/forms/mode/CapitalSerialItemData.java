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
	private String change_before = "";
	/** 变动后余额 */
	private String change_after = "";
	/** 变动时间 */
	private String time = "";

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

	public String getChange_before() {
		return change_before;
	}

	public void setChange_before(String change_before) {
		this.change_before = change_before;
	}

	public String getChange_after() {
		return change_after;
	}

	public void setChange_after(String change_after) {
		this.change_after = change_after;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
