/*
 * Binds each cart entry to a row that shows its name, price, offer price, meal label, thumbnail
 * and saved quantity, and lets the user change the quantity and the order date. The plus and minus
 * handlers read the current quantity from the row's text. They recompute the line total through
 * Validator.getPrice and write it with DBHelper, adding a cart row on the first increase. Then
 * they refresh the main activity's menu and the cart fragment's total. The date picker leaves the
 * row position and item id in static fields, which the shared date listener reads when a date is
 * set.
 */
package com.renritor.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.format.Time;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritor.R;
import com.renritor.activities.MainActivity;
import com.renritor.fragments.CartFragment;
import com.renritor.models.CartListModel;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.Validator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseAdapter, so the list view drives it through getCount, getItem and getView, and item
 * ids are just positions.
 */
public class CartListAdapter extends BaseAdapter {

    /**
     * The caller's own list, read by every adapter method, so changes made to it elsewhere show on
     * the next bind.
     */
    private List<CartListModel> dataList = null;
    private ArrayList<CartListModel> arrayList;
    private DBHelper dbHelper;
    private Validator validator;

    Context mContext;
    LayoutInflater inflater;

    /**
     * Created with no looper argument, so it posts to the thread that built the adapter; the minus
     * handler uses it to defer cart removal until the click has been handled.
     */
    private Handler mHandler = new Handler();

    /**
     * Static, so shared by every instance of this class: the date picker button writes the row
     * position and item id here, and showDate reads them back, so the most recently opened picker
     * decides which row a chosen date goes to.
     */
    private static int pos;
    private static String item_id;

    /**
     * Keeps the caller's list for binding and opens its own DBHelper and Validator on the given
     * context for cart storage and booking rules.
     */
    public CartListAdapter(Context context, List<CartListModel> ITEMS) {

        this.mContext = context;
        this.dataList = ITEMS;
        inflater = LayoutInflater.from(context);
        this.arrayList = new ArrayList<CartListModel>();
        this.arrayList.addAll(ITEMS);

        dbHelper = new DBHelper(context);
        validator = new Validator(context);
    }

    public class ViewHolder {
        TextView txt_item_name;
        TextView txt_item_price;
        TextView txt_item_offer_price;
        TextView txt_item_qty;
        TextView txt_item_category;
        ColorStateList price_color;
        ImageView item_img;
        ImageView btn_plus;
        ImageView btn_minus;
        ImageView img_date_picker;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CartListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row brings its holder in its tag, so findViewById runs only once per inflated
     * row. Every bind then resets all shown values and listeners, because a recycled row still
     * carries the previous item's state.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.abc_cart_list_item, null);
            // Locate the TextViews in the row layout
            holder.txt_item_name = (TextView) view.findViewById(R.id.txt_item_name);
            holder.txt_item_price = (TextView) view.findViewById(R.id.txt_item_price);
            holder.txt_item_offer_price = (TextView) view.findViewById(R.id.txt_item_offer_price);
            // Saves the layout's own price color before any offer styling, so a non-offer row can
            // be reset to it after being recycled from an offer row that turned it red.
            holder.price_color = holder.txt_item_price.getTextColors();
            holder.txt_item_qty = (TextView) view.findViewById(R.id.txt_item_qty);
            holder.txt_item_category = (TextView) view.findViewById(R.id.txt_item_category);
            // Locate the ImageViews in the row layout
            holder.item_img = (ImageView) view.findViewById(R.id.thumb_image);
            holder.btn_plus = (ImageView) view.findViewById(R.id.img_btn_plus);
            holder.btn_minus = (ImageView) view.findViewById(R.id.img_btn_minus);
            holder.img_date_picker = (ImageView) view.findViewById(R.id.img_datepicker);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        final CartListModel data = dataList.get(position);

        holder.txt_item_name.setText(data.getItem_name());
        // Set as a spannable buffer so the offer branch below can cast getText to Spannable and
        // add a strikethrough to it.
        holder.txt_item_price.setText(data.getItem_price() + "\u20B9", TextView.BufferType.SPANNABLE);
        holder.txt_item_offer_price.setText(data.getItem_offer_price() + "\u20B9");

        String item_category = "";
        // Maps the stored meal code to a label; any other code leaves the label empty, and a null
        // category would make the string switch throw.
        switch (data.getItem_category()) {
            case "BF":
                item_category = "Breakfast";
                break;
            case "LC":
                item_category = "Lunch";
                break;
            case "DN":
                item_category = "Dinner";
                break;
            default:
                break;
        }
        holder.txt_item_category.setText(item_category);

        // Set the results into ImageView
        Picasso.with(mContext)
                .load(Constants.ITEM_IMAGE + data.getItem_id())
                .placeholder(R.drawable.no_image)
                .into(holder.item_img);

        holder.btn_minus.setTag(data);
        holder.btn_plus.setTag(data);

        // Today's date in the same dd-MM-yyyy form that the date picker splits and showDate
        // writes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String curr_date = dateFormat.format(date);

        // A saved cart row's order date wins. Otherwise the model's date is reset to today on
        // every bind, which also replaces a date picked for a row that was never saved.
        if (dbHelper.isAvailable(data.getItem_id())) {
            data.setOrder_date(dbHelper.getOrderDate(data.getItem_id()));
        } else {
            data.setOrder_date(curr_date);
        }

        if (data.getItem_type().equals("Offer")) {
            holder.txt_item_price.setTextColor(Color.RED);
            // Show the offer price and strike through the regular price including the currency sign
            holder.txt_item_offer_price.setVisibility(View.VISIBLE);
            StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            Spannable spannable = (Spannable) holder.txt_item_price.getText();
            // The span covers the price digits plus the one-character rupee sign. For example,
            // price "120" shows as four characters, and the span runs from 0 to 4.
            spannable.setSpan(
                    STRIKE_THROUGH_SPAN,
                    0,
                    (data.getItem_price().length()) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else {
            // Non-offer rows restore the saved color and hide the offer price, undoing styling
            // left on a recycled row.
            holder.txt_item_price.setTextColor(holder.price_color);
            holder.txt_item_offer_price.setVisibility(View.GONE);
        }

        // The quantity shown comes from the database, and both click handlers parse it back from
        // this text view, so it must be a plain integer string.
        holder.txt_item_qty.setText(dbHelper.itemPreQty(data.getItem_id()));

        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current quantity is whatever the row displays, not a value held in the
                // model.
                int qty = Integer.parseInt(holder.txt_item_qty.getText().toString());
                // Increases happen only while Validator allows booking for this meal category on
                // the row's order date; otherwise a toast names the closed meal.
                if (validator.isAllowed(data.getItem_category(), data.getOrder_date())) {
                    if(!data.getItem_type().equals("BulkBooking")){
                        // Regular items are capped at 49 per order
                        if (qty < 49) {
                            // The cap is reached exactly: at 48 a click gives 49, at 49 the click
                            // does nothing.
                            qty++;
                            // The unit price depends on the item type, its three prices and the
                            // new quantity; the line total is quantity times that price, e.g. 3 at
                            // 40 gives 120.
                            int item_price = validator.getPrice(data.getItem_type(),
                                    data.getItem_price(),
                                    data.getItem_single_price(),
                                    data.getItem_offer_price(),
                                    String.valueOf(qty));
                            int order_price = qty * item_price;
                            // The first increase inserts a cart row with the order date and a
                            // timestamp in whole seconds; later increases only update quantity and
                            // total.
                            if (!dbHelper.isAvailable(data.getItem_id())) {
                                Time time = new Time();
                                time.setToNow();
                                String order_timestamp = String.valueOf(time.toMillis(true) / 1000);
                                dbHelper.addToCart(
                                        data.getItem_id(),
                                        data.getItem_name(),
                                        data.getItem_price(),
                                        data.getItem_single_price(),
                                        data.getItem_offer_price(),
                                        String.valueOf(order_price),
                                        String.valueOf(qty),
                                        data.getItem_category(),
                                        data.getItem_type(),
                                        data.getOrder_date(),
                                        order_timestamp
                                );
                            } else {
                                dbHelper.updatePrice(data.getItem_id(), String.valueOf(qty), String.valueOf(order_price));
                            }
                            holder.txt_item_qty.setText(String.valueOf(qty));
                            // After saving, the main activity's options menu is rebuilt and the
                            // cart fragment recomputes its total, so both reflect the new
                            // quantity.
                            MainActivity.getInstance().invalidateOptionsMenu();
                            CartFragment.getInstance().updateTotalPrice();
                        }
                    } else {
                        // Bulk bookings have no upper cap but otherwise follow the same save and
                        // refresh steps.
                        qty++;
                        int item_price = validator.getPrice(data.getItem_type(),
                                data.getItem_price(),
                                data.getItem_single_price(),
                                data.getItem_offer_price(),
                                String.valueOf(qty));
                        int order_price = qty * item_price;
                        if (!dbHelper.isAvailable(data.getItem_id())) {
                            Time time = new Time();
                            time.setToNow();
                            String order_timestamp = String.valueOf (time.toMillis (true) / 1000);
                            dbHelper.addToCart(
                                    data.getItem_id(),
                                    data.getItem_name(),
                                    data.getItem_price(),
                                    data.getItem_single_price(),
                                    data.getItem_offer_price(),
                                    String.valueOf(order_price),
                                    String.valueOf(qty),
                                    data.getItem_category(),
                                    data.getItem_type(),
                                    data.getOrder_date(),
                                    order_timestamp
                            );
                        } else {
                            dbHelper.updatePrice(data.getItem_id(), String.valueOf(qty), String.valueOf(order_price));
                        }
                        holder.txt_item_qty.setText(String.valueOf(qty));
                        MainActivity.getInstance().invalidateOptionsMenu();
                        CartFragment.getInstance().updateTotalPrice();
                    }
                } else {
                    // A category other than these three codes shows no toast.
                    if (data.getItem_category().equals("BF")) {
                        Toast.makeText(mContext, "Breakfast booking time closed",
                                Toast.LENGTH_SHORT).show();
                    } else if (data.getItem_category().equals("LC")) {
                        Toast.makeText(mContext, "Lunch booking time closed",
                                Toast.LENGTH_SHORT).show();
                    } else if (data.getItem_category().equals("DN")) {
                        Toast.makeText(mContext, "Dinner booking time closed",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(holder.txt_item_qty.getText().toString());
                // The decrement stops at zero, so a row showing 0 stays at 0.
                if (qty >= 1) {
                    qty--;
                }
                // At zero, removal and the cart reload are posted, so they run after this handler
                // returns. The updatePrice call below therefore writes quantity 0 and total 0
                // first: 1 becomes 0, the row is updated, then deleted, and the list is fetched
                // again.
                if(qty < 1) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            dbHelper.removeFromCart(data.getItem_id());
                            CartFragment.getInstance().fetchCartList();
                        }
                    });
                }
                int item_price = validator.getPrice(data.getItem_type(),
                        data.getItem_price(),
                        data.getItem_single_price(),
                        data.getItem_offer_price(),
                        String.valueOf(qty));
                int order_price = qty * item_price;
                dbHelper.updatePrice(data.getItem_id(), String.valueOf(qty), String.valueOf(order_price));
                holder.txt_item_qty.setText(String.valueOf(qty));
                MainActivity.getInstance().invalidateOptionsMenu();
                CartFragment.getInstance().updateTotalPrice();
            }
        });

        holder.img_date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared listener has no reference to this row, so its position and item id
                // are left in the static fields before the dialog opens.
                pos = position;
                item_id = data.getItem_id();
                // Splits the stored date on "-" as day, month and year, matching the dd-MM-yyyy
                // form set during binding.
                int day = Integer.parseInt(data.getOrder_date().split("-")[0]);
                int month = Integer.parseInt(data.getOrder_date().split("-")[1]);
                int year = Integer.parseInt(data.getOrder_date().split("-")[2]);
                // The picker takes year, zero-based month and day
                DatePickerDialog datepickerDialog = new DatePickerDialog(
                        mContext, dateListener,
                        year,
                        month - 1,
                        day
                );
                // The earliest selectable date is one second before now, so past days cannot be
                // picked.
                datepickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datepickerDialog.show();
            }
        });

        return view;
    }


    /**
     * One listener serves every row. The picker reports a zero-based month, so one is added before
     * formatting, e.g. 2 becomes 3.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            showDate(year, monthOfYear + 1,
                    dayOfMonth);
        }
    };

    /**
     * Pads day and month to two digits and builds dd-MM-yyyy, e.g. day 7, month 3 gives "07-03-"
     * followed by the year. The model at the saved position always takes the new date, but the
     * database is written only when the saved item id is already in the cart.
     */
    private void showDate(int year, int month, int day) {

        String Year = String.valueOf(year);
        String Month;
        String Day;

        if (month < 10) {
            Month = "0" + month;
        } else {
            Month = String.valueOf(month);
        }

        if (day < 10) {
            Day = "0" + day;
        } else {
            Day = String.valueOf(day);
        }

        CartListModel data = dataList.get(pos);
        data.setOrder_date(Day + "-" + Month + "-" + Year);
        if (dbHelper.isAvailable(item_id)) {
            dbHelper.updateOrderDate(item_id, Day + "-" + Month + "-" + Year);
        }
    }
}
