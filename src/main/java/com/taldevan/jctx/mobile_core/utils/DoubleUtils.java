/*
 * Does decimal arithmetic on doubles by converting each operand with BigDecimal.valueOf, which
 * uses the double's shortest decimal text, so add(0.1, 0.2) gives 0.3 instead of
 * 0.30000000000000004, and converting the result back to double. NaN or infinite inputs make
 * valueOf throw NumberFormatException.
 */
package com.taldevan.jctx.mobile_core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的 double 运算（按十进制计算，避免二进制浮点误差）
 */
public class DoubleUtils {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 比较大小：小于返回 -1，相等返回 0，大于返回 1
     */
    public static int compare(double v1, double v2) {
        return BigDecimal.valueOf(v1).compareTo(BigDecimal.valueOf(v2));
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double round(double value, int scale) {
        // round(2.345, 2) yields 2.35 because valueOf sees exactly 2.345 and HALF_UP rounds the
        // trailing 5 away from zero.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
