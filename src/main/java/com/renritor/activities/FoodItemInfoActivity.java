/*
 * Shows one food item on its own screen and lets the user change its quantity in the cart, pick an
 * order date, step through image slides and remove it from the cart. The item arrives as a string
 * map in the "info" extra, and every handler reads its fields from that map. DBHelper holds the
 * cart rows, Validator decides whether booking is allowed and what the unit price is, and Picasso
 * loads each slide by item id and index. The quantity shown in txt_item_qty is also the working
 * value: addQty and reduceQty parse it, change it, write the new total to the database and put it
 * back. Badge counts on the menu are rebuilt from the database whenever the menu is invalidated,
 * either after a cart change or on a NOTIFICATION broadcast.
 */
package com.renritor.activities;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.format.Time;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritor.R;
import com.renritor.utils.BadgeHelper;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.Validator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FoodItemInfoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView thumb_image,btn_prev,btn_next,btn_minus,btn_plus,img_datepicker;
    TextView txt_item_name,txt_item_description,txt_item_qty,txt_item_day_special,txt_item_price,txt_item_offer_price;
    Button btn_remove_from_cart;
    private Intent intent;
    /**
     * Both dates use the dd-MM-yyyy form; pickedDate is checked by validator.isAllowed and stored
     * with a new cart row, and curr_date is today, used as the default and restored after removal.
     */
    private String pickedDate,curr_date;
    /**
     * Item fields keyed by names such as "item_id", "item_type", "item_price" and "total_thumbs";
     * set once in onCreate and read by every handler afterwards.
     */
    private HashMap<String,String> hashMap;
    /**
     * The slide shown; reset in onCreate, so each item opened starts at slide 0.
     */
    private static int range=0;
    private ActionBar actionBar;
    private DBHelper dbHelper;
    private BadgeHelper badgeHelper;
    private Validator validator;
    private Context mContext;


    /**
     * Runnables posted here run on the main thread after the current callback returns, which
     * delays the work until later.
     */
    private Handler mHandler = new Handler();

    private IntentFilter intentFilter=new IntentFilter();
    /**
     * Rebuilds the menu so the cart and notification badges show current counts when a
     * NOTIFICATION broadcast arrives.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constants.NOTIFICATION)) {

                invalidateOptionsMenu();

            }
        }
    };

    /**
     * DatePicker reports months from zero, so one is added: choosing March arrives as 2 and is
     * passed on as 3.
     */
    DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_item_info);

        mContext=this;
        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Food Info");

        dbHelper =new DBHelper(this);
        badgeHelper=new BadgeHelper(this);
        validator=new Validator(this);

        intent=getIntent();
        intentFilter.addAction(Constants.NOTIFICATION);
        registerReceiver(receiver,intentFilter);

        // The caller must supply the "info" extra as a string-to-string map; every later lookup
        // dereferences it.
        hashMap= (HashMap<String,String>)intent.getSerializableExtra("info");

        img_datepicker = (ImageView) findViewById(R.id.img_datepicker);
        thumb_image= (ImageView) findViewById(R.id.thumb_image);
        btn_prev= (ImageView) findViewById(R.id.btn_prev);
        btn_next= (ImageView) findViewById(R.id.btn_next);
        btn_minus= (ImageView) findViewById(R.id.img_btn_minus);
        btn_plus= (ImageView) findViewById(R.id.img_btn_plus);
        txt_item_name=(TextView)findViewById(R.id.txt_item_name);
        txt_item_price=(TextView)findViewById(R.id.txt_item_price);
        txt_item_offer_price=(TextView)findViewById(R.id.txt_item_offer_price);
        txt_item_qty=(TextView)findViewById(R.id.txt_item_qty);
        txt_item_description=(TextView)findViewById(R.id.txt_item_description);
        txt_item_day_special=(TextView)findViewById(R.id.txt_item_day_special);
        btn_remove_from_cart=(Button)findViewById(R.id.btn_remove_from_cart);

        txt_item_name.setText(hashMap.get("item_name"));
        txt_item_description.setText(hashMap.get("item_description"));
        // SPANNABLE makes getText() return a Spannable, which the Offer branch below casts to and
        // adds a strikethrough to.
        txt_item_price.setText(hashMap.get("item_price")+"\u20b9", TextView.BufferType.SPANNABLE);
        txt_item_offer_price.setText(hashMap.get("item_offer_price")+"\u20b9");
        txt_item_day_special.setText(hashMap.get("item_day_special"));

        final SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
        Date date=new Date();
        curr_date= dateFormat.format(date);

        // An item already in the cart keeps its stored order date; otherwise the date starts as
        // today.
        if(dbHelper.isAvailable(hashMap.get("item_id"))){

            setPickedDate(dbHelper.getOrderDate(hashMap.get("item_id")));

        }
        else{

            setPickedDate(curr_date);

        }



        // Offer items show the original price in red and struck through next to the offer price.
        // The span covers the price digits plus the one appended rupee sign, so "120" gives the
        // span 0 to 4 over "120₹".
        if (hashMap.get("item_type").equals("Offer")) {

            txt_item_price.setTextColor(Color.RED);
            txt_item_offer_price.setVisibility(View.VISIBLE);
            StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            @SuppressWarnings("ResourceType")
            Spannable spannable = (Spannable) txt_item_price.getText();
            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, hashMap.get("item_price").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // Fills the quantity: the cart's stored quantity if the item is in the cart, else the
        // item's default. addQty and reduceQty later parse this text as an integer.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (dbHelper.isAvailable(hashMap.get("item_id"))) {

                    txt_item_qty.setText(dbHelper.itemQty(hashMap.get("item_id")));

                }
                else{

                    txt_item_qty.setText(hashMap.get("item_qty"));

                }

            }
        });

        btn_plus.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        img_datepicker.setOnClickListener(this);
        btn_remove_from_cart.setOnClickListener(this);

        // Each opening starts at slide 0, and slide URLs take the form
        // FOOD_ITEM_SLIDES/item_id/index.
        range=0;
        Picasso.with(this).load(Constants.FOOD_ITEM_SLIDES+"/"+hashMap.get("item_id")+"/"+range).into(thumb_image);
    }

    @Override
    public void onClick(View view) {

        int id=view.getId();
        switch (id) {

            case R.id.img_datepicker:

                // The initial date fields of zero are passed as given; the minimum is set one
                // second before now, so today can still be chosen.
                DatePickerDialog datepickerDialog=new DatePickerDialog(mContext,dateListener,0,0,0);
                datepickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datepickerDialog.show();

                break;

            case R.id.img_btn_minus:

                reduceQty();

                break;

            case R.id.img_btn_plus:

                addQty();

                break;

            case R.id.btn_prev:

                if(range>0){

                    range-=1;
                    Picasso.with(this).load(Constants.FOOD_ITEM_SLIDES+"/"+hashMap.get("item_id")+"/"+range).into(thumb_image);

                }

                break;

            case R.id.btn_next:

                // Moves forward while the index is below total_thumbs, so with "3" the indices run
                // from 0 to 3.
                if(range<Integer.parseInt(hashMap.get("total_thumbs"))){

                    range+=1;
                    Picasso.with(this).load(Constants.FOOD_ITEM_SLIDES+"/"+hashMap.get("item_id")+"/"+range).into(thumb_image);

                }

                break;

            case R.id.btn_remove_from_cart:

                // Removal resets the shown quantity to the item's default for BulkBooking and to 0
                // otherwise, refreshes the badges and puts the picked date back to today.
                if(dbHelper.isAvailable(hashMap.get("item_id"))){

                    dbHelper.removeFromCart(hashMap.get("item_id"));

                    if(hashMap.get("item_type").equals("BulkBooking")) {

                        txt_item_qty.setText(hashMap.get("item_qty"));

                    }
                    else{

                        txt_item_qty.setText("0");

                    }

                    Toast.makeText(mContext, R.string.item_removed, Toast.LENGTH_SHORT).show();
                    invalidateOptionsMenu();
                    setPickedDate(curr_date);

                }
                else{

                    Toast.makeText(mContext,R.string.item_not_available,Toast.LENGTH_SHORT).show();

                }

                break;

        }

    }

    /**
     * Adds one unit, but only when validator.isAllowed accepts the item's category for the picked
     * date. Non-bulk items stop at 49, since the increment happens only while the quantity is
     * below 49. The unit price comes from validator.getPrice for the new quantity, and the total
     * is quantity times that price: quantity 3 at 40 gives 120. A first add inserts a cart row;
     * later adds update its quantity and total.
     */
    public void addQty() {

        int quantity = Integer.parseInt(txt_item_qty.getText().toString());

        if(validator.isAllowed(hashMap.get("item_category"),getPickedDate())) {

            if(!hashMap.get("item_type").equals("BulkBooking")) {

                if (quantity < 49) {

                    quantity++;

                    int price=validator.getPrice(hashMap.get("item_type"),hashMap.get("item_price"),hashMap.get("item_single_price"),hashMap.get("item_offer_price"),String.valueOf(quantity));

                    int order_price = quantity * (price);

                    if (!dbHelper.isAvailable(hashMap.get("item_id"))) {
                        Time time = new Time();
                        time.setToNow();
                        // Time.toMillis(true) divided by 1000 gives the order timestamp in whole
                        // seconds.
                        String order_timestamp = String.valueOf(time.toMillis(true) / 1000);

                        dbHelper.addToCart(hashMap.get("item_id"), hashMap.get("item_name"), hashMap.get("item_price"),hashMap.get("item_single_price"),hashMap.get("item_offer_price"), String.valueOf(order_price), String.valueOf(quantity), hashMap.get("item_category"), hashMap.get("item_type"), getPickedDate(), order_timestamp);

                    } else {

                        dbHelper.updatePrice(hashMap.get("item_id"), String.valueOf(quantity), String.valueOf(order_price));

                    }

                    txt_item_qty.setText(String.valueOf(quantity));
                    invalidateOptionsMenu();

                }

            }
            else{

                // BulkBooking items have no upper limit on quantity.
                quantity++;

                int price=validator.getPrice(hashMap.get("item_type"),hashMap.get("item_price"),hashMap.get("item_single_price"),hashMap.get("item_offer_price"),String.valueOf(quantity));

                int order_price = quantity * (price);

                if (!dbHelper.isAvailable(hashMap.get("item_id"))) {
                    Time time = new Time();
                    time.setToNow();
                    String order_timestamp = String.valueOf(time.toMillis(true) / 1000);

                    dbHelper.addToCart(hashMap.get("item_id"), hashMap.get("item_name"), hashMap.get("item_price"),hashMap.get("item_single_price"),hashMap.get("item_offer_price"), String.valueOf(order_price), String.valueOf(quantity), hashMap.get("item_category"), hashMap.get("item_type"), getPickedDate(), order_timestamp);

                } else {

                    dbHelper.updatePrice(hashMap.get("item_id"), String.valueOf(quantity), String.valueOf(order_price));

                }

                txt_item_qty.setText(String.valueOf(quantity));
                invalidateOptionsMenu();

            }

        }

        else {

            // Booking is closed: the message names the meal by category, and any category other
            // than BF, LC or DN gets no message.
            if (hashMap.get("item_category").equals("BF")) {

                Toast.makeText(mContext,"Breakfast booking time closed",Toast.LENGTH_SHORT).show();

            }
            else if(hashMap.get("item_category").equals("LC")){

                Toast.makeText(mContext,"Lunch booking time closed",Toast.LENGTH_SHORT).show();

            }
            else if(hashMap.get("item_category").equals("DN")){

                Toast.makeText(mContext,"Dinner booking time closed",Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Removes one unit, never going below 0. At 0 the cart row is deleted, but the deletion is
     * posted to the handler, so the updatePrice call below runs first: going from 1 to 0 writes
     * quantity 0 and total 0, then the row is removed.
     */
    public void reduceQty() {

        int quantity = Integer.parseInt(txt_item_qty.getText().toString());

        if (quantity >= 1) {

            quantity--;

        }
        if (quantity < 1) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    dbHelper.removeFromCart(hashMap.get("item_id"));

                }
            });

        }

        int price=validator.getPrice(hashMap.get("item_type"),hashMap.get("item_price"),hashMap.get("item_single_price"),hashMap.get("item_offer_price"),String.valueOf(quantity));

        int order_price = quantity * (price);

        dbHelper.updatePrice(hashMap.get("item_id"), String.valueOf(quantity), String.valueOf(order_price));

        txt_item_qty.setText(String.valueOf(quantity));
        invalidateOptionsMenu();


    }

    /**
     * Closes this screen and plays the slide-right animation instead of the default transition.
     */
    public void goBack(){

        finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

    }

    /**
     * The cart may have changed on another screen, so the badges are rebuilt; the receiver is
     * registered here and unregistered in onPause.
     */
    @Override
    public void onResume() {

        super.onResume();
        invalidateOptionsMenu();
        registerReceiver(receiver,intentFilter);

    }

    @Override
    public void onBackPressed() {

        goBack();

    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterReceiver(receiver);

    }

    /**
     * Runs again after each invalidateOptionsMenu, so the badges always show the cart item count
     * and the unread count from the database.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cart, menu);

        int count=dbHelper.numOfItems();
        int unRead=dbHelper.totalUnread();
        badgeHelper.updateBadge(menu,count,R.id.action_cart);
        badgeHelper.updateBadge(menu,unRead,R.id.action_notification);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        switch(id) {

            case android.R.id.home:

                goBack();

                break;

            // Closes this screen and the current MainActivity, then starts a fresh MainActivity
            // with "open_tab" set to "2".
            case R.id.action_cart:

                finish();
                MainActivity.getInstance().finish();
                Intent cart = new Intent(this, MainActivity.class);
                cart.putExtra("open_tab","2");
                startActivity(cart);

                break;

            case R.id.action_notification:

                Intent intent=new Intent(FoodItemInfoActivity.this,OffersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

                break;

        }

        return super.onOptionsItemSelected(item);

    }

    public String getPickedDate(){

        return pickedDate;

    }

    public void setPickedDate(String pickedDate){

        this.pickedDate=pickedDate;

    }

    /**
     * Zero-pads the month and day to two digits and joins them as dd-MM-yyyy, so month 3 and day 7
     * give "07-03-" followed by the year. The cart row's date is updated only if the item is
     * already in the cart; otherwise the new date is used when addQty inserts the row.
     */
    private void showDate(int year, int month, int day) {

        String Year="",Month="",Day="";

        Year=String.valueOf(year);

        if(month<10)
            Month= "0"+month;
        else
            Month=String.valueOf(month);

        if(day<10)
            Day= "0"+day;
        else
            Day = String.valueOf(day);

        setPickedDate(Day+"-"+Month+"-"+Year);

        if(dbHelper.isAvailable(hashMap.get("item_id"))) {

            dbHelper.updateOrderDate(hashMap.get("item_id"),Day+"-"+Month+"-"+Year);

        }

    }
}
