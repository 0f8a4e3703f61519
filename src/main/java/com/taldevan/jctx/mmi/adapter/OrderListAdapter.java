package com.taldevan.jctx.mmi.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 挂单列表适配器: each key of a row map fills the view with the id at the same index.
 */
public class OrderListAdapter extends SimpleAdapter {

    public OrderListAdapter(Context context, List<HashMap<String, Object>> data, int resource,
                            String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
