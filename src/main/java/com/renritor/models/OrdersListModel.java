/*
 * Summarizes one placed order: identifiers, price, item text, dates and address as strings, plus a
 * string map named timestamp and an unparsed JSONArray. Fields are private and set only by the
 * constructor, so the object has no setters.
 */
package com.renritor.models;

import java.util.HashMap;

import org.json.JSONArray;

public class OrdersListModel {
    private String order_id;
    private String order_price;
    private String order_items;
    private String order_placed_date;
    private String order_expected_date;
    private String delivery_address;
    /**
     * Map and array keep the references passed in, and the getters return those same objects, so
     * changes made by the caller or through a getter are visible to every holder of this order.
     */
    private HashMap<String,String> timestamp;
    private JSONArray jsonArray;

    public OrdersListModel(String order_id, String order_price, String order_items, String order_placed_date, String order_expected_date, String delivery_address, HashMap<String, String> timestamp, JSONArray jsonArray) {
        this.order_id = order_id;
        this.order_price = order_price;
        this.order_items = order_items;
        this.order_placed_date = order_placed_date;
        this.order_expected_date = order_expected_date;
        this.delivery_address = delivery_address;
        this.timestamp = timestamp;
        this.jsonArray = jsonArray;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_items() {
        return order_items;
    }

    public String getOrder_placed_date() {
        return order_placed_date;
    }

    public String getOrder_expected_date() {
        return order_expected_date;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public HashMap<String, String> getTimestamp() {
        return timestamp;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
