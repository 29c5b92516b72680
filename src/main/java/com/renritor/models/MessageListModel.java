/*
 * Holds one received offer notification, matching the columns of the hf_notifications table in
 * DBHelper; every field is set once by the constructor and read through getters.
 */
package com.renritor.models;

public class MessageListModel {
    public String offer_id;
    public String offer_title;
    public String offer_description;
    public String posted_date;
    public String posted_time;
    /**
     * Read flag as stored in hf_notifications: 0 when saved, 1 after updateNotification;
     * DBHelper.isRead counts only 1 as read.
     */
    public int isRead;

    public MessageListModel(String offer_id, String offer_title, String offer_description, String posted_date, String posted_time, int isRead) {
        this.offer_id = offer_id;
        this.offer_title = offer_title;
        this.offer_description = offer_description;
        this.posted_date = posted_date;
        this.posted_time = posted_time;
        this.isRead = isRead;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public String getOffer_description() {
        return offer_description;
    }

    public String getPosted_date() {
        return posted_date;
    }

    public String getPosted_time() {
        return posted_time;
    }

    public int getIsRead() {
        return isRead;
    }
}
