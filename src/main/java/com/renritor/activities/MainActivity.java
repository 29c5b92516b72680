/*
 * Runs the four-tab main screen: a ViewPager of Home, Orders, Cart and Account pages tied to a
 * TabLayout, whose icons and action-bar title follow the current page. On start it asks for the
 * phone-state permission and then sends the device id to the server. The JSON reply may store the
 * customer in the local database, push a Firebase token to the server and show an offer dialog.
 * The cart and unread-notification badges are rebuilt from the database whenever the menu is
 * invalidated, which a NOTIFICATION broadcast also triggers.
 */
package com.renritor.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renritor.R;
import com.renritor.adapters.ViewPagerAdapter;
import com.renritor.fragments.AccountFragment;
import com.renritor.fragments.CartFragment;
import com.renritor.fragments.HomeFragment;
import com.renritor.fragments.OrdersFragment;
import com.renritor.utils.BadgeHelper;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Indexed by tab position, so the order must match the page order in setupViewPager.
     * tabIconsSelected holds the highlighted icon for the same position.
     */
    public int[] tabIcons = {
            R.drawable.ic_home,
            R.drawable.ic_orders,
            R.drawable.ic_cart,
            R.drawable.ic_account
    };
    public int[] tabIconsSelected = {
            R.drawable.ic_home_selected,
            R.drawable.ic_orders_selected,
            R.drawable.ic_cart_selected,
            R.drawable.ic_account_selected
    };

    private Intent intent;
    private ConnManager connManager;
    private DBHelper dbHelper;

    private ActionBar actionBar;
    private static MainActivity activity;
    private TelephonyManager telephonyManager;

    private BadgeHelper badgeHelper;
    private static int count = 0;
    /**
     * Static, so shared by every instance. It carries the check-device reply from the background
     * thread to onPostExecute, which reads it instead of the task's own result.
     */
    private static String jsonResponse;
    private HTTPHandler httpHandler;
    /**
     * Filled by checkUser and reused by initResult when it builds the Firebase token request body.
     */
    private static String device_id = "";
    private static String fcm_id = "";
    private Context mContext;

    private Handler mHandler = new Handler();
    private IntentFilter intentFilter = new IntentFilter();

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Invalidating the menu makes onCreateOptionsMenu run again, which re-reads both badge
            // counts from the database.
            if (intent.getAction().equals(Constants.NOTIFICATION)) {
                invalidateOptionsMenu();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        activity = this;
        actionBar = getSupportActionBar();

        intent = this.getIntent();
        dbHelper = new DBHelper(mContext);

        connManager = new ConnManager(mContext);
        badgeHelper = new BadgeHelper(mContext);
        httpHandler = new HTTPHandler();

        // The filter is kept as a field so onResume can register the receiver again with the same
        // action.
        intentFilter.addAction(Constants.NOTIFICATION);
        registerReceiver(receiver, intentFilter);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, so the tabs exist for setupTabIcons
        // and the getTabAt calls below.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // TabIcons init
        setupTabIcons();

        // Set background blur
        ImageView imageView = (ImageView) findViewById(R.id.container);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
        // Blurs the bundled background bitmap into the container ImageView. The overlay colour has
        // alpha 0, so no tint is added.
        Blurry.with(mContext)
                .color(Color.argb(0, 0, 0, 0))
                .from(icon)
                .into(imageView);

        String open_tab;
        // A missing extra means tab 0. Values other than "1", "2" or "3" also leave the pager on
        // Home.
        if (intent.getStringExtra("open_tab") != null) {
            open_tab = intent.getStringExtra("open_tab");
        } else {
            open_tab = "0";
        }
        // Example: open_tab "1" moves to page 1 and sets the title "Orders". setupTabIcons then
        // marks Home as selected, so tab 0 is reset to its plain icon and tab 1 gets its selected
        // one. The next two blocks do the same for pages 2 and 3.
        if (open_tab.equals("1")) {
            viewPager.setCurrentItem(1);
            switchTitle(1);
            setupTabIcons();

            tabLayout.getTabAt(0).setIcon(tabIcons[0]);
            tabLayout.getTabAt(1).setIcon(tabIconsSelected[1]);
        }
        if (open_tab.equals("2")) {
            viewPager.setCurrentItem(2);
            switchTitle(2);
            setupTabIcons();

            tabLayout.getTabAt(0).setIcon(tabIcons[0]);
            tabLayout.getTabAt(2).setIcon(tabIconsSelected[2]);
        }
        if (open_tab.equals("3")) {
            viewPager.setCurrentItem(3);
            switchTitle(3);
            setupTabIcons();

            tabLayout.getTabAt(0).setIcon(tabIcons[0]);
            tabLayout.getTabAt(3).setIcon(tabIconsSelected[3]);
        }

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With four pages, a limit of 3 keeps every page's fragment alive while it is off screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int currPos = tab.getPosition();
                viewPager.setCurrentItem(currPos);

                tabLayout.getTabAt(currPos).setIcon(tabIconsSelected[currPos]);
                switchSelection(currPos);
                switchTitle(currPos);

                // With no stored user, the Orders list is emptied each time that tab is opened,
                // through the fragment's static instance.
                if((currPos==1) && dbHelper.isUserInfoAvailable()==false) {
                    OrdersFragment.getInstance().arrayList.clear();
                    OrdersFragment.getInstance().adapter.notifyDataSetChanged();
                }

                if(currPos==3) {
                    // Opening Account calls checkUserExists on the fragment's static instance
                    // every time.
                    AccountFragment.getInstance().checkUserExists();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        checkPermissions();
    }

    public void checkPermissions() {
        // On API 21 and above, the READ_PHONE_STATE grant is checked at runtime. Below that,
        // checkUser runs at once.
        if (Build.VERSION.SDK_INT >= 21) {

            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the code onRequestPermissionsResult matches, and checkUser
                // runs there only if the user grants the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);

            } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // PERMISSION GRANTED
                checkUser();
            }
        } else {
            checkUser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Hands a fragment's own request back to that fragment
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty result array, as from a cancelled request, or a denial skips checkUser,
                // so no device check is sent.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUser();
                }
                return;
            }
        }
    }

    public void checkUser() {
        try {
            telephonyManager = (TelephonyManager)
                    this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE. Any exception thrown here, such as without the
            // grant, is caught at the end and the check is skipped.
            device_id = telephonyManager.getDeviceId();

            // Without a network nothing is sent, and initResult does not run for this start.
            if (connManager.isNetworkAvailable()) {

                String postData = "device_id=" + device_id;

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // Drop any response left over from an earlier request
                        jsonResponse = null;
                        try {
                            // params are the URL and form body passed to execute: CHECK_DEVICE_ID
                            // and "device_id=<id>". Failures are swallowed, which leaves
                            // jsonResponse null.
                            jsonResponse = httpHandler.getResponse(params[0], params[1]);
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // Runs on the UI thread. A null reply comes from a failed request and is
                        // ignored.
                        if (jsonResponse != null) {
                            initResult(jsonResponse);
                        }
                    }
                }.execute(Constants.CHECK_DEVICE_ID, postData);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the check-device reply. getString throws on a missing key and the catch at the end
     * swallows it, so one absent field skips every later step, including the offer alert.
     */
    public void initResult(String jsonResponse) {

        try {
            JSONObject json = new JSONObject(jsonResponse);
            // Only the value "1" counts as a known user. Any other value goes straight to the
            // alert check.
            if (json.getString("user_exists").equals("1")) {

                // Customer data is written once. A user already stored is left as it is, even if
                // the server values differ.
                if (!dbHelper.isUserInfoAvailable()) {
                    // If user info not exists in local DB store annd update it.
                    HashMap<String, String> userInfo = new HashMap<String, String>();
                    userInfo.put("cus_id", json.getString("cus_id"));
                    userInfo.put("cus_name", json.getString("cus_name"));
                    userInfo.put("cus_email", json.getString("cus_email"));
                    userInfo.put("cus_mobile", json.getString("cus_mobile"));
                    userInfo.put("cus_landmark", json.getString("cus_landmark"));
                    userInfo.put("cus_address", json.getString("cus_address"));
                    userInfo.put("cus_imei", json.getString("cus_imei"));
                    userInfo.put("cus_delivery_range", json.getString("cus_delivery_range"));
                    dbHelper.saveUserInfo(userInfo);
                }

                // Token sync happens only while no token is stored, so after one saveFcmId the
                // token is not sent again.
                if (!dbHelper.isFcmExists()) {
                    try {
                        // get the fcm_id from FCM if it is not locally stored
                        fcm_id = FirebaseInstanceId.getInstance().getToken();
                        // Update the fcm id in the server
                        String postData = "cus_imei=" + device_id + "&fcm_id=" + fcm_id;
                        // A null token, as when Firebase has not yet issued one, leaves nothing
                        // stored, so the next start tries again.
                        if (fcm_id != null) {
                            if (connManager.isNetworkAvailable()) {
                                // The token is saved locally right after the upload starts,
                                // without waiting for its result, so a failed upload is not
                                // retried.
                                syncFcmToServer(postData);

                                // Save the fcm id received from to firebase to local DB
                                dbHelper.saveFcmId(fcm_id);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            // Alert to show offers
            if (json.getString("show_alert").equals("0")) {
                promptOffer(json.getString("alert_content"));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Fire-and-forget upload of the token body to UPDATE_FCM. The reply is ignored and any
     * exception is dropped.
     */
    public void syncFcmToServer(final String postData) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    httpHandler.getResponse(params[0], params[1]);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute(Constants.UPDATE_FCM, postData);
    }

    /**
     * Example: currPos 2 gives tabs 0, 1 and 3 their plain icons and tab 2 its selected one.
     */
    public void switchSelection(int currPos) {
        int[] positions = new int[]{0, 1, 2, 3};
        for (int i : positions) {
            if (i != currPos) {
                tabLayout.getTabAt(i).setIcon(tabIcons[i]);
            } else {
                tabLayout.getTabAt(i).setIcon(tabIconsSelected[i]);
            }
        }
    }

    public void switchTitle(int currPos) {
        // The Up arrow shows on every page except Home. Positions outside 0 to 3 also show it but
        // leave the title unchanged.
        if (currPos != 0) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        switch (currPos) {
            case 0:
                actionBar.setTitle("My HelloFood");
                break;
            case 1:
                actionBar.setTitle("Orders");
                break;
            case 2:
                actionBar.setTitle("Cart");
                break;
            case 3:
                actionBar.setTitle("Account");
                break;
        }
    }

    /**
     * Resets the icons to the Home-selected state. Callers that open another tab then overwrite
     * tab 0 and their own tab.
     */
    public void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIconsSelected[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Insertion order fixes page positions 0 to 3, which the icon arrays, switchTitle and the
        // tab listener rely on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        adapter.addFragment(new OrdersFragment(), "Orders");
        adapter.addFragment(new CartFragment(), "Cart");
        adapter.addFragment(new AccountFragment(), "Account");
        viewPager.setAdapter(adapter);
    }

    public void promptOffer(String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated without a parent because the dialog supplies the window. The close icon below
        // dismisses it.
        final View dialogView = inflater.inflate(R.layout.abc_first_offer_prompt, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);

        TextView txt_alert_content = (TextView) dialogView.findViewById(R.id.txt_alert_content);
        txt_alert_content.setText(message);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Returns the instance from the latest onCreate, or null before any has run.
     */
    public static MainActivity getInstance() {
        return activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh the menu items
        invalidateOptionsMenu();

        // Paired with the unregister in onPause, so broadcasts refresh the badges only while the
        // screen is in front.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        // count holds the cart item total. Both counts are read fresh from the database each time
        // the menu is built.
        count = dbHelper.numOfItems();
        int countU = dbHelper.totalUnread();
        badgeHelper.updateBadge(menu, count, R.id.action_cart);
        badgeHelper.updateBadge(menu, countU, R.id.action_notification);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Goes to Home and resets the icons. Unlike the cart case, switchTitle is not
                // called here.
                viewPager.setCurrentItem(0);
                setupTabIcons();
                break;
            case R.id.action_cart:
                // Same sequence as opening with open_tab "2": page 2, the "Cart" title, then after
                // the reset only the Home and Cart icons are changed.
                viewPager.setCurrentItem(2);
                switchTitle(2);
                setupTabIcons();

                tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                tabLayout.getTabAt(2).setIcon(tabIconsSelected[2]);
                break;
            case R.id.action_notification:
                Intent intent = new Intent(this, OffersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
        // Every item, including those handled above, also goes to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
