/*
 * Holds one limit-order row as ten text fields, each starting as an empty string. The codes in img
 * and deadline stay strings, so callers must compare them as text such as "1", not as numbers.
 * Setters store values unchanged, including null.
 */
package com.taldevan.jctx.newfuncation.forms.mode;

/**
 * 报表限价单行
 */
public class LimitFormItemData {
	/** 限价单号 */
	private String id = "";
	/** 商品 */
	private String goodsName = "";
	/** 方向与数量文字 */
	private String buyOSale = "";
	/** 数量 */
	private String buyOSaleNum = "";
	/** 1 建仓，2 平仓 */
	private String img = "";
	/** 限价 */
	private String limitPrice = "";
	/** 止盈价 */
	private String stopUp = "";
	/** 止损价 */
	private String stopDown = "";
	/** 期限 1/2/3 */
	private String deadline = "";
	/** 下单时间 */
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

	public String getBuyOSale() {
		return buyOSale;
	}

	public void setBuyOSale(String buyOSale) {
		this.buyOSale = buyOSale;
	}

	public void setBuyOSaleNum(String buyOSaleNum) {
		this.buyOSaleNum = buyOSaleNum;
	}

	/**
	 * Returns "" when the row was never set, which is neither of the two documented codes.
	 */
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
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

	/**
	 * Returns the stored text without checking that it is one of the documented values.
	 */
	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
