/*
 * Robolectric tests of the account screen, opened by starting MainActivity with open_tab "3"
 * against a fresh StubServer from AppTestBase. The helpers type into the form's five fields, click
 * and then wait for background requests, and read the stored name straight from user_info. The
 * tests cover field checks, registration, a sign-up that first needs READ_PHONE_STATE, failed
 * sign-ups, editing in a dialog, and logout. State carries between steps inside a test, such as a
 * registered user or a cart row, and each test relies on the order of its own steps.
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renritor.activities.MainActivity;
import com.renritor.fragments.AccountFragment;
import com.renritor.utils.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    private static void fill(View form, String name, String mobile) {
        // Each pair is a view id, held as a string and parsed back, plus the text for it. The
        // email and address values are the same on every call.
        String[][] fields = {{"" + R.id.edt_name, name}, {"" + R.id.edt_email, "asha@example.com"},
                {"" + R.id.edt_mobile, mobile}, {"" + R.id.edt_landmark, "Park"}, {"" + R.id.edt_address, "1 Main Road"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        // settle lets the AsyncTask requests finish and runs their main-thread results, so the
        // assertions that follow see the reply.
        settle();
    }

    private static String savedName(MainActivity activity) {
        Cursor c = new DBHelper(activity).getDB().rawQuery("SELECT cus_name FROM user_info", null);
        // Call this only after a user_info row has been saved; with no row, moveToFirst is false
        // and nothing can be read.
        c.moveToFirst();
        String name = c.getString(0);
        c.close();
        return name;
    }

    private static MainActivity signUp() throws Exception {
        // open_tab "3" brings up the screen that holds btn_signup.
        MainActivity activity = startMain("3");
        fill(activity.getWindow().getDecorView(), "Asha", "9876543210");
        click(activity.findViewById(R.id.btn_signup));
        return activity;
    }

    @Test
    public void signUpChecksTheFieldsThenRegistersAndShowsTheProfile() throws Exception {
        MainActivity activity = startMain("3");
        Spinner ranges = (Spinner) activity.findViewById(R.id.spn_delivery_range);
        // The spinner offers three delivery ranges, starting with "Within 2 km".
        assertEquals(3, ranges.getCount());
        assertEquals("Within 2 km", ranges.getItemAtPosition(0));

        View form = activity.getWindow().getDecorView();
        // An empty name gives the fill-all toast, and a 9-digit mobile gives the mobile toast.
        // Neither of them saves a user.
        fill(form, "", "9876543210");
        click(activity.findViewById(R.id.btn_signup));
        assertEquals("Fill all the fields", latestToast());
        fill(form, "Asha", "987654321");
        click(activity.findViewById(R.id.btn_signup));
        assertEquals("Enter valid mobile number", latestToast());
        assertFalse(new DBHelper(activity).isUserInfoAvailable());

        fill(form, "Asha", "9876543210");
        // Position 1 appears on the profile as "2 to 5 km".
        ranges.setSelection(1);
        click(activity.findViewById(R.id.btn_signup));
        assertEquals("Registration Successful", latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_signup).getVisibility());
        assertEquals("Asha", text(activity, R.id.txt_name_primary));
        assertEquals("2 to 5 km", text(activity, R.id.txt_delivery_range));
        // The fresh server hands out cus_id "1" to the first customer it registers.
        assertEquals("1", new DBHelper(activity).getCusId());
    }

    @Test
    public void signUpWorksAfterAPermissionGrantAndInAViewMadeAgain() throws Exception {
        // With the permission denied, sign-up has to request it, and grantRequestedPermission
        // answers that request so registration can continue.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = startMain("3");
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching and then attaching rebuilds the fragment's view. The spinner count check below
        // shows that the new view got its three ranges again.
        fragments.beginTransaction().detach(AccountFragment.getInstance()).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(AccountFragment.getInstance()).commit();
        fragments.executePendingTransactions();
        settle();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spn_delivery_range)).getCount());

        fill(activity.getWindow().getDecorView(), "Asha", "9876543210");
        click(activity.findViewById(R.id.btn_signup));
        grantRequestedPermission(activity);
        assertEquals("Registration Successful", latestToast());
        assertEquals("1", new DBHelper(activity).getCusId());
    }

    @Test
    public void aFailedSignUpKeepsTheFormAndSavesNobody() throws Exception {
        MainActivity activity = startMain("3");
        fill(activity.getWindow().getDecorView(), "Asha", "9876543210");
        // answerAll makes the server send this JSON for every request. Since it carries no cus_id,
        // the app reports a failed registration.
        server.answerAll = "{\"result\":\"Registration closed\"}";
        click(activity.findViewById(R.id.btn_signup));
        assertEquals("Registration failed", latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_signup).getVisibility());

        // With normal answers restored, this sign-up succeeds and the logout removes it. Tab 3 is
        // then selected again and the server is stopped, so the last sign-up fails on the network,
        // leaving no user saved and the form still shown.
        server.answerAll = null;
        click(activity.findViewById(R.id.btn_signup));
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        confirm();
        activity.tabLayout.getTabAt(3).select();
        server.stop();
        click(activity.findViewById(R.id.btn_signup));
        assertFalse(new DBHelper(activity).isUserInfoAvailable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_signup).getVisibility());
    }

    @Test
    public void editingTheAccountChecksTheFieldsAndUpdatesScreenAndDatabase() throws Exception {
        MainActivity activity = signUp();
        click(activity.findViewById(R.id.img_edit_account));
        // The edit form opens in a dialog, filled in with the stored name.
        Dialog prompt = ShadowDialog.getLatestDialog();
        View form = prompt.getWindow().getDecorView();
        assertEquals("Asha", ((EditText) form.findViewById(R.id.edt_name)).getText().toString());

        fill(form, "Asha K", "98765");
        click(form.findViewById(R.id.btn_update_account));
        assertEquals("Enter valid mobile number", latestToast());

        fill(form, "Asha K", "9876543210");
        ((Spinner) form.findViewById(R.id.spn_delivery_range)).setSelection(2);
        click(form.findViewById(R.id.btn_update_account));
        assertEquals("Account info Updated", latestToast());
        assertEquals("Asha K", text(activity, R.id.txt_name_primary));
        assertEquals("5 to 10 km", text(activity, R.id.txt_delivery_range));
        assertEquals("Asha K", savedName(activity));
    }

    @Test
    public void logoutAsksThenClearsUserCartAndGoesHome() throws Exception {
        MainActivity activity = signUp();
        DBHelper dbHelper = new DBHelper(activity);
        // A cart row dated tomorrow makes it possible to check that logout also empties the cart.
        dbHelper.addToCart("1", "Idli Vada Combo", "80", "", "", "80", "1", "BF", "Combo", today(1), "0");
        assertNotNull(optionsMenu(activity).findItem(R.id.action_logout));

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        confirm();
        assertFalse(dbHelper.isUserInfoAvailable());
        assertEquals(0, dbHelper.numOfItems());
        // After logout the pager is back on its first page, showing the home title.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("My HelloFood", activity.getSupportActionBar().getTitle());
    }
}
