/*
 * List adapter for closed trades: each row of data is written into six text views, T1 to T6, of
 * the given layout, and convertView is reused when the list supplies one. The class comment says
 * which TradeFields getter holds which closed-trade value. So a change on either side must keep
 * ClosedFragment's filling and this mapping in step.
 */
package com.taldevan.jctx.mmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.TradeFields;
import com.taldevan.jctx.business.global.CommonUtils;

import java.util.List;

/**
 * 已平仓列表适配器. The row fields as ClosedFragment fills them: openTradeNo = goods code,
 * buyOrSell = open trade no, incQty = close trade no, maxCloseQty = close date, minQty = qty,
 * maxQty = P/L, name = charge, bid = holder price, ask = close price, code = direction.
 */
public class ClosedListAdapter extends BaseAdapter {

    private final Context context;
    private final List<TradeFields> data;
    private final int resource;

    public ClosedListAdapter(Context context, List<TradeFields> data, int resource) {
        this.context = context;
        this.data = data;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, because the rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is overwritten in full below, so no text from an earlier row stays
        // behind. The layout must contain T1 to T6, or findViewById returns null.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        // As an example, getMaxCloseQty "<close time>", getBuyOrSell "1001" and getIncQty "1002"
        // produce "<close time> 单号 1001/1002" in T6. getMinQty "2" produces the direction text
        // followed by "2手" in T2.
        TradeFields item = data.get(position);
        ((TextView) view.findViewById(R.id.T1)).setText(item.getOpenTradeNo());
        ((TextView) view.findViewById(R.id.T2)).setText(String.format("%s%s手",
                CommonUtils.getDirectionText(item.getCode()), item.getMinQty()));
        ((TextView) view.findViewById(R.id.T3)).setText(String.format("盈亏 %s 手续费 %s",
                item.getMaxQty(), item.getName()));
        ((TextView) view.findViewById(R.id.T4)).setText(String.format("持仓价 %s", item.getBid()));
        ((TextView) view.findViewById(R.id.T5)).setText(String.format("平仓价 %s", item.getAsk()));
        ((TextView) view.findViewById(R.id.T6)).setText(String.format("%s 单号 %s/%s",
                item.getMaxCloseQty(), item.getBuyOrSell(), item.getIncQty()));
        return view;
    }
}
