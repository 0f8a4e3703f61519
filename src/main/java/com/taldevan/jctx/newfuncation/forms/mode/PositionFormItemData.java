/*
 * Holds one open-position row as eleven text fields, prices and quantity included, each starting
 * as an empty string so an unset field shows blank rather than null. Unlike CloseFormItemData, no
 * value is numeric here, so any arithmetic on a price or quantity must parse the text first.
 * Setters store values unchanged, including null.
 */
package com.taldevan.jctx.newfuncation.forms.mode;

/**
 * 报表持仓行
 */
public class PositionFormItemData {
	/** 持仓单号 */
	private String id = "";
	/** 商品 */
	private String goodsName = "";
	/** 方向 b/s */
	private String buyOrSell = "";
	/** 数量 */
	private String qty = "";
	/** 建仓价 */
	private String openPrice = "";
	/** 结算价 */
	private String settlePrice = "";
	/** 盈亏 */
	private String lose = "";
	/** 手续费 */
	private String poundage = "";
	/** 止盈价 */
	private String stopUp = "";
	/** 止损价 */
	private String stopDown = "";
	/** 建仓时间 */
	private String time = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	/**
	 * Returns the opening price as stored text; an unset row gives "", which number parsing
	 * rejects.
	 */
	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public String getSettlePrice() {
		return settlePrice;
	}

	public void setSettlePrice(String settlePrice) {
		this.settlePrice = settlePrice;
	}

	/**
	 * Returns the profit or loss text as given, with any sign and formatting left to whoever set
	 * it.
	 */
	public String getLose() {
		return lose;
	}

	public void setLose(String lose) {
		this.lose = lose;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getStopUp() {
		return stopUp;
	}

	public void setStopUp(String stopUp) {
		this.stopUp = stopUp;
	}

	public String getStopDown() {
		return stopDown;
	}

	public void setStopDown(String stopDown) {
		this.stopDown = stopDown;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
