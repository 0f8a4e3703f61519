package com.taldevan.jctx.mmi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.GlobalApplication;

/**
 * Product spinner: the order switches to the chosen goods (prices and quantity range). The order
 * type spinner needs nothing here, its position is read when the order is sent.
 */
class ProductSelectListener implements AdapterView.OnItemSelectedListener {
    final OpenPositionFragment fragment;

    ProductSelectListener(OpenPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == fragment.orderTypeSpinner)
            return;
        Commodity goods = GlobalApplication.getInstance().getGoodsAt(position);
        TradeData data = fragment.tradeData;
        data.setName(goods.getGoodsCode());
        data.setCode(goods.getGoodsCode());
        data.setAsk(goods.formatLastPrice());
        data.setBid(goods.formatAskPrice());
        data.setMinTradeQty(goods.getMinTradeQty());
        data.setMaxTradeQty(goods.getMaxTradeQty());
        data.setIncTradeQty(goods.getIncTradeQty());
        fragment.bindTradeData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
