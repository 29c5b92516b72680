/*
 * Central table of server addresses: DOMAIN plus DIRS gives PATH, and each endpoint appends a
 * controller and action segment ending in a slash, so editing DOMAIN or DIRS moves every endpoint
 * at once. TimingFragment builds its page address from DOMAIN directly, so it follows DOMAIN but
 * not DIRS.
 */
package com.renritor.utils;

public class Constants {
    public static final String DOMAIN = "https://service.example";
    public static final String DIRS = "/hellofood/api";
    public static final String PATH = DOMAIN + DIRS;
    public static final String FOOD_ITEMS_LIST = PATH + "/FoodItems/fooditemsList/";
    public static final String ITEM_IMAGE = PATH + "/FoodItems/itemimage/";
    public static final String CHECK_DEVICE_ID = PATH + "/Customers/checkDeviceId/";
    public static final String CUSTOMER_REGISTER = PATH + "/Customers/register/";
    public static final String CUSTOMER_LOGIN = PATH + "/Customers/login/";
    public static final String DELIVERY_RANGES = PATH + "/Customers/deliveryranges/";
    public static final String PLACE_ORDER = PATH + "/Orders/placeorder/";
    public static final String ACCOUNT_INFO = PATH + "/Customers/getCustomerInfo/";
    public static final String UPDATE_ACCOUNT = PATH + "/Customers/updateaccount/";
    public static final String ORDERS_LIST = PATH + "/Orders/orderitemslist/";
    public static final String CANCEL_ORDER = PATH + "/Orders/cancelorder/";
    public static final String CANCEL_SINGLE_ITEM = PATH + "/Orders/cancelsingleitem/";
    public static final String ORDER_TIMINGS = PATH + "/Orders/getordertimings/";
    /**
     * Unlike its neighbours this is not built from PATH; it is a plain name, not a server address.
     */
    public static final String NOTIFICATION = "com.hellofood.NOTIFICATION";
    public static final String OFFER_IMAGE = PATH + "/Offers/offerImage/";
    public static final String FOOD_ITEM_SLIDES = PATH + "/FoodItems/imageslides/";
    public static final String UPDATE_FCM = PATH + "/Customers/updateFcmId/";
    public static final String SAVE_DEVICE_ID = PATH + "/Notification/savedeviceid/";
}
