package com.taldevan.jctx.mobile_core.utils;

/**
 * 价格计算: MACD指标(EMA12, EMA26, DIF, DEA), 持仓盈亏, 风险率, 止损止盈价
 */
public class PriceCalculator {
    private static final int EMA_SHORT = 12;
    private static final int EMA_LONG = 26;
    private static final int DEA_DAYS = 9;

    /** EMA_n = prev + 2 / (n + 1) * (value - prev) */
    private static double ema(double prev, double value, int n) {
        return prev + 2.0 / (n + 1) * (value - prev);
    }

    /** 12日EMA */
    public static double calcEmaShort(double prevEma, double close) {
        return ema(prevEma, close, EMA_SHORT);
    }

    /** 26日EMA */
    public static double calcEmaLong(double prevEma, double close) {
        return ema(prevEma, close, EMA_LONG);
    }

    /** DIF = EMA12 - EMA26 */
    public static double calcDif(double emaShort, double emaLong) {
        return emaShort - emaLong;
    }

    /** DEA = DIF的9日EMA */
    public static double calcDea(double prevDea, double dif) {
        return ema(prevDea, dif, DEA_DAYS);
    }

    /** MACD = 2 * (DIF - DEA) */
    public static double calcMacd(double dif, double dea) {
        return 2 * (dif - dea);
    }

    /**
     * 持仓浮动盈亏: 买持仓 (price - cost), 卖持仓 (cost - price), 乘以数量和汇率.
     * sellMode and buyMode are taken as the caller passes them; nothing in the data sets them
     * (Commodity.setSellMode/setBuyMode have no callers), so they do not enter the result.
     *
     * @param price  平仓价: 买持仓用买价, 卖持仓用卖价
     * @param cost   持仓价
     * @param buySale "b" 买, 其余为卖
     */
    public static double calcProfit(double price, double volume, double cost, String buySale,
                                    int sellMode, double exrate, int buyMode) {
        double diff = "b".equalsIgnoreCase(buySale) ? DoubleUtils.subtract(price, cost)
                : DoubleUtils.subtract(cost, price);
        return DoubleUtils.multiply(DoubleUtils.multiply(diff, volume), exrate);
    }

    /**
     * 风险率 = 账户总权益 / 占用保证金 (cash is the account's first value, EngrossMargin); 0 when
     * no margin is in use. The other arguments are taken as the caller passes them and do not
     * enter the result.
     */
    public static double calcRiskRatio(int userType, double totalEquity, double cash, double equity,
                                       double riskLine, double frontRight, double realReserve) {
        if (cash <= 0)
            return 0;
        return totalEquity / cash;
    }

    /**
     * 止损价界限: 买入平仓为 卖价 + 点数 * 最小变动价位, 卖出平仓为 买价 - 点数 * 最小变动价位,
     * 按digits位小数四舍五入.
     *
     * @param buySell 平仓方向 "b"/"s"
     */
    public static double calculateStopLossPrice(String buySell, double priceUnit, double ask, double bid,
                                                double points, int digits) {
        double offset = DoubleUtils.multiply(points, priceUnit);
        return DoubleUtils.round("b".equalsIgnoreCase(buySell) ? DoubleUtils.add(ask, offset)
                : DoubleUtils.subtract(bid, offset), Math.max(0, digits));
    }

    /**
     * 止盈价界限: 买入平仓为 卖价 - 点数 * 最小变动价位, 卖出平仓为 买价 + 点数 * 最小变动价位,
     * 按digits位小数四舍五入.
     */
    public static double calculateTakeProfitPrice(String buySell, double priceUnit, double ask, double bid,
                                                  double points, int digits) {
        double offset = DoubleUtils.multiply(points, priceUnit);
        return DoubleUtils.round("b".equalsIgnoreCase(buySell) ? DoubleUtils.subtract(ask, offset)
                : DoubleUtils.add(bid, offset), Math.max(0, digits));
    }
}
