package com.taldevan.jctx.mobile_core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldevan.jctx.business.data.DealerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易商信息的存取（dealers 表，以 cid 为主键）。列名与 DealerInfo 的 JSON 键相同，
 * 读写都经 Gson 转换。
 */
public class DealerStore {
    private final DbHelper dbHelper;
    private final Gson gson = new Gson();

    public DealerStore(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 保存交易商信息；同一 cid 的旧记录被替换
     */
    public void save(DealerInfo info) {
        ContentValues values = new ContentValues();
        // Gson leaves null fields out by default. Because CONFLICT_REPLACE deletes the old row
        // before inserting, those columns end up NULL instead of keeping their old values.
        // getAsString requires each field to be a primitive.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(info).getAsJsonObject().entrySet()) {
            values.put(field.getKey(), field.getValue().getAsString());
        }
        dbHelper.getWritableDatabase().insertWithOnConflict(DbHelper.TABLE_DEALERS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 读取全部交易商信息（按保存顺序的 ArrayList，无记录时为空）
     */
    public List<DealerInfo> getAll() {
        ArrayList<DealerInfo> list = new ArrayList<DealerInfo>();
        Cursor cursor = dbHelper.getReadableDatabase().query(DbHelper.TABLE_DEALERS, null, null,
                null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // NULL columns are left out, so the matching DealerInfo fields stay as Gson
                    // leaves them for an absent key.
                    if (!cursor.isNull(i)) {
                        json.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(gson.fromJson(json, DealerInfo.class));
            }
        } finally {
            // Closed in finally, so the cursor is released even if a row fails to convert.
            cursor.close();
        }
        return list;
    }
}
