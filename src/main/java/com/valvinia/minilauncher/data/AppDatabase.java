/*
 * SQLite helper holding a single purchases table keyed by SKU, each row stamped with the time it
 * was written. addPurchase writes through the writable database, which the helper opens on first
 * use; destroy closes it.
 */
package com.valvinia.minilauncher.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local record of the purchases the billing service confirmed.
 */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String PURCHASES_TABLE = "purchases";

    public AppDatabase(Context context) {
        // Database file name and schema version 1; a null cursor factory uses the default cursors.
        super(context, "minilauncher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE " + PURCHASES_TABLE
                + " (sku TEXT PRIMARY KEY, purchase_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPurchase(String sku) {
        ContentValues values = new ContentValues();
        values.put("sku", sku);
        values.put("purchase_time", System.currentTimeMillis());
        // CONFLICT_REPLACE makes a repeat purchase of the same SKU replace its row, so each SKU
        // keeps one row with the latest time.
        getWritableDatabase().insertWithOnConflict(PURCHASES_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void destroy() {
        close();
    }
}
