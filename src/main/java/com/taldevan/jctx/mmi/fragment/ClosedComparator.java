package com.taldevan.jctx.mmi.fragment;

import com.taldevan.jctx.business.data.TradeFields;

import java.util.Comparator;

/**
 * Newest close first: ClosedFragment keeps the close date (yyyy-MM-dd HH:mm:ss) in maxCloseQty.
 */
class ClosedComparator implements Comparator<TradeFields> {
    final ClosedFragment fragment;

    ClosedComparator(ClosedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(TradeFields lhs, TradeFields rhs) {
        return rhs.getMaxCloseQty().compareTo(lhs.getMaxCloseQty());
    }
}
