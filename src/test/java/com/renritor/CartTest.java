/*
 * Robolectric tests of the cart tab and checkout. Rows are seeded into the local cart through
 * DBHelper.addToCart and then shown in MainActivity's cart list. Plus, minus and clear-cart must
 * change the list, the database and the total text together. Checkout either refuses with a toast,
 * moves to the account tab, or starts PlaceOrderActivity. The last test places an order and then
 * reads the server's order list back through HTTPHandler to check what was posted.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.activities.MainActivity;
import com.renritor.activities.PlaceOrderActivity;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import org.json.JSONObject;
import org.junit.Test;

public class CartTest extends AppTestBase {

    /**
     * Seeds two regular rows that share the given order timestamp: item 3 at quantity 2 with line
     * price 80, dated today(0), and item 13 at quantity 1 with line price 50, dated today(1).
     * Their line prices add up to the 130 total that the tests assert.
     */
    private DBHelper cartWithTwoRows(String orderTimestamp) {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.addToCart("3", "Idli Vada Regular", "40", "50", "", "80", "2", "BF", "Regular", today(0), orderTimestamp);
        dbHelper.addToCart("13", "Veg Meals Regular", "40", "50", "", "50", "1", "LC", "Regular", today(1), orderTimestamp);
        return dbHelper;
    }

    @Test
    public void cartListsItsRowsAndPlusMinusAndClearUpdateRowsDatabaseAndTotal() throws Exception {
        atHalfPast(6);
        // The offer row is added before the two regular rows, so it is the first row of the list.
        new DBHelper(app).addToCart("7", "Idli Vada Offer", "60", "", "45", "45", "1", "BF", "Offer", today(0), "0");
        DBHelper dbHelper = cartWithTwoRows("0");
        MainActivity activity = startMain("2");
        ListView list = (ListView) activity.findViewById(R.id.cart_list);
        // Minus on the offer row at quantity 1 deletes that row. The view then reused for the
        // first regular row must not keep the offer row's red price or its visible offer price.
        list.getChildAt(0).findViewById(R.id.img_btn_minus).performClick();
        settle();
        TextView recycled = (TextView) list.getChildAt(0).findViewById(R.id.txt_item_price);
        assertEquals("40\u20B9", recycled.getText().toString());
        assertNotEquals(Color.RED, recycled.getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txt_item_offer_price).getVisibility());
        assertEquals(2, list.getCount());
        View row = row(list, 0);
        assertEquals("Idli Vada Regular", text(row, R.id.txt_item_name));
        assertEquals("Breakfast", text(row, R.id.txt_item_category));
        assertEquals("2", text(row, R.id.txt_item_qty));
        // With the offer row gone, the total is 80 + 50 = 130.
        assertEquals("130 ₹", text(activity, R.id.txt_total_price));

        // Plus takes item 3 from quantity 2 to 3 and adds its unit price of 40: 130 + 40 = 170.
        row.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("3", dbHelper.itemQty("3"));
        assertEquals("170 ₹", text(activity, R.id.txt_total_price));

        View single = row(list, 1);
        // Minus at quantity 1 deletes row 13 instead of leaving it at 0, and the total drops by
        // 50: 170 - 50 = 120.
        single.findViewById(R.id.img_btn_minus).performClick();
        settle();
        assertFalse(dbHelper.isAvailable("13"));
        assertEquals(1, list.getCount());
        assertEquals("120 ₹", text(activity, R.id.txt_total_price));

        shadowOf(activity).clickMenuItem(R.id.action_clear_cart);
        confirm();
        assertEquals(0, dbHelper.numOfItems());
        assertEquals(0, list.getCount());
        assertEquals("0 ₹", text(activity, R.id.txt_total_price));

        // Checkout on an empty cart only shows a toast.
        activity.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Cart is empty", latestToast());
    }

    @Test
    public void checkoutIsRefusedWhenATodayRowsBookingTimeClosed() throws Exception {
        // The rows and timestamp match the next test, which runs at atHalfPast(6) and gets past
        // checkout. Only the atHalfPast(9) setting differs, and here a row dated today is refused
        // and no activity starts.
        atHalfPast(9);
        cartWithTwoRows(String.valueOf(System.currentTimeMillis() / 1000));
        MainActivity activity = startMain("2");
        activity.findViewById(R.id.btn_checkout).performClick();
        confirm();
        assertEquals("Cannot make order\nSome of the items booking time closed", latestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkoutWithoutAnAccountOpensTheAccountTabAndWithOneThePlaceOrderScreen() throws Exception {
        atHalfPast(6);
        cartWithTwoRows(String.valueOf(System.currentTimeMillis() / 1000));
        // READ_PHONE_STATE is denied first, so checkout has to ask for it, and
        // grantRequestedPermission answers that request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = startMain("2");
        activity.findViewById(R.id.btn_checkout).performClick();
        confirm();
        grantRequestedPermission(activity);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals("Account", activity.getSupportActionBar().getTitle());

        // Once the device is registered, a fresh MainActivity finds an account and checkout starts
        // PlaceOrderActivity.
        registerOnServer("Asha");
        activity = startMain("2");
        activity.findViewById(R.id.btn_checkout).performClick();
        confirm();
        assertEquals(PlaceOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placingTheOrderPostsTheCartEmptiesItAndShowsTheOrder() throws Exception {
        String cusId = registerOnServer("Asha");
        // MainActivity is started first so that the test can see it being finished after the order
        // is placed.
        MainActivity main = startMain(null);
        DBHelper dbHelper = cartWithTwoRows("0");
        PlaceOrderActivity activity = start(PlaceOrderActivity.class, new Intent());
        assertEquals("Asha", text(activity, R.id.txt_name));
        assertEquals("1 Main Road", text(activity, R.id.txt_address));
        assertTrue(text(activity, R.id.txt_total_price).contains("130"));

        activity.findViewById(R.id.btn_place_order).performClick();
        settle();
        assertEquals("Order placed Successfully", latestToast());
        // A placed order empties the cart, finishes the earlier MainActivity, and starts a new one
        // on the orders tab. That tab lists the order with its count of two cart rows.
        assertEquals(0, dbHelper.numOfItems());
        assertTrue(main.isFinishing());
        MainActivity orders = startNext(activity, MainActivity.class);
        assertEquals(1, orders.viewPager.getCurrentItem());
        ListView list = (ListView) orders.findViewById(R.id.orders_list);
        assertEquals(1, list.getCount());
        assertEquals("2", text(row(list, 0), R.id.txt_order_items));

        // The posted order keeps the cart total of 130 and lists its items in cart order, with the
        // lunch row second.
        JSONObject onServer = new JSONObject(new HTTPHandler().getResponse(Constants.ORDERS_LIST + cusId, ""))
                .getJSONArray("orders_list").getJSONObject(0);
        assertEquals("130", onServer.getString("order_price"));
        assertEquals("Veg Meals Regular", onServer.getJSONArray("items_list").getJSONObject(1).getString("item_name"));
    }
}
