package com.renritor.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Booking-time and price rules for the cart. Today's booking for a meal stays open up to its
 * cut-off hour (BF 7, LC 11, DN 17), the same hours CartFragment.checkBookingTime counts as closed
 * above.
 */
public class Validator {
    private Context mContext;

    public Validator(Context context) {
        mContext = context;
    }

    public boolean isAllowed(String item_category, String order_date) {
        // Both dates use this one format, so string equality below means the same day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today = dateFormat.format(new Date());
        if (!order_date.equals(today)) {
            try {
                // Another day is allowed only if it is later than today. A past date, or one that
                // fails to parse, is refused.
                return dateFormat.parse(order_date).after(dateFormat.parse(today));
            } catch (ParseException e) {
                return false;
            }
        }
        // HOUR_OF_DAY runs 0–23, so "<= 7" keeps breakfast open until 07:59. At 08:00 it closes.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (item_category) {
            case "BF":
                return hours <= 7;
            case "LC":
                return hours <= 11;
            case "DN":
                return hours <= 17;
            default:
                // Any other category has no cut-off.
                return true;
        }
    }

    /**
     * The unit price at that quantity; the callers multiply it by the quantity.
     */
    public int getPrice(String item_type, String item_price, String item_single_price, String item_offer_price, String qty) {
        // An offer always costs its offer price, whatever the quantity.
        if (item_type.equals("Offer")) {
            return Integer.parseInt(item_offer_price);
        }
        // The single price applies only when qty is exactly "1" and a single price is set. With
        // price 80 and single price 45, qty "1" gives 45 and qty "2" gives 80 each. A non-numeric
        // price throws NumberFormatException.
        if (qty.equals("1") && item_single_price != null && !item_single_price.equals("")) {
            return Integer.parseInt(item_single_price);
        }
        return Integer.parseInt(item_price);
    }
}
