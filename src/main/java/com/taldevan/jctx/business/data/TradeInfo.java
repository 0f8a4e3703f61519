package com.taldevan.jctx.business.data;

/**
 * 申报成交信息 (element type of GlobalApplication.getTradeList()). Nothing fills or reads the list
 * yet, so the class has no members.
 */
public class TradeInfo {
}
