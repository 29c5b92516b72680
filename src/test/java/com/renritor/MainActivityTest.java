/*
 * Robolectric tests of MainActivity's tab bar and device start-up. There are four tabs, and the
 * selected tab shows its "_selected" icon and sets the action bar title. An open_tab extra picks
 * the starting tab. On a device the server knows, the customer id and name are restored into
 * DBHelper, the Firebase token is stored and sent to the server, and the server's alert dialog is
 * shown. iconOf reads, through the drawable's shadow, which resource a tab icon was created from.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renritor.activities.MainActivity;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private static int iconOf(MainActivity activity, int tab) {
        return shadowOf(activity.tabLayout.getTabAt(tab).getIcon()).getCreatedFromResId();
    }

    @Test
    public void startShowsFourTabsWithHomeSelectedAndSwitchesOnTap() throws Exception {
        MainActivity activity = startMain(null);
        assertEquals("My HelloFood", activity.getSupportActionBar().getTitle());
        String[] titles = {"Home", "Orders", "Cart", "Account"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], activity.tabLayout.getTabAt(i).getText());
        }
        assertEquals(R.drawable.ic_home_selected, iconOf(activity, 0));
        assertEquals(R.drawable.ic_orders, iconOf(activity, 1));
        // The container image has a drawable set.
        assertNotNull(((ImageView) activity.findViewById(R.id.container)).getDrawable());

        // Selecting a tab moves the pager and swaps icons both ways: the new tab gets its selected
        // icon and Home gets its plain one.
        activity.tabLayout.getTabAt(1).select();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Orders", activity.getSupportActionBar().getTitle());
        assertEquals(R.drawable.ic_orders_selected, iconOf(activity, 1));
        assertEquals(R.drawable.ic_home, iconOf(activity, 0));
    }

    @Test
    public void openTabExtraOpensThatTab() throws Exception {
        MainActivity activity = startMain("3");
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals("Account", activity.getSupportActionBar().getTitle());
        assertEquals(R.drawable.ic_account_selected, iconOf(activity, 3));
        assertEquals(R.drawable.ic_home, iconOf(activity, 0));
    }

    @Test
    public void knownDeviceIsRestoredItsTokenSyncedAndTheAlertShown() throws Exception {
        // The device is registered on the test server before MainActivity starts, so start-up
        // finds it and restores the customer id.
        String cusId = registerOnServer("Asha");
        MainActivity activity = startMain(null);

        DBHelper dbHelper = new DBHelper(activity);
        assertEquals(cusId, dbHelper.getCusId());
        activity.tabLayout.getTabAt(3).select();
        assertEquals("Asha", text(activity, R.id.txt_name_primary));
        assertTrue(dbHelper.isFcmExists());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The server's record for DEVICE_ID must hold the same token that FirebaseInstanceId
        // returns.
        JSONObject onServer = new JSONObject(new HTTPHandler().getResponse(Constants.CHECK_DEVICE_ID, "device_id=" + DEVICE_ID));
        assertEquals(token, onServer.getString("fcm_id"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Welcome! 10% off on your first order.",
                text(prompt.getWindow().getDecorView(), R.id.txt_alert_content));
        // The close image dismisses the alert.
        prompt.findViewById(R.id.img_close).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void unknownDeviceStaysUnregistered() throws Exception {
        // For a device the server does not know, no user info and no FCM token are stored.
        MainActivity activity = startMain(null);
        DBHelper dbHelper = new DBHelper(activity);
        assertFalse(dbHelper.isUserInfoAvailable());
        assertFalse(dbHelper.isFcmExists());
    }
}
