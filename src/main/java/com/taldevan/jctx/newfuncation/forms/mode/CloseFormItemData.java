/*
 * Holds one closed-trade row, filled field by field by FormCloseFragment.buildCloseItems and read
 * by the close-report adapter. Text fields start as empty strings, so an unset field shows blank
 * rather than null; the two prices are primitive doubles that start at 0.0. No setter validates or
 * converts its value.
 */
package com.taldevan.jctx.newfuncation.forms.mode;

/**
 * 报表平仓行
 */
public class CloseFormItemData {
	/** 平仓单号 */
	private String closedNo = "";
	/** 持仓单号 */
	private String openNo = "";
	/** 商品 */
	private String goodsName = "";
	/** 方向 b/s */
	private String buyOrSell = "";
	/** 平仓数量 */
	private String closeNum = "";
	/** 建仓价 */
	private double openPrice;
	/** 平仓价 */
	private double closePrice;
	/** 建仓时间 */
	private String openTime = "";
	/** 平仓时间 */
	private String closeTime = "";
	/** 平仓手续费 */
	private String closeCharge = "";
	/** 盈亏 */
	private String PL = "";

	public String getClosedNo() {
		return closedNo;
	}

	public void setClosedNo(String closedNo) {
		this.closedNo = closedNo;
	}

	public String getOpenNo() {
		return openNo;
	}

	public void setOpenNo(String openNo) {
		this.openNo = openNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getBuyOrSell() {
		return buyOrSell;
	}

	public void setBuyOrSell(String buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

	public String getCloseNum() {
		return closeNum;
	}

	public void setCloseNum(String closeNum) {
		this.closeNum = closeNum;
	}

	/**
	 * Returns 0.0 when no price was set, which cannot be told apart from a real zero price.
	 */
	public double getOpenPrice() {
		return openPrice;
	}

	/**
	 * Takes a double, so text prices must be parsed before this call, as buildCloseItems does with
	 * Double.valueOf.
	 */
	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getCloseCharge() {
		return closeCharge;
	}

	public void setCloseCharge(String closeCharge) {
		this.closeCharge = closeCharge;
	}

	public String getPL() {
		return PL;
	}

	/**
	 * Stores the profit or loss as text exactly as given; no sign or format is enforced.
	 */
	public void setPL(String PL) {
		this.PL = PL;
	}
}
