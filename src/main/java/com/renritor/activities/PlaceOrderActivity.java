/*
 * On create, the first user_info row fills the delivery views and DBHelper.totalPrice fills the
 * total. A tap builds a form body from cus_id, order_price and the my_cart rows as a URL-encoded
 * JSON array, then posts it to Constants.PLACE_ORDER in an AsyncTask. The reply passes from the
 * background thread to onPostExecute through the static jsonResponse field, not through the task's
 * return value. A reply that carries an order_id clears the cart, closes this screen and the
 * running MainActivity, and starts a new MainActivity with open_tab "1".
 */
package com.renritor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renritor.R;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the delivery details and the cart total, and posts the cart as one order.
 */
public class PlaceOrderActivity extends AppCompatActivity {

    /**
     * These are the columns copied from each my_cart row into its JSON object. Each one must exist
     * in my_cart, because getColumnIndex returns -1 for a column that is not there.
     */
    private static final String[] ORDER_FIELDS = {"item_id", "item_name", "item_qty", "item_price",
            "item_offer_price", "item_order_price", "item_category", "item_type", "order_date", "order_timestamp"};

    private Context mContext;
    private ActionBar actionBar;
    private DBHelper dbHelper;
    private ConnManager connManager;
    private HTTPHandler httpHandler;
    private ProgressDialog pDialog;
    /**
     * doInBackground writes this field and onPostExecute reads it.
     */
    private static String jsonResponse;
    TextView txt_name, txt_mobile, txt_landmark, txt_address, txt_delivery_range, txt_total_price;
    Button btn_place_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        mContext = this;
        actionBar = getSupportActionBar();
        actionBar.setTitle("Place Order");
        actionBar.setDisplayHomeAsUpEnabled(true);

        dbHelper = new DBHelper(this);
        connManager = new ConnManager(this);
        httpHandler = new HTTPHandler();

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_landmark = (TextView) findViewById(R.id.txt_landmark);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_delivery_range = (TextView) findViewById(R.id.txt_delivery_range);
        txt_total_price = (TextView) findViewById(R.id.txt_total_price);
        btn_place_order = (Button) findViewById(R.id.btn_place_order);

        Cursor c = dbHelper.getDB().rawQuery("SELECT * FROM user_info", null);
        // Only the first user_info row is used. With no row, the views keep whatever text the
        // layout gives them.
        if (c.moveToFirst()) {
            txt_name.setText(c.getString(c.getColumnIndex("cus_name")));
            txt_mobile.setText(c.getString(c.getColumnIndex("cus_mobile")));
            txt_landmark.setText(c.getString(c.getColumnIndex("cus_landmark")));
            txt_address.setText(c.getString(c.getColumnIndex("cus_address")));
            txt_delivery_range.setText(c.getString(c.getColumnIndex("cus_delivery_range")));
        }
        c.close();
        // For example, a totalPrice of 240 shows "Total: 240 ₹".
        txt_total_price.setText("Total: " + dbHelper.totalPrice() + " ₹");

        btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connManager.isNetworkAvailable()) {
                    try {
                        // Example body: cus_id=1&order_price=80&order_items= followed by the
                        // encoded JSON array. Both text values are UTF-8 URL-encoded, while the
                        // total goes in as it is. If building the body throws, the catch sends
                        // nothing and shows nothing.
                        placeOrder("cus_id=" + URLEncoder.encode(dbHelper.getCusId(), "UTF-8") +
                                "&order_price=" + dbHelper.totalPrice() +
                                "&order_items=" + URLEncoder.encode(cartItems().toString(), "UTF-8"));
                    } catch (Exception e) {
                    }
                } else {
                    // With no network, only this toast appears and no request is made.
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The my_cart rows as a JSON array, one object per row.
     */
    public JSONArray cartItems() throws Exception {
        JSONArray items = new JSONArray();
        Cursor c = dbHelper.getDB().rawQuery("SELECT * FROM my_cart", null);
        while (c.moveToNext()) {
            JSONObject item = new JSONObject();
            for (String field : ORDER_FIELDS) {
                // Every value is stored as a string, prices and quantities included, for example
                // "item_qty":"2".
                item.put(field, c.getString(c.getColumnIndex(field)));
            }
            items.put(item);
        }
        c.close();
        return items;
    }

    public void placeOrder(String postParams) {
        // execute passes the URL as params[0] and the form body as params[1].
        new AsyncTask<String, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Placing order\nPlease wait...");
                // A non-cancelable dialog keeps the user on this screen until the reply is
                // handled.
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // This is cleared first so that a request that throws leaves null here, instead of
                // an earlier order's reply.
                jsonResponse = null;
                try {
                    jsonResponse = httpHandler.getResponse(params[0], params[1]);
                } catch (Exception e) {
                }
                // The task's result is unused; the reply travels through jsonResponse.
                return null;
            }

            @Override
            public void onPostExecute(String r) {
                super.onPostExecute(r);
                pDialog.dismiss();
                // When the request failed, the dialog simply closes with no message.
                if (jsonResponse != null) {
                    try {
                        JSONObject json = new JSONObject(jsonResponse);
                        // The server's "result" text is shown for any reply that parses. If the
                        // key is absent, getString throws, and the catch below ends the handling.
                        Toast.makeText(mContext, json.getString("result"), Toast.LENGTH_SHORT).show();
                        // optString gives "" for a missing key, so only a reply with a non-empty
                        // order_id counts as a placed order.
                        if (!json.optString("order_id").equals("")) {
                            dbHelper.clearCart();
                            finish();
                            // This finishes the MainActivity instance that getInstance returns, so
                            // the one started below is the only main screen left, opened with
                            // open_tab "1".
                            MainActivity.getInstance().finish();
                            Intent orders = new Intent(getApplicationContext(), MainActivity.class);
                            orders.putExtra("open_tab", "1");
                            startActivity(orders);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.execute(Constants.PLACE_ORDER, postParams);
    }

    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
