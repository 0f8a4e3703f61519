/*
 * SQLiteOpenHelper for the dealers table at schema VERSION 1. onCreate builds the table keyed by
 * cid, and onUpgrade drops and recreates it, so stored dealers are lost whenever VERSION is
 * raised.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：保存交易商（dealers）信息
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases when they are next
     * opened.
     */
    private static final int VERSION = 1;

    /**
     * Package-private so that DealerStore, in the same package, uses the same table name.
     */
    static final String TABLE_DEALERS = "dealers";

    public DbHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列名即交易商信息的 JSON 键
        db.execSQL("CREATE TABLE " + TABLE_DEALERS + " ("
                + "cid TEXT PRIMARY KEY, "
                + "name TEXT, "
                + "host_ip TEXT, "
                + "host_port INTEGER, "
                + "host_ip2 TEXT, "
                + "host_port2 TEXT, "
                + "host_ip3 TEXT, "
                + "host_port3 TEXT, "
                + "user_type TEXT, "
                + "level TEXT, "
                + "account_pattern TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEALERS);
        onCreate(db);
    }
}
