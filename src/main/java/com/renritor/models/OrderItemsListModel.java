/*
 * Holds one item of a placed order as strings, adding a status and a delivery date to the item
 * fields a cart row has, but with only a price and an offer price rather than the cart's single
 * and order prices. All values come from the constructor; there are no setters, though the fields
 * are public and can be assigned directly.
 */
package com.renritor.models;

public class OrderItemsListModel {
    public String item_id;
    public String item_name;
    public String item_qty;
    public String item_price;
    public String item_offer_price;
    public String item_category;
    public String item_type;
    public String item_status;
    public String delivery_date;

    /**
     * Nine String parameters; their order must match the field order, as a swapped pair still
     * compiles.
     */
    public OrderItemsListModel(String item_id, String item_name, String item_qty, String item_price, String item_offer_price, String item_category, String item_type, String item_status, String delivery_date) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_qty = item_qty;
        this.item_price = item_price;
        this.item_offer_price = item_offer_price;
        this.item_category = item_category;
        this.item_type = item_type;
        this.item_status = item_status;
        this.delivery_date = delivery_date;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_qty() {
        return item_qty;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getItem_offer_price() {
        return item_offer_price;
    }

    public String getItem_category() {
        return item_category;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getItem_status() {
        return item_status;
    }

    public String getDelivery_date() {
        return delivery_date;
    }
}
