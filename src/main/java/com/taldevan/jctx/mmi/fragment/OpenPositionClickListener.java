/*
 * Routes clicks on the open-position page. The step buttons move the quantity field by whole
 * steps, and cancel finishes the activity. Next validates the quantity, builds a request and hands
 * it to the fragment for confirmation. sendOrder reads the fragment's trade data, order type
 * spinner and quantity field, so the fragment must have bound them before any click arrives.
 */
package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建仓页面按钮: the four step buttons change the quantity (-10, -1, +1, +10 steps), cancel closes
 * the page, and next sends the order at the shown price: a market order (10|32|101, TradeFlag
 * "1") or a limit order (10|25|101, TradeFlag "2", with the default validity).
 */
class OpenPositionClickListener implements View.OnClickListener {
    final OpenPositionFragment fragment;

    OpenPositionClickListener(OpenPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accumulate_privious1:
                // stepBy counts steps, not units: with a step of 0.5 this subtracts 5, and the
                // field clamps the result to its range.
                fragment.quantityEdit.stepBy(-10);
                break;
            case R.id.accumalate_privious2:
                fragment.quantityEdit.stepBy(-1);
                break;
            case R.id.accumalate_next1:
                fragment.quantityEdit.stepBy(1);
                break;
            case R.id.accumulate_next2:
                fragment.quantityEdit.stepBy(10);
                break;
            case R.id.accumulate_cancel:
                fragment.getActivity().finish();
                break;
            case R.id.accumulate_next:
                // checkInput reports an invalid quantity to the field's own handler, so a rejected
                // value just sends nothing.
                if (fragment.quantityEdit.checkInput())
                    sendOrder();
                break;
            default:
                break;
        }
    }

    private void sendOrder() {
        TradeData data = fragment.tradeData;
        // Spinner position 1 means a limit order; any other position is treated as a market order.
        boolean limit = fragment.orderTypeSpinner.getSelectedItemPosition() == 1;
        String buySell = data.getBuyOrSell();
        // A "b" direction, in any case, uses the trade data's ask string; any other direction uses
        // its bid string. The same price goes into ExPrice and into the confirmation text.
        String price = buySell.equalsIgnoreCase("b") ? data.getAsk() : data.getBid();
        String qty = fragment.quantityEdit.getText().toString().trim();
        // Market orders send an empty Deadline.
        String deadLine = limit ? String.valueOf(GlobalApplication.getInstance().getSettings().getXjdyxq()) : "";
        JSONObject root = new JSONObject();
        try {
            root.put("funcCode", "101");
            root.put("OperatorId", GlobalApplication.getInstance().getUid());
            root.put("Mid", GlobalApplication.getInstance().getMid());
            root.put("SerialNumber", CommonUtils.nextSerialNumber());
            root.put("SessionInfo", GlobalApplication.getInstance().getSessionInfo());
            root.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
            root.put("BuyOrSell", buySell);
            root.put("ContractNo", "");
            root.put("Deadline", deadLine);
            root.put("ForceToLimitServer", limit ? "1" : "0");
            root.put("GoodsCode", data.getCode());
            root.put("MixOpenQty", "0");
            root.put("OperatorType", "1");
            root.put("PtSubRange", "0");
            root.put("Qty", qty);
            root.put("RelationTradeNo", "");
            root.put("SLPrice", "0");
            root.put("TPPrice", "0");
            root.put("TradeFlag", limit ? "2" : "1");
            root.put("ExPrice", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = String.format("类型：%s\n商品：%s\n方向：%s\n数量：%s\n价格：%s",
                limit ? "限价单" : "市价单", data.getName(), CommonUtils.getDirectionText(buySell), qty, price);
        // The request is not sent here. confirmTrade receives code 25 for limit or 32 for market,
        // together with the body and the summary message shown to the user.
        fragment.confirmTrade(limit ? (byte) 25 : (byte) 32, root, msg, null);
    }
}
