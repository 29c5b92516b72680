/*
 * Robolectric tests of the action bar icons. They cover the cart and offer badges, which are read
 * from the local database through DBHelper, and the menu items that switch MainActivity's pager,
 * open OffersActivity or go back. Rows are written to the database before MainActivity starts, so
 * the first options menu already carries their counts.
 */
package com.renritor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;

import com.renritor.AppTestBase;
import com.renritor.R;
import com.renritor.activities.FoodItemsActivity;
import com.renritor.activities.MainActivity;
import com.renritor.activities.OffersActivity;

import org.junit.Test;

public class ActionBarTest extends AppTestBase {

    /**
     * The cart and notification icons are layer drawables whose ic_badge layer is the
     * BadgeDrawable; its show and count fields are what these tests check.
     */
    private static BadgeControl.BadgeDrawable badge(Menu menu, int item) {
        return (BadgeControl.BadgeDrawable) ((LayerDrawable) menu.findItem(item).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    @Test
    public void badgesCountCartRowsAndUnreadOffersAndIconsOpenTheirScreens() throws Exception {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.addToCart("1", "Idli Vada Combo", "80", "", "", "80", "1", "BF", "Combo", today(0), "0");
        // The second row has quantity 2, yet the cart badge is expected to read 2, because it
        // counts rows and not the 1 + 2 = 3 items.
        dbHelper.addToCart("3", "Idli Vada Regular", "40", "50", "", "90", "2", "BF", "Regular", today(0), "0");
        // One unread notification, so the notification badge should read 1.
        dbHelper.saveNotification("7", "Half price", "Dosa at half price", "12-12-2026", "10:00");
        MainActivity activity = startMain(null);

        Menu menu = optionsMenu(activity);
        assertTrue(badge(menu, R.id.action_cart).show);
        assertEquals("2", badge(menu, R.id.action_cart).count);
        assertEquals("1", badge(menu, R.id.action_notification).count);

        // Marking the notification with updateNotification and rebuilding the menu is expected to
        // hide the notification badge.
        dbHelper.updateNotification("7");
        activity.invalidateOptionsMenu();
        settle();
        assertFalse(badge(optionsMenu(activity), R.id.action_notification).show);

        // The cart item turns the pager to page 2 and retitles the bar; the notification item
        // starts OffersActivity; Up returns the pager to page 0.
        shadowOf(activity).clickMenuItem(R.id.action_cart);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Cart", activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_notification);
        assertEquals(OffersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void foodListCartIconReopensMainOnTheCartTabAndUpGoesBack() throws Exception {
        MainActivity main = startMain(null);
        // The extras give the list screen its title, the category LC and an empty type.
        Intent intent = new Intent().putExtra("title", "Lunch").putExtra("item_category", "LC").putExtra("item_type", "");
        FoodItemsActivity list = start(FoodItemsActivity.class, intent);

        // From the list screen the cart icon finishes the running MainActivity and starts a new
        // one with open_tab 2, the cart page.
        shadowOf(list).clickMenuItem(R.id.action_cart);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("open_tab"));

        // A second list screen checks that Up just finishes it.
        FoodItemsActivity again = start(FoodItemsActivity.class, intent);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
