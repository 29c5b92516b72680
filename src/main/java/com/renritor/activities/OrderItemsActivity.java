/*
 * Shows one order's summary and its item list, and lets the user cancel a single item through a
 * server request. onCreate reads a summary map and a JSON string of items from the launching
 * intent and fills the header views. fetchOrderItems then parses the JSON into models behind the
 * list adapter. confirmCancelItem asks for confirmation before cancelFoodItem posts the order and
 * item ids in the background and, on one exact success message, drops that row. The current
 * instance, the item JSON and the latest response sit in static fields, so every instance of this
 * screen shares them.
 */
package com.renritor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renritor.R;
import com.renritor.adapters.OrderItemsListAdapter;
import com.renritor.models.OrderItemsListModel;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.HTTPHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItemsActivity extends AppCompatActivity {

    @InjectView(R.id.txt_order_id)
    TextView txt_order_id;
    @InjectView(R.id.txt_order_items)
    TextView txt_order_items;
    @InjectView(R.id.txt_order_price)
    TextView txt_order_price;
    @InjectView(R.id.txt_delivery_address)
    TextView txt_delivery_address;
    @InjectView(R.id.no_results)
    TextView no_results;
    @InjectView(R.id.order_items_list)
    ListView order_items_list;

    private Context mContext;
    private ArrayList<OrderItemsListModel> arrayList = new ArrayList<>();
    private OrderItemsListAdapter adapter;
    private OrderItemsListModel dataModel;
    private ProgressDialog pDialog;
    private HTTPHandler httpHandler;
    private ConnManager connManager;
    /**
     * The background result reaches the UI thread through this field, not through the task's
     * return value, which is always null.
     */
    private static String jsonResponse;
    private HashMap<String, String> hashMap;
    private ActionBar actionBar;
    /**
     * Set to the newest instance in onCreate and returned by getInstance; onDestroy does not clear
     * it.
     */
    private static OrderItemsActivity activity;
    private static String orderItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_items);
        mContext = this;
        activity = this;
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order Info");
        // Binding must come before the lines below, because order_items_list and the text views
        // stay null until then.
        ButterKnife.inject(this);
        connManager = new ConnManager(mContext);
        httpHandler = new HTTPHandler();
        adapter = new OrderItemsListAdapter(mContext, arrayList);
        order_items_list.setAdapter(adapter);
        // no_results shows whenever arrayList has no rows, including when parsing adds none.
        order_items_list.setEmptyView(no_results);
        orderItems = getIntent().getStringExtra("order_items");
        // The launching intent must carry this map; without it hashMap is null and the next line
        // throws. cancelFoodItem reuses its order_id.
        hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("info");
        txt_order_id.setText(hashMap.get("order_id"));
        txt_order_items.setText(hashMap.get("order_items"));
        // Prefixes the rupee sign, so an order_price of 250 shows as "₹ 250".
        txt_order_price.setText("\u20B9 " + hashMap.get("order_price"));
        txt_delivery_address.setText(hashMap.get("delivery_address"));
        fetchOrderItems();
    }

    public void fetchOrderItems() {
        try {
            // Any exception, from a null or malformed string or a non-object element, ends the
            // loop but keeps the rows added so far, and the adapter is still notified below.
            JSONArray jsonArray = new JSONArray(orderItems);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject childNode = jsonArray.getJSONObject(i);
                // optString does not throw on a missing key, so an item lacking a field still gets
                // a row.
                String item_id = childNode.optString("item_id");
                String item_name = childNode.optString("item_name");
                String item_price = childNode.optString("item_price");
                String item_offer_price = childNode.optString("item_offer_price");
                String item_qty = childNode.optString("item_qty");
                String item_category = childNode.optString("item_category");
                String item_type = childNode.optString("item_type");
                String item_status = childNode.optString("item_status");
                String order_date = childNode.optString("order_date");
                // The constructor takes quantity before the two prices, unlike the order the
                // fields are read in above.
                dataModel = new OrderItemsListModel(item_id, item_name, item_qty, item_price, item_offer_price,
                        item_category, item_type, item_status, order_date);
                arrayList.add(dataModel);
            }
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * pos is the row's index in arrayList and passes unchanged to cancelFoodItem, which removes
     * that index on success.
     */
    public void confirmCancelItem(final String item_id, final int pos) {
        new AlertDialog.Builder(mContext).setMessage("Are you sure to cancel this item from the order?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelFoodItem(item_id, pos);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void cancelFoodItem(final String item_id, final int pos) {
        // With order_id 12 and item_id 5 the body is "order_id=12&item_id=5".
        String postParams = "order_id=" + hashMap.get("order_id") +
                "&item_id=" + item_id;
        if(connManager.isNetworkAvailable()) {
            // params[0] is the endpoint and params[1] the body, in the order the execute call
            // below passes them.
            new AsyncTask<String, Void, String>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    pDialog = new ProgressDialog(mContext);
                    pDialog.setIndeterminate(false);
                    pDialog.setMessage("Cancelling Item\nPlease wait...");
                    pDialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    // Drop any response left over from an earlier request
                    jsonResponse = null;
                    try {
                        jsonResponse = httpHandler.getResponse(params[0], params[1]);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String r) {
                    super.onPostExecute(r);
                    pDialog.dismiss();
                    // A null response means the request threw or returned nothing; only the dialog
                    // closes then.
                    if (jsonResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            Toast.makeText(mContext, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            // The totals update before the success check, so they change even when
                            // the row stays.
                            txt_order_items.setText(jsonObject.getString("total_items"));
                            txt_order_price.setText("\u20B9 " + jsonObject.getString("total_price"));
                            // Only this exact message removes the row, and pos must still index
                            // the same item.
                            if(jsonObject.getString("result").equals("Order has been cancelled Successfully")) {
                                arrayList.remove(pos);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }.execute(Constants.CANCEL_SINGLE_ITEM, postParams);
        } else {
            // With no network, no request is made and no dialog is shown.
            Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both back paths, the system back key and the action bar home button, end here with a
     * slide-right animation.
     */
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // A cancel request still running then finds its progress dialog already closed.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns the most recently created instance, or null if none has been created yet.
     */
    public static OrderItemsActivity getInstance() {
        return activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                goBack();
                break;
            default:
                break;
        }
        // The home case still reaches the superclass, after finish has already been called.
        return super.onOptionsItemSelected(item);
    }

}
