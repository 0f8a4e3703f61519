package com.taldevan.jctx.mmi.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 列表适配器: each key of a row map fills the row view whose id has the key's name (key "T1"
 * fills R.id.T1).
 */
public class MapListAdapter extends SimpleAdapter {

    public MapListAdapter(Context context, List<HashMap<String, Object>> data, int resource,
                          String[] from) {
        super(context, data, resource, from, idsOf(context, from));
    }

    private static int[] idsOf(Context context, String[] keys) {
        int[] ids = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            ids[i] = context.getResources().getIdentifier(keys[i], "id", context.getPackageName());
        }
        return ids;
    }
}
