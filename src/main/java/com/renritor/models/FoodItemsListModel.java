/*
 * Holds one menu item as strings, filled by the constructor and read through getters. Only
 * order_date can be set afterwards; order_timestamp is neither a constructor argument nor touched
 * by any method, so it stays null unless a caller assigns the public field. item_day_special has a
 * getter but no setter.
 */
package com.renritor.models;

public class FoodItemsListModel {
    public String order_timestamp;
    public String item_id;
    public String item_name;
    public String item_category;
    public String item_type;
    public String item_price;
    public String item_single_price;
    public String item_offer_price;
    public String item_description;
    public String total_thumbs;
    public String item_qty;

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    /**
     * Null after construction; only setOrder_date fills it.
     */
    public String order_date;

    public String getItem_day_special() {
        return item_day_special;
    }

    public String item_day_special;

    /**
     * Eleven String parameters in a fixed order, with category and type before the prices, unlike
     * CartListModel; swapped arguments compile without complaint and land in the wrong fields.
     */
    public FoodItemsListModel(String item_id, String item_name, String item_category, String item_type, String item_price, String item_single_price, String item_offer_price, String item_description, String total_thumbs, String item_qty, String item_day_special){
        this.item_id=item_id;
        this.item_name=item_name;
        this.item_category=item_category;
        this.item_type=item_type;
        this.item_price=item_price;
        this.item_single_price=item_single_price;
        this.item_offer_price=item_offer_price;
        this.item_description=item_description;
        this.total_thumbs=total_thumbs;
        this.item_qty=item_qty;
        this.item_day_special=item_day_special;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_category() {
        return item_category;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getItem_single_price() {
        return item_single_price;
    }

    public String getItem_offer_price() {
        return item_offer_price;
    }

    public String getItem_description() {
        return item_description;
    }

    public String getTotal_thumbs() {
        return total_thumbs;
    }

    public String getItem_qty() {
        return item_qty;
    }
}
