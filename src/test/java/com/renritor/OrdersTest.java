/*
 * Robolectric tests of the orders tab and the order items screen, run against the server the base
 * class provides. placeOrder registers one customer per test and starts MainActivity once, so the
 * phone knows that customer. It then posts a two-item order straight to the place-order endpoint.
 * The tests start MainActivity, read its orders list rows or open a row's items screen, and cancel
 * whole orders or single items through confirm dialogs, checking the toasts and the reloaded
 * lists.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.activities.MainActivity;
import com.renritor.activities.OrderItemsActivity;
import com.renritor.utils.Constants;
import com.renritor.utils.HTTPHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OrdersTest extends AppTestBase {

    /**
     * Customer id for the whole test: null until the first placeOrder registers one, so every
     * later order in the same test goes to that same customer.
     */
    private String cusId;

    /** An order of two items on the server for this phone's customer, as the app places it. */
    private String placeOrder() throws Exception {
        if (cusId == null) {
            cusId = registerOnServer("Asha");
            startMain(null); // the first start restores the registered customer on the phone
        }
        JSONArray items = new JSONArray();
        // Each row is id, name, quantity, order price and type; the two order prices, 80 and 50,
        // add up to the 130 posted as order_price and expected on screen.
        String[][] rows = {{"7", "Idli Vada Offer", "2", "80", "Offer"}, {"13", "Veg Meals Regular", "1", "50", "Regular"}};
        for (String[] row : rows) {
            // Every item gets the same price and offer price and is due tomorrow; only
            // item_order_price, name, quantity and type differ between rows.
            items.put(new JSONObject().put("item_id", row[0]).put("item_name", row[1]).put("item_qty", row[2])
                    .put("item_price", "60").put("item_offer_price", "40").put("item_order_price", row[3])
                    .put("item_category", "BF").put("item_type", row[4]).put("order_date", today(1))
                    .put("order_timestamp", "0"));
        }
        // The item array is URL-encoded because its JSON holds quotes, braces, colons and spaces
        // that a form body must escape.
        String reply = new HTTPHandler().getResponse(Constants.PLACE_ORDER, "cus_id=" + cusId + "&order_price=130&order_items="
                + java.net.URLEncoder.encode(items.toString(), "UTF-8"));
        // The reply must be JSON holding order_id; any other reply makes getString throw and fails
        // the test.
        return new JSONObject(reply).getString("order_id");
    }

    private static ListView ordersList(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.orders_list);
    }

    @Test
    public void ordersTabListsTheCustomersOrdersAndRefreshReloads() throws Exception {
        String orderId = placeOrder();
        MainActivity activity = startMain("1");
        ListView list = ordersList(activity);
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        assertEquals(orderId, text(row, R.id.txt_order_id));
        // The row shows the day the order was placed as its date, and the items' order_date, set
        // to tomorrow in placeOrder, as the expected date.
        assertEquals(today(0), text(row, R.id.txt_order_date));
        assertEquals(today(1), text(row, R.id.txt_order_expected_date));
        assertEquals("2", text(row, R.id.txt_order_items));
        // The list row puts no space after the rupee sign, while the items screen does.
        assertEquals("\u20B9130", text(row, R.id.txt_order_price));

        // A second order is placed behind the app's back; the new count is read only after
        // clicking refresh and letting settle() run the pending work.
        placeOrder();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle();
        assertEquals(2, list.getCount());

        // With the server stopped the refresh fails, and the list is expected to end up empty
        // rather than keep the two old rows.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void withoutNetworkTheOrdersTabShowsAToast() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain("1");
        assertEquals(app.getString(R.string.no_network), latestToast());
    }

    @Test
    public void cancellingAnOrderAsksThenShowsTheServersAnswerAndReloads() throws Exception {
        placeOrder();
        MainActivity activity = startMain("1");
        // The cancel button on the first row opens a confirm dialog; confirm() accepts it, and the
        // toast is expected to carry the server's result text.
        row(ordersList(activity), 0).findViewById(R.id.btn_cancel_order).performClick();
        confirm();
        assertEquals("Order has been cancelled", latestToast());
        assertEquals(0, ordersList(activity).getCount());
    }

    @Test
    public void orderRowOpensItsItemsAndCancellingOneUpdatesTheHeader() throws Exception {
        String orderId = placeOrder();
        MainActivity main = startMain("1");
        // Clicking the row itself, not its cancel button, opens the order's items screen.
        row(ordersList(main), 0).performClick();
        OrderItemsActivity activity = startNext(main, OrderItemsActivity.class);
        View screen = activity.getWindow().getDecorView();
        assertEquals(orderId, text(screen, R.id.txt_order_id));
        assertEquals("2", text(screen, R.id.txt_order_items));
        // Here the price has a space after the rupee sign, unlike the orders list row.
        assertEquals("\u20B9 130", text(screen, R.id.txt_order_price));
        assertEquals("1 Main Road, Park", text(screen, R.id.txt_delivery_address));
        ListView items = (ListView) activity.findViewById(R.id.order_items_list);
        assertEquals(2, items.getCount());
        assertEquals(View.GONE, row(items, 0).findViewById(R.id.txt_item_status).getVisibility());
        // Asking the adapter for row 1 with row 0's view as the recycled view checks that the
        // Offer item's red price and shown offer price are reset for the Regular item.
        View recycled = items.getAdapter().getView(1, row(items, 0), items);
        assertNotEquals(Color.RED, ((TextView) recycled.findViewById(R.id.txt_item_price)).getCurrentTextColor());
        assertEquals(View.GONE, recycled.findViewById(R.id.txt_item_offer_price).getVisibility());

        // Cancelling the first item, Idli Vada Offer at 80, should leave one item and 130 - 80 =
        // 50 in the header, and only Veg Meals Regular in the list.
        row(items, 0).findViewById(R.id.txt_cancel).performClick();
        confirm();
        assertEquals("Order has been cancelled Successfully", latestToast());
        assertEquals("1", text(screen, R.id.txt_order_items));
        assertEquals("\u20B9 50", text(screen, R.id.txt_order_price));
        assertEquals(1, items.getCount());
        assertEquals("Veg Meals Regular", text(row(items, 0), R.id.txt_item_name));

        // Starting MainActivity again and reopening the order loads the items afresh; the first
        // row is now expected to show its status.
        main = startMain("1");
        row(ordersList(main), 0).performClick();
        ListView reopened = (ListView) startNext(main, OrderItemsActivity.class).findViewById(R.id.order_items_list);
        assertEquals(View.VISIBLE, row(reopened, 0).findViewById(R.id.txt_item_status).getVisibility());
    }
}
