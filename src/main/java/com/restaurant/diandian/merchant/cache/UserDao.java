/*
 * Keeps at most one UserBean in the user table as Gson JSON. saveUser deletes every row and then
 * inserts the new JSON, getUser reads it back, and clearUser empties the table. Each method opens
 * its own database handle and closes it before returning.
 */
package com.restaurant.diandian.merchant.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.restaurant.diandian.merchant.bean.UserBean;

public class UserDao extends DatabaseHelper {

    public UserDao(Context context) {
        super(context);
    }

    public UserBean getUser(){
        String json = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user",null);
        if (cursor.moveToFirst()){
            do{
                // Column 1 is json, column 0 is ID. If several rows exist, each pass overwrites
                // json, so the last row read wins.
                json = cursor.getString(1);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // An empty table leaves json as the initial empty string, so the method returns null
        // instead of parsing.
        if (TextUtils.isEmpty(json)){
            return null;
        }else {
            Gson gson = new Gson();
            UserBean bean = gson.fromJson(json,UserBean.class);
            return bean;
        }
    }

    public void saveUser(UserBean bean){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from user");
        Gson gson = new Gson();
        // The null for ID lets SQLite assign the next autoincrement value, and the JSON is passed
        // as a bound argument rather than pasted into the SQL.
        db.execSQL("insert into user values(null,?);", new Object[]{gson.toJson(bean)});
        db.close();
    }

    public void clearUser(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from user");
        db.close();
    }
}
