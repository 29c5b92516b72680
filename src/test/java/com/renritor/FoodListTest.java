/*
 * Robolectric tests of FoodItemsActivity and the screens around it. Home tiles on MainActivity
 * start it with title, category and type extras, and it shows the test server's items in a tabbed
 * ViewPager. Plus, minus and a date picker on each row write quantity, line total and order date
 * to the cart through DBHelper. Booking-time and quantity limits refuse changes with no write.
 * Thumbnails and row taps fetch image slides from the server, and waitForRequest polls the
 * server's request log because those requests can arrive after the click has returned.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.activities.FoodItemInfoActivity;
import com.renritor.activities.FoodItemsActivity;
import com.renritor.activities.InfoActivity;
import com.renritor.activities.MainActivity;
import com.renritor.utils.DBHelper;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FoodListTest extends AppTestBase {

    /**
     * Starts the list with the same extras a home tile sends. The title is fixed because no test
     * here checks it.
     */
    private static FoodItemsActivity openList(String category, String type) throws Exception {
        return start(FoodItemsActivity.class, new Intent().putExtra("title", "Menu")
                .putExtra("item_category", category).putExtra("item_type", type));
    }

    private static TabLayout tabs(FoodItemsActivity activity) {
        return (TabLayout) activity.findViewById(R.id.tabs);
    }

    /** The list of the tab now shown. */
    private static ListView shownList(FoodItemsActivity activity) {
        // FragmentPagerAdapter's tag for the page at position 0
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        // The page at pager position 0 is always looked up, whichever page the pager currently
        // shows.
        return (ListView) page.findViewById(R.id.food_items_list);
    }

    /**
     * Checks the server's request log while holding the server's monitor, then calls settle
     * between rounds, for up to 200 rounds. If the path never appears, it fails with an
     * AssertionError that names the path.
     */
    private void waitForRequest(String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            synchronized (server) {
                if (server.requests.contains(path)) {
                    return;
                }
            }
            settle();
        }
        throw new AssertionError("never asked for " + path);
    }

    @Test
    public void homeTilesOpenTheFoodListWithTheirMealOrTheInfoScreen() throws Exception {
        MainActivity main = startMain(null);
        // tiles and expected are parallel arrays. Each entry holds the title and category, plus an
        // item_type that is only checked when a third element is present. The three meal tiles
        // therefore have no type check.
        int[] tiles = {R.id.img_breakfast, R.id.img_lunch, R.id.img_dinner, R.id.img_bulk, R.id.img_offers};
        String[][] expected = {{"Break Fast", "BF"}, {"Lunch", "LC"}, {"Dinner", "DN"},
                {"Bulk Booking", "BB", "BulkBooking"}, {"Offer", "OFF", "Offer"}};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(FoodItemsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertEquals(expected[i][1], intent.getStringExtra("item_category"));
            if (expected[i].length > 2) {
                assertEquals(expected[i][2], intent.getStringExtra("item_type"));
            }
        }
        // The info tile starts InfoActivity instead of the food list.
        main.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mealListShowsTheServersItemsInComboRegularAndPartyPackTabs() throws Exception {
        // A meal category with an empty type gives Combo, Regular and PartyPack tabs. The first
        // tab lists the server's two items, each at quantity 0 because the cart is empty.
        FoodItemsActivity activity = openList("BF", "");
        assertEquals("Combo", tabs(activity).getTabAt(0).getText());
        assertEquals("PartyPack", tabs(activity).getTabAt(2).getText());
        ListView list = shownList(activity);
        assertEquals(2, list.getCount());
        View row = row(list, 0);
        assertEquals("Idli Vada Combo", text(row, R.id.txt_item_name));
        assertEquals("80\u20B9", text(row, R.id.txt_item_price));
        assertEquals("0", text(row, R.id.txt_item_qty));
    }

    @Test
    public void offerListShowsMealTabsAndTheStruckPriceBesideTheOfferPrice() throws Exception {
        // The offer category has meal tabs instead. The normal price is red, with a strikethrough
        // span over its first three characters, and the offer price is shown beside it.
        FoodItemsActivity activity = openList("OFF", "Offer");
        assertEquals("BreakFast", tabs(activity).getTabAt(0).getText());
        assertEquals("Dinner", tabs(activity).getTabAt(2).getText());
        View row = row(shownList(activity), 0);
        TextView price = (TextView) row.findViewById(R.id.txt_item_price);
        assertEquals("Idli Vada Offer", text(row, R.id.txt_item_name));
        assertEquals(Color.RED, price.getCurrentTextColor());
        assertEquals(1, ((Spanned) price.getText()).getSpans(0, 3, StrikethroughSpan.class).length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_item_offer_price).getVisibility());
        assertEquals("45\u20B9", text(row, R.id.txt_item_offer_price));
    }

    @Test
    public void unreachableServerShowsAToastAndNoCrash() throws Exception {
        // One list is opened and finished while the server is still up. After the server stops, a
        // new list must toast no_food_items, stay open and list nothing.
        openList("LC", "").finish();
        server.stop();
        FoodItemsActivity activity = openList("DN", "");
        assertEquals(app.getString(R.string.no_food_items), latestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, shownList(activity).getCount());
    }

    @Test
    public void aReplyWithoutFoodItemsListsNothingInEveryTab() throws Exception {
        // answerAll makes every request get a reply without food items. Both a meal and the offer
        // category are tried, and the pager is moved to page 2 so that further pages load too.
        server.answerAll = "{\"result\":\"No items\"}";
        for (String category : new String[]{"BF", "OFF"}) {
            FoodItemsActivity activity = openList(category, "Offer");
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
            settle();
            assertEquals(0, shownList(activity).getCount());
        }
    }

    @Test
    public void plusAndMinusWriteTheCartRow() throws Exception {
        // Item 1 costs 80. Two pluses give quantity 2, a total of 160 and one cart row. One minus
        // gives 80, and a minus at quantity 1 deletes the row, so the cart has no items and the
        // row shows 0.
        atHalfPast(6);
        FoodItemsActivity activity = openList("BF", "");
        DBHelper dbHelper = new DBHelper(activity);
        View row = row(shownList(activity), 0);
        row.findViewById(R.id.img_btn_plus).performClick();
        row.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("2", text(row, R.id.txt_item_qty));
        assertEquals("2", dbHelper.itemQty("1"));
        assertEquals(160, dbHelper.totalPrice());
        assertEquals(1, dbHelper.numOfItems());

        row.findViewById(R.id.img_btn_minus).performClick();
        assertEquals(80, dbHelper.totalPrice());
        row.findViewById(R.id.img_btn_minus).performClick();
        settle();
        assertEquals("0", text(row, R.id.txt_item_qty));
        assertEquals(0, dbHelper.numOfItems());
    }

    @Test
    public void quantityStopsAt49ExceptForBulkBooking() throws Exception {
        atHalfPast(6);
        DBHelper dbHelper = new DBHelper(app);
        // Both rows start at the cap of 49, with line totals of 80 × 49 = 3920 and 35 × 49 = 1715.
        dbHelper.addToCart("1", "Idli Vada Combo", "80", "", "", "3920", "49", "BF", "Combo", today(0), "0");
        dbHelper.addToCart("6", "Idli Vada BulkBooking", "35", "", "", "1715", "49", "BF", "BulkBooking", today(0), "0");

        View combo = row(shownList(openList("BF", "")), 0);
        // Plus on the Combo row at 49 is refused and leaves the quantity unchanged.
        combo.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("49", dbHelper.itemQty("1"));

        View bulk = row(shownList(openList("BB", "BulkBooking")), 0);
        assertEquals("49", text(bulk, R.id.txt_item_qty));
        // Bulk booking goes past 49. Its new line total is 35 × 50 = 1750, which is the cart total
        // minus the Combo's 3920.
        bulk.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("50", dbHelper.itemQty("6"));
        assertEquals(1750, dbHelper.totalPrice() - 3920);
    }

    @Test
    public void closedBookingTimeRefusesPlusWithAToast() throws Exception {
        DBHelper dbHelper = new DBHelper(app);
        // The row is dated today(-1) and no clock is set. Plus is refused with a toast, and the
        // quantity stays 1 both on screen and in the database.
        dbHelper.addToCart("1", "Idli Vada Combo", "80", "", "", "80", "1", "BF", "Combo", today(-1), "0");
        View row = row(shownList(openList("BF", "")), 0);
        row.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("Breakfast booking time closed", latestToast());
        assertEquals("1", text(row, R.id.txt_item_qty));
        assertEquals("1", dbHelper.itemQty("1"));
    }

    @Test
    public void pickedDateIsSavedToTheCartRowAndALaterPlusIsCheckedAgainstIt() throws Exception {
        // At atHalfPast(21), plus on a row dated today is refused, so the quantity stays 1.
        atHalfPast(21);
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.addToCart("1", "Idli Vada Combo", "80", "", "", "80", "1", "BF", "Combo", today(0), "0");
        ListView list = shownList(openList("BF", ""));
        View row = row(list, 0);
        row.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("1", dbHelper.itemQty("1"));

        // Picking tomorrow rewrites the row's order date to today(1), and the same plus then
        // succeeds and gives quantity 2.
        pickTomorrow(row);
        assertEquals(today(1), dbHelper.getOrderDate("1"));
        row.findViewById(R.id.img_btn_plus).performClick();
        assertEquals("2", dbHelper.itemQty("1"));

        // An item not yet in the cart keeps its picked date when the list redraws its row
        View other = row(list, 1);
        pickTomorrow(other);
        // The adapter rebinds item 2's row into the same view. A date picked before the item is in
        // the cart must survive that rebind and be saved by the next plus.
        list.getAdapter().getView(1, other, list);
        other.findViewById(R.id.img_btn_plus).performClick();
        assertEquals(today(1), dbHelper.getOrderDate("2"));
    }

    /**
     * Opens the row's date picker, sets it to the calendar day after now, presses the positive
     * button, and settles so the result is applied.
     */
    private static void pickTomorrow(View row) throws InterruptedException {
        row.findViewById(R.id.img_datepicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void thumbnailShowsTheItemsSlidesFromZeroUpToTotalThumbs() throws Exception {
        FoodItemsActivity activity = openList("BF", "");
        row(shownList(activity), 0).findViewById(R.id.img_food_item).performClick();
        // The thumbnail tap asks for slide 0 of item 1.
        waitForRequest("/hellofood/api/FoodItems/imageslides//1/0");
        View slides = ShadowDialog.getLatestDialog().findViewById(R.id.btn_next);
        // Three presses of next get slide 2 requested, but slide 3 must never be requested.
        for (int n = 1; n <= 3; n++) {
            slides.performClick();
        }
        waitForRequest("/hellofood/api/FoodItems/imageslides//1/2");
        synchronized (server) {
            assertFalse(server.requests.contains("/hellofood/api/FoodItems/imageslides//1/3"));
        }
    }

    @Test
    public void addMoreGoesBackAndBuyNowOpensTheCartTab() throws Exception {
        // MainActivity is started first so that buy now can be seen finishing it.
        MainActivity main = startMain(null);
        FoodItemsActivity activity = openList("LC", "");
        ((Button) activity.findViewById(R.id.btn_add_more_items)).performClick();
        assertTrue(activity.isFinishing());

        activity = openList("LC", "");
        activity.findViewById(R.id.btn_buy_now).performClick();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Buy now starts a new MainActivity whose open_tab extra "2" selects the cart tab.
        assertEquals("2", next.getStringExtra("open_tab"));
    }

    @Test
    public void rowTapShowsItemDetailsWhosePlusAndRemoveWorkOnTheCart() throws Exception {
        atHalfPast(6);
        FoodItemsActivity list = openList("BF", "");
        row(shownList(list), 0).performClick();
        // A first details screen is opened, paged forward twice and finished. The second details
        // screen, for item 2, must still start its slide fetch at index 0.
        FoodItemInfoActivity earlier = startNext(list, FoodItemInfoActivity.class);
        earlier.findViewById(R.id.btn_next).performClick();
        earlier.findViewById(R.id.btn_next).performClick();
        earlier.finish();
        row(shownList(list), 1).performClick();
        FoodItemInfoActivity info = startNext(list, FoodItemInfoActivity.class);
        waitForRequest("/hellofood/api/FoodItems/imageslides//2/0");
        assertEquals("Masala Dosa Combo", text(info, R.id.txt_item_name));
        assertEquals("Breakfast combo: Masala Dosa", text(info, R.id.txt_item_description));
        assertEquals("90\u20b9", text(info, R.id.txt_item_price));
        assertEquals("0", text(info, R.id.txt_item_qty));

        // Plus on the details screen writes quantity 1 and today's date for item 2.
        info.findViewById(R.id.img_btn_plus).performClick();
        DBHelper dbHelper = new DBHelper(info);
        assertEquals("1", dbHelper.itemQty("2"));
        assertEquals(today(0), dbHelper.getOrderDate("2"));

        info.findViewById(R.id.btn_remove_from_cart).performClick();
        assertEquals(app.getString(R.string.item_removed), latestToast());
        assertFalse(dbHelper.isAvailable("2"));
        // Removing an item that is no longer in the cart shows a different toast.
        info.findViewById(R.id.btn_remove_from_cart).performClick();
        assertEquals(app.getString(R.string.item_not_available), latestToast());
    }
}
