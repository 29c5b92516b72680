/*
 * Plain holder for one cart row, mirroring most columns of the my_cart table in DBHelper, with
 * every value kept as a string. The constructor fills all item fields but leaves order_date null
 * until setOrder_date is called. Fields are public and also reachable through getters and setters,
 * so both paths read and change the same value.
 */
package com.renritor.models;

public class CartListModel {

    /**
     * Quantities and prices are strings, so any arithmetic needs them parsed first; nothing here
     * checks that they hold numbers.
     */
    public String item_id;
    public String item_name;
    public String item_qty;
    public String item_price;
    public String item_single_price;
    public String item_offer_price;
    public String item_order_price;
    public String item_category;
    public String item_type;

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    /**
     * Not a constructor argument, so it stays null on a new instance until set.
     */
    public String order_date;

    /**
     * Argument order differs from DBHelper.addToCart: here quantity follows the name, there it
     * follows the four prices. Since every parameter is a String, a mismatched call still compiles
     * and silently stores values in the wrong fields.
     */
    public CartListModel(String item_id, String item_name, String item_qty, String item_price, String item_single_price, String item_offer_price, String item_order_price, String item_category, String item_type) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_qty = item_qty;
        this.item_price = item_price;
        this.item_single_price = item_single_price;
        this.item_offer_price = item_offer_price;
        this.item_order_price = item_order_price;
        this.item_category = item_category;
        this.item_type = item_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_qty() {
        return item_qty;
    }

    public void setItem_qty(String item_qty) {
        this.item_qty = item_qty;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getItem_single_price() {
        return item_single_price;
    }

    public void setItem_single_price(String item_single_price) {
        this.item_single_price = item_single_price;
    }

    public String getItem_offer_price() {
        return item_offer_price;
    }

    public void setItem_offer_price(String item_offer_price) {
        this.item_offer_price = item_offer_price;
    }

    public String getItem_order_price() {
        return item_order_price;
    }

    public void setItem_order_price(String item_order_price) {
        this.item_order_price = item_order_price;
    }

    public String getItem_category() {
        return item_category;
    }

    public void setItem_category(String item_category) {
        this.item_category = item_category;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
