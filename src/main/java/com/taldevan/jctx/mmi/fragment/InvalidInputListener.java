/*
 * Handler for quantities that are not allowed: it shows the allowed range and step in a 建仓
 * message. Each number is printed in plain decimal with no trailing zeros.
 */
package com.taldevan.jctx.mmi.fragment;

import com.taldevan.jctx.mobile_core.ctrl.MuchEditText;

import java.math.BigDecimal;

/**
 * Tells the user the allowed quantities when the typed one is not allowed.
 */
class InvalidInputListener implements MuchEditText.InvalidInputHandler {
    final OpenPositionFragment fragment;

    InvalidInputListener(OpenPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvalidInput(MuchEditText edit, double min, double max, double step) {
        fragment.showMessage(fragment.getActivity(), "建仓", String.format("数量须在%s与%s之间，且为%s的整数倍",
                plain(min), plain(max), plain(step)));
    }

    private static String plain(double value) {
        // For example, 0.10 prints as "0.1" and 1000.0 as "1000", with no exponent.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
