/*
 * Shows the rows of the local my_cart table with their total price, and drives checkout. The list
 * and total are loaded in onViewCreated, reloaded in onResume, and reloaded again after the cart
 * is cleared from the options menu. Checkout runs a fixed chain: the button listener checks that
 * the cart is not empty, confirmCheckout asks the user, checkBookingTime must return zero, the
 * phone-state permission is checked or requested, and processOrder then opens PlaceOrderActivity
 * or switches MainActivity's pager when no user info is stored.
 */
package com.renritor.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renritor.R;
import com.renritor.activities.MainActivity;
import com.renritor.activities.PlaceOrderActivity;
import com.renritor.adapters.CartListAdapter;
import com.renritor.models.CartListModel;
import com.renritor.utils.DBHelper;
import com.renritor.utils.MyDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CartFragment extends Fragment {

    /**
     * Most recently created instance, set in onCreate; null until then.
     */
    private static CartFragment fragment;
    /**
     * Filled by ButterKnife.inject in onViewCreated, so it is null before that call.
     */
    @InjectView(R.id.btn_checkout)
    RelativeLayout btn_checkout;
    ListView cart_list;
    private MyDatePicker myDatePicker;
    private ArrayList<CartListModel> arrayList = new ArrayList<>();
    private CartListModel dataModel;
    private CartListAdapter adapter;
    private Context mContext;
    private Handler mHandler = new Handler();
    private DBHelper dbHelper;
    @InjectView(R.id.txt_total_price)
    TextView txt_total_price;
    /**
     * Shared by every checkBookingTime call, which moves it to each row's timestamp in turn.
     */
    private Calendar calendar;

    /**
     * Reads the item count from the database on each click, not from arrayList, so the check
     * matches the stored cart.
     */
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dbHelper.numOfItems() >= 1) {
                confirmCheckout();
            } else {
                Toast.makeText(mContext, "Cart is empty", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        fragment = this;
        dbHelper = new DBHelper(mContext);
        myDatePicker = new MyDatePicker(mContext);
        calendar = Calendar.getInstance(); // Gets a calendar using the default time zone and locale.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.abc_cart_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the uses of txt_total_price and btn_checkout below, which stay null
        // until injected.
        ButterKnife.inject(this, view);

        cart_list = (ListView) view.findViewById(R.id.cart_list);

        adapter = new CartListAdapter(mContext, arrayList);
        cart_list.setEmptyView(view.findViewById(R.id.no_results));
        cart_list.setAdapter(adapter);
        fetchCartList();

        updateTotalPrice();
        btn_checkout.setOnClickListener(listener);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Proceed dismisses the dialog and runs the checks 200 ms later on the main thread; Cancel
     * only dismisses.
     */
    private void confirmCheckout() {
        new AlertDialog.Builder(mContext)
                .setMessage("Are you sure to Checkout?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                // Zero means no cart row dated today is past its category's
                                // cutoff; any other count blocks the order with a toast.
                                if (checkBookingTime() == 0) {
                                    // On API 21 and above the permission is checked first. If it
                                    // is missing, requestPermissions with code 1 defers
                                    // processOrder to onRequestPermissionsResult.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        final int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                                                android.Manifest.permission.READ_PHONE_STATE);
                                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                            CartFragment.this.requestPermissions(
                                                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                                    1);
                                        } else {
                                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                                processOrder();
                                            }
                                        }
                                    } else {
                                        processOrder();
                                    }
                                } else {
                                    Toast.makeText(mContext, "Cannot make order\nSome of the items booking time closed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 200);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void fetchCartList() {
        arrayList.clear();
        // Every column named below must exist in my_cart, or getColumnIndex gives -1 and getString
        // fails.
        Cursor c = dbHelper.getDB().rawQuery("SELECT * FROM my_cart", null);

        // The count check is needed because the do-while reads the current row before testing
        // moveToNext, and an empty cursor has no row to read.
        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();
            do {
                String item_id = c.getString(c.getColumnIndex("item_id"));
                String item_name = c.getString(c.getColumnIndex("item_name"));
                String item_qty = c.getString(c.getColumnIndex("item_qty"));
                String item_price = c.getString(c.getColumnIndex("item_price"));
                String item_single_price = c.getString(c.getColumnIndex("item_single_price"));
                String item_offer_price = c.getString(c.getColumnIndex("item_offer_price"));
                String item_order_price = c.getString(c.getColumnIndex("item_order_price"));
                String item_category = c.getString(c.getColumnIndex("item_category"));
                String item_type = c.getString(c.getColumnIndex("item_type"));

                dataModel = new CartListModel(item_id, item_name, item_qty, item_price, item_single_price, item_offer_price, item_order_price, item_category, item_type);
                arrayList.add(dataModel);
            } while (c.moveToNext());
        }
        c.close();
        // Runs for an empty cart too, so the list switches to its empty view.
        adapter.notifyDataSetChanged();
    }

    public static CartFragment getInstance() {
        return fragment;
    }

    public void updateTotalPrice() {
        // Shows dbHelper.totalPrice() followed by a space and the rupee sign; arrayList is not
        // summed here.
        txt_total_price.setText(String.valueOf(dbHelper.totalPrice()) + " ₹");
    }

    /**
     * Returns how many of today's cart rows were stamped after their category's cutoff hour, so
     * zero lets checkout go on. A row's hour of day is compared with 7 for "BF", 11 for "LC" and
     * 17 for "DN". For example, a "BF" row dated today whose timestamp falls at 09:30 gives hour
     * 9, which is above 7, so the count becomes 1. Rows with other dates or other categories never
     * count.
     */
    public int checkBookingTime() {

        int flag = 0;
        String order_date;

        Cursor c = dbHelper.getDB().rawQuery("SELECT * FROM my_cart", null);

        if (c.getCount() >= 1) {
            c.moveToFirst();
            do {

                String order_timestamp = c.getString(c.getColumnIndex("order_timestamp"));
                // order_timestamp is stored in seconds and scaled to milliseconds. Long.valueOf
                // throws NumberFormatException when it is not a whole number, which aborts the
                // check.
                long milliSeconds = Long.valueOf(order_timestamp) * 1000;

                calendar.setTimeInMillis(milliSeconds);
                // "H" gives the hour from 0 to 23 in the default time zone, so "hours > 7" holds
                // from 08:00 onward.
                int hours = Integer.parseInt(new SimpleDateFormat("H").format(calendar.getTime()));

                order_date = c.getString(c.getColumnIndex("order_date"));
                String item_category = c.getString(c.getColumnIndex("item_category"));

                // A row is checked only when its order_date text equals today's date in dd-MM-yyyy
                // form; any other text, including another date format, never matches.
                String date = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
                if (order_date.equals(date)) {
                    if (item_category.equals("BF")) {
                        if (hours > 7) {
                            flag++;
                        }
                    }

                    if (item_category.equals("LC")) {
                        if (hours > 11) {
                            flag++;
                        }
                    }

                    if (item_category.equals("DN")) {
                        if (hours > 17) {
                            flag++;
                        }
                    }
                }


            } while (c.moveToNext());
        }
        c.close();
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the request code passed to requestPermissions in confirmCheckout.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The first result is the phone-state permission, the only one requested.
                    processOrder();

                } else {
                    Toast.makeText(mContext, "No permission granted cannot place order", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void processOrder() {
        // With stored user info the order screen opens. Otherwise MainActivity's pager moves to
        // page 3, and after setupTabIcons, tab 0 gets its plain icon and tab 3 its selected one.
        // Both paths need MainActivity.getInstance() to be non-null.
        if (dbHelper.isUserInfoAvailable()) {
            startActivity(new Intent(mContext, PlaceOrderActivity.class));
        } else {
            MainActivity.getInstance().viewPager.setCurrentItem(3);
            MainActivity.getInstance().switchTitle(3);
            MainActivity.getInstance().setupTabIcons();
            MainActivity.getInstance().tabLayout.getTabAt(0).setIcon(MainActivity.getInstance().tabIcons[0]);
            MainActivity.getInstance().tabLayout.getTabAt(3).setIcon(MainActivity.getInstance().tabIconsSelected[3]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up changes to my_cart made while this fragment was not resumed.
        fetchCartList();
        updateTotalPrice();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_cart, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_clear_cart: {
                if (dbHelper.numOfItems() >= 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure to Clear cart?")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int whichButton) {
                                    // Clears the table first, then reloads the list and total from
                                    // it, and has MainActivity rebuild its options menu.
                                    dbHelper.clearCart();
                                    fetchCartList();
                                    updateTotalPrice();
                                    MainActivity.getInstance().invalidateOptionsMenu();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(mContext, "Cart is empty", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
