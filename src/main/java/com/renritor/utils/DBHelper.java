/*
 * Keeps the app's local SQLite store at schema version 1: cart rows, one customer profile,
 * received notifications, a push token and order timings. Each query method opens the writable
 * database itself; write methods close it when done, while read methods close only their cursor.
 * Cart rows are looked up, updated and deleted by item_id, and checking isAvailable first is what
 * keeps addToCart from storing a second row for the same item. user_info and hf_fcm are used as
 * one-row tables: reads take the first row and updates carry no WHERE clause. userLogout clears
 * profile, cart and timings but keeps notifications and the token.
 */
package com.renritor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "hellofood.db";
    private SQLiteDatabase mydb;

    public DBHelper(Context context) {
        // Version 1 is handed to SQLiteOpenHelper; onUpgrade runs only when this number is raised
        // above the one stored on the device.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only key; item_id carries no UNIQUE constraint, so every insert adds a row.
        // Columns declared without a type, such as item_name here and cus_delivery_range below,
        // accept whatever value is stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS my_cart(id integer primary key,item_id varchar,item_name,item_qty varchar,item_price varchar,item_single_price varchar,item_offer_price varchar,item_order_price varchar,item_category varchar,item_type varchar,order_date varchar,order_timestamp varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info(id integer primary key,cus_id varchar,cus_name varchar,cus_email varchar,cus_mobile varchar,cus_landmark text,cus_address text,cus_imei varchar,cus_delivery_range);");
        db.execSQL("CREATE TABLE IF NOT EXISTS hf_notifications(id integer primary key,offer_id varchar,offer_title varchar,offer_description text,posted_date varchar,posted_time varchar,isRead int);");
        db.execSQL("CREATE TABLE IF NOT EXISTS hf_fcm(id integer primary key,fcm_id text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_timings(id integer primary key);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate leaves existing tables and their rows untouched because every
        // statement uses IF NOT EXISTS; it only adds tables that are missing.
        onCreate(db);
        if (newVersion > oldVersion) {
            db.execSQL("CREATE TABLE IF NOT EXISTS hf_notifications(id integer primary key,offer_id varchar,offer_title varchar,offer_description text,posted_date varchar,posted_time varchar,isRead int);");
            db.execSQL("CREATE TABLE IF NOT EXISTS hf_fcm(id integer primary key,fcm_id text);");
        }
    }

    // Cart Section

    public void addToCart(String item_id, String item_name, String item_price, String item_single_price, String item_offer_price, String item_order_price, String item_qty, String item_category, String item_type, String order_date, String order_timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_id", item_id);
        values.put("item_name", item_name);
        values.put("item_price", item_price);
        values.put("item_single_price", item_single_price);
        values.put("item_offer_price", item_offer_price);
        values.put("item_order_price", item_order_price);
        values.put("item_qty", item_qty);
        values.put("item_category", item_category);
        values.put("item_type", item_type);
        values.put("order_date", order_date);
        values.put("order_timestamp", order_timestamp);
        // No duplicate check happens here; the insert always adds a row, so an item already in the
        // cart would then match twice in every item_id query.
        db.insert("my_cart", null, values);
        db.close();
    }

    public boolean isAvailable(String item_id) {
        boolean status;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM my_cart WHERE item_id=?", new String[]{item_id});
        // True for one or more matching rows; the rows themselves are not read.
        if (c.getCount() >= 1) {
            status = true;
        } else {
            status = false;
        }
        c.close();
        return status;
    }

    public void updatePrice(String item_id, String item_qty, String item_order_price) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_qty", item_qty);
        values.put("item_order_price", item_order_price);
        // Changes every row with this item_id; the new order price is computed by the caller, not
        // from item_single_price here.
        db.update("my_cart", values, "item_id=?", new String[]{item_id});
        db.close();
    }

    public void removeFromCart(String item_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows for the item; an id not in the cart deletes nothing and raises no
        // error.
        db.delete("my_cart", "item_id=?", new String[]{item_id});
        db.close();
    }

    public String itemPreQty(String item_id) {
        // Stays "0" when the item is not in the cart, so callers see an absent item as quantity
        // zero.
        String pre_qty = "0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from my_cart where item_id=?", new String[]{item_id});
        if (isAvailable(item_id)) {
            c.moveToFirst();
            pre_qty = c.getString(c.getColumnIndex("item_qty"));
        }
        c.close();
        return pre_qty;
    }

    /**
     * Counts rows, not units: two items with quantity 3 each give 2.
     */
    public int numOfItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM my_cart", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    public String itemQty(String item_id) {
        // Same result as itemPreQty: the stored quantity of the first matching row, or "0" when
        // none.
        String item_stock = "0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT item_qty from my_cart WHERE item_id=?", new String[]{item_id});
        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();
            item_stock = c.getString(c.getColumnIndex("item_qty"));
        }
        c.close();
        return item_stock;
    }

    public String getCusId() {
        // Stays empty when user_info has no row; otherwise the first row's id is returned.
        String cus_id = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from user_info", null);
        if (c.getCount() >= 1) {
            c.moveToFirst();
            cus_id = c.getString(c.getColumnIndex("cus_id"));
        }
        c.close();
        return cus_id;
    }

    public int totalPrice() {
        int price = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // sum() always returns exactly one row, so the count check always passes; on an empty cart
        // the value is NULL. SQLite converts the text prices to numbers when summing: rows "120"
        // and "45" give 165.
        Cursor c = db.rawQuery("SELECT sum(item_order_price) as total_price from my_cart", null);
        if (c.getCount() >= 1) {
            c.moveToFirst();
            price = c.getInt(c.getColumnIndex("total_price"));
        }
        c.close();
        return price;
    }

    /**
     * Inserts a new profile row; a key missing from the map yields null and stores NULL in that
     * column. Calling it twice leaves two rows, and the reads use whichever the cursor returns
     * first.
     */
    public void saveUserInfo(HashMap<String, String> data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cus_id", data.get("cus_id"));
        values.put("cus_name", data.get("cus_name"));
        values.put("cus_email", data.get("cus_email"));
        values.put("cus_mobile", data.get("cus_mobile"));
        values.put("cus_landmark", data.get("cus_landmark"));
        values.put("cus_address", data.get("cus_address"));
        values.put("cus_imei", data.get("cus_imei"));
        values.put("cus_delivery_range", data.get("cus_delivery_range"));
        db.insert("user_info", null, values);
        db.close();
    }

    public void updateUserInfo(HashMap<String, String> data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cus_id", data.get("cus_id"));
        values.put("cus_name", data.get("cus_name"));
        values.put("cus_email", data.get("cus_email"));
        values.put("cus_mobile", data.get("cus_mobile"));
        values.put("cus_landmark", data.get("cus_landmark"));
        values.put("cus_address", data.get("cus_address"));
        values.put("cus_imei", data.get("cus_imei"));
        values.put("cus_delivery_range", data.get("cus_delivery_range"));
        // No WHERE clause, so every user_info row is overwritten; with no row yet it changes
        // nothing, so saveUserInfo must run first.
        db.update("user_info", values, null, null);
        db.close();
    }

    public boolean isUserInfoAvailable() {
        boolean status;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM user_info", null);
        if (c.getCount() >= 1) {
            status = true;
        } else {
            status = false;
        }
        c.close();
        return status;
    }

    /**
     * Reads the first row and the column named by timing_key; returns empty text when the table
     * has no rows.
     */
    public String getTiming(String timing_key) {
        String timing = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from order_timings", null);
        if (c.getCount() >= 1) {
            c.moveToFirst();
            timing = c.getString(c.getColumnIndex(timing_key));
        }
        c.close();
        return timing;
    }

    public void userLogout() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Notifications and the push token survive logout; only these three tables are emptied.
        db.delete("user_info", null, null);
        db.delete("my_cart", null, null);
        db.delete("order_timings", null, null);
        db.close();
    }

    public String getOrderDate(String item_id) {
        // Empty text when the item is not in the cart.
        String order_date = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from my_cart WHERE item_id=?", new String[]{item_id});
        if (c.getCount() >= 1) {
            c.moveToFirst();
            order_date = c.getString(c.getColumnIndex("order_date"));
        }
        c.close();
        return order_date;
    }

    public String getOrderTimestamp(String item_id) {
        // Same lookup as getOrderDate but for order_timestamp; empty when absent.
        String order_timestamp = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from my_cart WHERE item_id=?", new String[]{item_id});
        if (c.getCount() >= 1) {
            c.moveToFirst();
            order_timestamp = c.getString(c.getColumnIndex("order_timestamp"));
        }
        c.close();
        return order_timestamp;
    }

    public void updateOrderDate(String item_id, String order_date){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("order_date", order_date);
        // Only order_date changes; order_timestamp keeps the value from addToCart.
        db.update("my_cart", values, "item_id=?", new String[]{item_id});
        db.close();
    }

    public void clearCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("my_cart", null, null);
        db.close();
    }

    // Functions for notifications

    public void saveNotification(String offer_id, String offer_title, String offer_description, String posted_date, String posted_time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("offer_id", offer_id);
        values.put("offer_title", offer_title);
        values.put("offer_description", offer_description);
        values.put("posted_date", posted_date);
        values.put("posted_time", posted_time);
        // Every saved notification starts unread; saving the same offer_id again adds another row
        // rather than replacing one.
        values.put("isRead", 0);
        db.insert("hf_notifications", null, values);
        db.close();
    }

    public void updateNotification(String offer_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Marks all rows with this offer_id as read; an unknown id changes nothing.
        db.update("hf_notifications", values, "offer_id=?", new String[]{offer_id});
        db.close();
    }

    public boolean isRead(String offer_id) {
        boolean status;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from hf_notifications WHERE offer_id=?", new String[]{offer_id});
        // An offer with no stored row falls through with 0 and reports unread.
        int isRead = 0;
        if (c.getCount() >= 1) {
            c.moveToFirst();
            isRead = c.getInt(c.getColumnIndex("isRead"));
        }
        c.close();
        if (isRead == 1) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public int totalUnread(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The text argument "0" still matches the int column, because the column's integer
        // affinity turns it into a number before comparing.
        Cursor c = db.rawQuery("SELECT * from hf_notifications WHERE isRead=?", new String[]{"0"});
        int total = c.getCount();
        c.close();
        return total;
    }

    public void clearNotifications(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("hf_notifications",null,null);
        db.close();
    }

    public void saveFcmId(String fcm_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fcm_id", fcm_id);
        // Inserts unconditionally; call isFcmExists first and use updateFcmId when a row exists,
        // or the table gains a second token.
        db.insert("hf_fcm", null, values);
        db.close();
    }

    public void updateFcmId(String fcm_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fcm_id", fcm_id);
        // Overwrites the token in every row and does nothing on an empty table.
        db.update("hf_fcm", values, null, null);
        db.close();
    }

    public boolean isFcmExists(){
        boolean status;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * from hf_fcm",null);
        if (c.getCount()>=1){
            status=true;
        }else {
            status=false;
        }
        c.close();
        return status;
    }

    public SQLiteDatabase getDB() {
        // SQLiteOpenHelper reuses its open database object, so this is the same reference the
        // write methods close; a write method that runs later closes it too. It is also kept in
        // mydb.
        mydb = this.getWritableDatabase();
        return mydb;
    }

}
