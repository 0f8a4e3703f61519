/*
 * Holds one tradable product: codes, names, lot limits, tick size and the live last, ask, bid and
 * open prices, plus lazily created lists of price levels, positions and orders. QuoteParser sets
 * the tick size, which also sets the decimal digits used by every format method and by
 * getPriceScale. QuoteMatcher feeds each quote through updateLast, computeLastPrice and
 * computeAskPrice, and compares the stored lasttime to skip older quotes. Most other members just
 * store and return a value.
 */
package com.taldevan.jctx.business.data;

import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.utils.DoubleUtils;

import java.util.ArrayList;

/**
 * 产品信息实体类
 */
public class Commodity {

    /**
     * This list, positions and orders stay null until their getters first run; read them through
     * those getters, which never return null.
     */
    private ArrayList<OrderEntry> priceLevels;

    private ArrayList<AccountFields> positions;

    private ArrayList<TradeFields> orders;

    private String goodsCode;
    private String displayName;
    private String updateTime;
    private String exchangeCode;
    private String currency;
    private String alias;
    private String productType;

    private int decimalMode;
    private int buyMode;
    private int sellMode;
    private int precision;
    private String lastPriceText;

    private double lastPrice;
    private String askPriceText;

    private double askPrice;
    private String bidPriceText;
    private double bidPrice;

    private double openPrice;
    private double askLimit;
    private double bidLimit;
    /**
     * Set by updateLast; both compute methods receive it through their last parameter, and
     * QuoteMatcher compares it with the old bid and open prices.
     */
    private double last;
    private double tickSize; // 最小波动单位
    /**
     * Separate from lasttime below: only lasttime takes part in QuoteMatcher's time check.
     */
    private String lastTime;

    private String lasttime; // 服务器推送过来的最后一次修改报价的时间
    private int decimalDigits;
    private int minLot;
    private int maxLot;
    private int buySide;
    private int sellSide;
    private int digits; // 报价小数位精度
    private String noteText; // notePoint, noteRate
    private Boolean enabled;
    private String signText;
    private String shortName;
    private String longName;
    private String tradeTag;
    /**
     * Stored by setNote and read back by getNoteValue; getNote returns noteText instead.
     */
    private String note;

    // Goods fields of the 10|34|3006 reply that have no place among the fields above.
    private String fCode = "";
    private String bCode = "";
    private String marketValve = "";
    private String hqCode = "";
    private String tradeFlag = "";      // IsTrade
    private int openCloseStatus;
    private int quoteType;
    private String open = "";
    private String preClose = "";       // 昨收, the chart's reference price
    private int limitPtSub;
    private int slPtSub;                // 止损点差
    private int tpPtSub;                // 止盈点差
    private int agreeUnit;
    private String incTradeQty = "";
    private String maxTradeQty = "";
    private String minTradeQty = "";

    /** 根据 digits 取得报价点差精度 */
    public int getPriceScale() {
        // Scales the gap between the formatted last and ask prices by 10^digits, truncates toward
        // zero and drops the sign. With digits 2, last 1.25 and ask 1.20, the gap 0.05 times 100
        // gives 5; with ask 1.30 the product is -5 and the result is still 5. Both prices pass
        // through the format methods first, so they are rounded to digits places before the
        // subtraction.
        double dPriceLength  =
                DoubleUtils.multiply(Math.pow(10, digits),
                DoubleUtils.subtract(Double.valueOf(formatLastPrice()), Double.valueOf(formatAskPrice())));
        return Math.abs((int)dPriceLength);
    }

    public Commodity() {
        goodsCode = "";
        displayName = "";
        updateTime = "";
        exchangeCode = "";
        currency = "";
        alias = "";
        productType = "";
        // decimalMode starts at 1 and enabled at true; every other number starts at 0 and every
        // text at an empty string, while the fields from the quote reply keep the values given
        // where they are declared and the three lists stay null.
        decimalMode = 1;

        buyMode = 0;
        sellMode = 0;
        precision = 0;
        lastPriceText = "";
        lastPrice = 0.0d;

        askPriceText = "";
        askPrice = 0.0d;
        bidPriceText = "";
        bidPrice = 0.0d;
        openPrice = 0d;
        askLimit = 0.0d;

        bidLimit = 0.0d;
        last = 0.0d;
        tickSize = 0.0d;
        lastTime = "";
        lasttime = "";
        decimalDigits = 0;
        minLot = 0;
        maxLot = 0;
        buySide = 0;
        sellSide = 0;
        digits = 0;
        noteText = "";
        enabled = true;
        signText = "";
        shortName = "";
        longName = "";
        tradeTag = "";
        note = "";
    }
    public Boolean getEnabled() { return enabled; }
    public int getDigits() { return digits; }
    public String getSignText() { return signText; }
    public String getShortName() { return shortName; }
    public String getLongName() { return longName; }
    public String getTradeTag() { return tradeTag; }

    public int getMinLot(){ return minLot; }
    public int getMaxLot(){ return maxLot; }
    public String getNote() { return noteText; }

    /**
     * Returns the same list on every call and creates it empty the first time, so items a caller
     * adds stay with this commodity.
     */
    public ArrayList<OrderEntry> getPriceLevels() {
        if (priceLevels == null) {
            priceLevels = new ArrayList<>();
        }
        return priceLevels;
    }

    public void setBidPrice(double bidPrice) { this.bidPrice = bidPrice; }

    /**
     * Sets last to askLimit × belowLast + bidLimit × aboveLast, using the parameter names as they
     * stand; QuoteMatcher passes the quote's last, the stored askLimit, bidLimit and tickSize, in
     * that order. Example: 2 × 3 + 4 × 5 = 26. It reads no stored field, so the same input always
     * gives the same result.
     */
    public void updateLast(double askLimit, double belowLast,
                           double bidLimit, double aboveLast) {
        this.last = DoubleUtils.add(DoubleUtils.multiply(askLimit, belowLast),
                DoubleUtils.multiply(bidLimit, aboveLast));
    }
    /**
     * Picks a formula by buySide and overwrites lastPrice: 0 gives askPrice + bidLimit + aboveLast
     * × sellSide, 1 gives last + aboveLast × sellSide, 2 and 3 give askPrice + bidLimit, and any
     * other value leaves price at 0, so lastPrice becomes 0. Example with buySide 0, askPrice 10,
     * bidLimit 0.5, aboveLast 0.01 and sellSide 3: 10 + 0.5 + 0.03 = 10.53.
     */
    public void computeLastPrice(double askPrice, double last,
                                 double askLimit, int buySide,
                                 double bidLimit, double aboveLast, int sellSide) {
        double price = 0d;
        switch(buySide) {
            case 0:
                price = DoubleUtils.add(DoubleUtils.add(askPrice, bidLimit),
                        DoubleUtils.multiply(aboveLast, sellSide));
                break;
            case 1:
                price = DoubleUtils.add(last,
                        DoubleUtils.multiply(aboveLast, sellSide));
                break;
            case 2:
            case 3:
                price = DoubleUtils.add(askPrice, bidLimit);
                break;
            default:
                break;
        }
        this.lastPrice = price;
    }
    public void setDecimalMode(int decimalMode) { this.decimalMode = decimalMode; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }
    public void setNote(String note) { this.note = note; }
    /**
     * Left-pads _point with spaces to 6 characters and _rate to 3, then puts rate before point to
     * form the fixed-width text that getNote returns. Example: _point "25" and _rate "1" give "
     * 1" + "    25", nine characters in all. A part already at or past its width is kept whole,
     * because the loop does not run for a zero or negative count; null for either part throws
     * NullPointerException.
     */
    public void setNoteText(String _point, String _rate) {
        int pointVal = 6 - _point.length();
        for (int i = pointVal; i>0; i--)
            _point = " " + _point;
        int rateVal = 3 - _rate.length();
        for (int i = rateVal; i>0; i--)
            _rate = " " + _rate;
        noteText = _rate + _point;
    }

    public ArrayList<AccountFields> getPositions() {
        if (positions == null) {
            positions = new ArrayList<>();
        }
        return positions;
    }

    public void setOpenPrice(double openPrice) { this.openPrice = openPrice; }

    /**
     * Uses the same cases as computeLastPrice but writes askPrice, and case 0 first multiplies
     * askPrice by askLimit. For example, askPrice 10, askLimit 2, bidLimit 0.5, aboveLast 0.01 and
     * sellSide 3 give 20 + 0.5 + 0.03 = 20.53. An unknown buySide sets askPrice to 0.
     */
    public void computeAskPrice(double askPrice, double last, double askLimit, int buySide, double bidLimit, double aboveLast, int sellSide) {
        double price = 0d;
        switch(buySide) {
            case 0:
                price = DoubleUtils.add(DoubleUtils.add(DoubleUtils.multiply(askPrice, askLimit), bidLimit),
                        DoubleUtils.multiply(aboveLast, sellSide));
                break;
            case 1:
                price = DoubleUtils.add(last, DoubleUtils.multiply(aboveLast, sellSide));
                break;
            case 2:
            case 3:
                price = DoubleUtils.add(askPrice, bidLimit);
                break;
            default:
                break;
        }
        this.askPrice = price;
    }

    public ArrayList<TradeFields> getOrders() {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    public void setAskLimit(double askLimit) { this.askLimit = askLimit; }
    public void setPrecision(int precision) { this.precision = precision; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setBuyMode(int buyMode) { this.buyMode = buyMode; }
    public void setBidLimit(double bidLimit) { this.bidLimit = bidLimit; }
    public void setSellMode(int sellMode) { this.sellMode = sellMode; }
    public void setExchangeCode(String code) { this.exchangeCode = code; }
    public void setGoodsCode(String goodsCode) { this.goodsCode = goodsCode; }
    /**
     * Derives digits from the tick size: a value of 1.0 or more gives 0, and a value exactly equal
     * to one of the literals 0.1 to 0.000001 gives 1 to 6 places. Any other value, such as 0.05,
     * 0.25, 0 or a negative number, leaves digits at its previous setting, while tickSize is still
     * replaced. Call this before the format methods, since all of them format with digits.
     */
    public void setTickSize(double tickSize) {
        if (1.0 <= tickSize) {
            digits = 0;
        } else if (0.1 == tickSize) {
            digits = 1;
        } else if (0.01 == tickSize) {
            digits = 2;
        } else if (0.001 == tickSize) {
            digits = 3;
        } else if (0.0001 == tickSize) {
            digits = 4;
        } else if (0.00001 == tickSize) {
            digits = 5;
        } else if (0.000001 == tickSize) {
            digits = 6;
        }
        this.tickSize = tickSize;
    }
    public void setDecimalDigits(int digitLength) { this.decimalDigits = digitLength; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setBuySide(int buySide) { this.buySide = buySide; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setSellSide(int sellSide) { this.sellSide = sellSide; }

    public void setProductType(String productType) { this.productType = productType; }
    public void setMinLot(int minLot) { this.minLot = minLot; }
    public void setLastPriceText(String lastPriceText) { this.lastPriceText = lastPriceText; }
    public void setMaxLot(int maxLot) { this.maxLot = maxLot; }
    public void setAskPriceText(String askPriceText) { this.askPriceText = askPriceText; }
    public void setBidPriceText(String bidPriceText) { this.bidPriceText = bidPriceText; }
    public void setLastTime(String lastTime) { this.lastTime = lastTime; }
    /**
     * Stores the quote time text as received; QuoteMatcher reads it back and normalizes separators
     * and a missing date before each comparison.
     */
    public void setLasttime(String newTime) { this.lasttime = newTime; }
    public void setSignText(String signText) { this.signText = signText; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public void setLongName(String longName) { this.longName = longName; }
    public void setTradeTag(String tradeTag) { this.tradeTag = tradeTag; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }

    public String getNoteValue() { return note; }
    public String getGoodsCode() { return goodsCode; }
    public String getDisplayName() { return displayName; }
    public String getCurrency() { return currency; }
    public String getProductType() { return productType; }
    public String getAskPriceText() { return askPriceText; }
    public String getBidPriceText() { return bidPriceText; }
    public String getLastTime() { return lastTime; }
    public String getLasttime() { return lasttime; }
    public double getTickSize(){ return tickSize; }
    public double getLast(){ return last; }
    public double getAskLimit() { return askLimit; }
    public double getBidLimit() { return bidLimit; }
    public int getDecimalDigits(){ return decimalDigits; }
    public int getBuyMode() { return buyMode; }
    public int getSellMode() { return sellMode; }
    public int getPrecision() { return precision; }
    public int getBuySide() { return buySide; }
    public int getSellSide() { return sellSide; }

    public void setFCode(String fCode) { this.fCode = fCode; }
    public void setBCode(String bCode) { this.bCode = bCode; }
    public void setMarketValve(String marketValve) { this.marketValve = marketValve; }
    public void setHqCode(String hqCode) { this.hqCode = hqCode; }
    public void setTradeFlag(String tradeFlag) { this.tradeFlag = tradeFlag; }
    public void setOpenCloseStatus(int openCloseStatus) { this.openCloseStatus = openCloseStatus; }
    public void setQuoteType(int quoteType) { this.quoteType = quoteType; }
    public void setOpen(String open) { this.open = open; }
    public void setPreClose(String preClose) { this.preClose = preClose; }
    public void setLimitPtSub(int limitPtSub) { this.limitPtSub = limitPtSub; }
    public void setSlPtSub(int slPtSub) { this.slPtSub = slPtSub; }
    public void setTpPtSub(int tpPtSub) { this.tpPtSub = tpPtSub; }
    public void setAgreeUnit(int agreeUnit) { this.agreeUnit = agreeUnit; }
    public void setIncTradeQty(String incTradeQty) { this.incTradeQty = incTradeQty; }
    public void setMaxTradeQty(String maxTradeQty) { this.maxTradeQty = maxTradeQty; }
    public void setMinTradeQty(String minTradeQty) { this.minTradeQty = minTradeQty; }

    /** 昨收价 (PreClose) as text */
    public String getReferencePrice() { return preClose; }
    public int getStopLossPoints() { return slPtSub; }
    public int getTakeProfitPoints() { return tpPtSub; }
    /** 合约单位 (AgreeUnit): the quantity one lot stands for */
    public int getAgreeUnit() { return agreeUnit; }
    public String getIncTradeQty() { return incTradeQty; }
    public String getMaxTradeQty() { return maxTradeQty; }
    public String getMinTradeQty() { return minTradeQty; }

    /**
     * Each format method renders its price with the formatter CommonUtils returns for the current
     * digits, so the output changes whenever setTickSize changes digits.
     */
    public String formatLastPrice() {
        return CommonUtils.getDecimalFormat(digits).format(lastPrice);
    }

    public String formatAskPrice() {
        return CommonUtils.getDecimalFormat(digits).format(askPrice);
    }

    public String formatBidPrice() {
        return CommonUtils.getDecimalFormat(digits).format(bidPrice);
    }

    public String formatOpenPrice() {
        return CommonUtils.getDecimalFormat(digits).format(openPrice);
    }
}
