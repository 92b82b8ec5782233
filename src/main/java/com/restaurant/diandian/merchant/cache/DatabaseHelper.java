/*
 * Opens the SQLite database DianDianMerchant.db at schema version 1. On first creation it builds a
 * user table, with an autoincrement ID and a json text column, and a cache table of key and value
 * text.
 */
package com.restaurant.diandian.merchant.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "DianDianMerchant.db";

    public DatabaseHelper(Context context) {
        // Passes a null cursor factory, so the default one is used. onCreate runs only when the
        // database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    private void createUserTable(SQLiteDatabase db) {
        String createUserTableSQL = "create table user(" +
                "ID integer primary key autoincrement," +
                "json text" +
                ");";
        db.execSQL(createUserTableSQL);
    }

    private void createCacheTable(SQLiteDatabase db) {
        // The cache table has no primary key or unique constraint, so the same key can be stored
        // more than once.
        String createCacheTableSQL = "create table cache(" +
                "key text," +
                "value text" +
                ");";
        db.execSQL(createCacheTableSQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
        createCacheTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
