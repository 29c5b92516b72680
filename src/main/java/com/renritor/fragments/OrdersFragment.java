/*
 * Shows the signed-in customer's orders in a list and lets the user cancel one. onViewCreated
 * injects the views, reads the customer id from DBHelper and calls getOrderList. That method
 * checks the network, then runs an AsyncTask that fetches ORDERS_LIST plus the id and hands the
 * reply, through the static jsonResponse, to fetchOrdersList, which rebuilds arrayList and
 * refreshes the adapter. cancelOrder asks for confirmation; CancelOrderTask then posts the order
 * and customer ids, toasts the server's result and reloads the list. The refresh menu item empties
 * the list and reloads it after a short delay.
 */
package com.renritor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renritor.R;
import com.renritor.adapters.OrdersListAdapter;
import com.renritor.models.OrdersListModel;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersFragment extends Fragment {

    /**
     * Set to the newest instance in onCreate and returned by getInstance, so it always points at
     * the last fragment created.
     */
    private static OrdersFragment fragment;
    private Context mContext;
    /**
     * Wraps arrayList itself, so the list is changed in place and then notifyDataSetChanged
     * redraws it.
     */
    public OrdersListAdapter adapter;
    private OrdersListModel dataModel;
    public ArrayList<OrdersListModel> arrayList = new ArrayList<>();
    /**
     * Static, so the order fetch and the cancel task read and write this one slot. Each task
     * passes its reply from doInBackground to onPostExecute here, not through the return value,
     * which is always null.
     */
    private static String jsonResponse;
    private HTTPHandler httpHandler;
    /**
     * Re-read from DBHelper before each fetch, so a change of customer is seen on the next load.
     */
    private static String cus_id = "";
    private DBHelper dbHelper;
    private ConnManager connManager;
    /**
     * Created with the fragment on the main thread, so runnables posted to it from doInBackground
     * run on that thread.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog pDialog;

    /**
     * These four are filled by ButterKnife.inject in onViewCreated and are null before that call.
     */
    @InjectView(R.id.progressBar_holder) RelativeLayout progressbar_holder;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.orders_list) ListView orders_list;
    @InjectView(R.id.no_results) TextView no_results;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for the toasts, dialogs, adapter and helpers created later.
        this.mContext = getContext();
        fragment = this;
        dbHelper = new DBHelper(mContext);
        connManager = new ConnManager(mContext);
        httpHandler = new HTTPHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.abc_orders_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any of the four injected views is touched on the next lines.
        ButterKnife.inject(this, view);
        // MULTIPLY with white tints the spinner drawable toward white.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.MULTIPLY);

        cus_id =  dbHelper.getCusId();
        adapter = new OrdersListAdapter(mContext, arrayList);
        orders_list.setAdapter(adapter);
        // no_results is shown whenever arrayList is empty, for example before the first reply or
        // after a reply that failed to parse.
        orders_list.setEmptyView(no_results);
        getOrderList();
        // Without this, onCreateOptionsMenu and the refresh item are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public  void getOrderList()
    {
        // With no network nothing is requested and the list keeps whatever it already holds.
        if(connManager.isNetworkAvailable())
        {
            ordersList();
        } else {
            Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public void ordersList()
    {
        cus_id =  dbHelper.getCusId();
        new AsyncTask<String, Void, String>()
        {
            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                // The holder stays visible until onPostExecute hides it. That runs on the main
                // thread whether the request succeeded or failed.
                progressbar_holder.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... params) {
                // Drop any response left over from an earlier request
                jsonResponse = null;
                try {
                    // The URL arrives as params[0]. The second argument is left empty here, while
                    // CancelOrderTask puts its post parameters in that slot.
                    jsonResponse = httpHandler.getResponse(
                            params[0],""
                    );

                } catch (Exception e) {
                    // Toasts have to be shown from the main thread
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, R.string.no_orders, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            @Override
            public void onPostExecute(String r) {
                super.onPostExecute(r);
                progressbar_holder.setVisibility(View.GONE);

                // A null reply means getResponse threw or returned null. Connectivity is checked
                // again to pick the message, so on a failure the no_orders toast posted from the
                // background may show as well.
                if (jsonResponse != null) {
                    fetchOrdersList(jsonResponse);
                } else {
                    if(!connManager.isNetworkAvailable())
                    {
                        Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(Constants.ORDERS_LIST+cus_id);
    }

    public void fetchOrdersList(String jsonResult)
    {
        // The list is cleared before parsing, so a reply that cannot be parsed leaves it empty and
        // the empty view appears.
        arrayList.clear();

        try {
            JSONObject jsonObj = new JSONObject(jsonResult);

            // Getting JSON Array node
            JSONArray orders_array = jsonObj.optJSONArray("orders_list");

            // looping through All order items
            for (int i = 0; i < orders_array.length(); i++) {
                JSONObject c = orders_array.getJSONObject(i);

                // optString yields an empty string for a missing key, so an absent field becomes
                // "" rather than an error.
                String order_id = c.optString("order_id");
                String order_price = c.optString("order_price");
                String order_items = c.optString("order_items");
                String order_date = c.optString("order_date");
                String expected_date = c.optString("expected_date");
                String order_timestamp = c.optString("order_timestamp");
                String expected_timestamp = c.optString("expected_timestamp");
                String delivery_address = c.optString("delivery_address");

                JSONArray items_list = c.optJSONArray("items_list");

                // The two raw timestamps travel to the model as a map keyed "order" and
                // "expected", next to the already formatted date strings.
                HashMap<String,String> date_hashmap = new HashMap<>();
                date_hashmap.put("order", order_timestamp);
                date_hashmap.put("expected", expected_timestamp);

                // items_list is null when the order has no "items_list" array, and is passed on as
                // it is.
                dataModel = new OrdersListModel(order_id, order_price, order_items, order_date, expected_date, delivery_address, date_hashmap, items_list);

                // adding item to arraylist
                arrayList.add(dataModel);
            }

        } catch (Exception e) {
        }

        // Runs even after a parse failure, so the view always reflects the rebuilt or cleared
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing is sent until the user taps Ok. If the network is down at that moment, the dialog
     * closes and nothing happens.
     */
    public void cancelOrder(final String order_id)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setMessage("Are you sure to cancel this order?")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {

                                // cancel order confirmed.
                                if(connManager.isNetworkAvailable())
                                {
                                    // Values are joined without encoding; order "17" and customer
                                    // "42" give "order_id=17&cus_id=42".
                                    String postParams = "order_id="+order_id+"&cus_id="+dbHelper.getCusId();
                                    CancelOrderTask task = new CancelOrderTask();
                                    task.execute(Constants.CANCEL_ORDER, postParams);
                                }
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * An inner class, so it shares the fragment's pDialog, httpHandler and the static
     * jsonResponse.
     */
    public class CancelOrderTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            pDialog=new ProgressDialog(mContext);
            pDialog.setMessage("Cancelling Order\nPlease wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Drop any response left over from an earlier request
            jsonResponse = null;
            try {
                jsonResponse = httpHandler.getResponse(
                        params[0],
                        params[1]
                );

                // Logs the raw reply at error level under the tag "JSON".
                Log.e("JSON", jsonResponse);
            } catch (Exception e)
            {

            }
            return null;
        }

        @Override
        public void onPostExecute(String r) {
            super.onPostExecute(r);

            pDialog.dismiss();

            if (jsonResponse != null) {
                try {
                    JSONObject json_obj = new JSONObject(jsonResponse);

                    // getString throws when "result" is missing. No toast appears then, but the
                    // list is still reloaded below.
                    String result = json_obj.getString("result");

                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }

            // Reloaded after the result is read: the reload writes the same jsonResponse
            getOrderList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_orders, menu);
    }

    /**
     * Refresh first empties the list and notifies the adapter, so the empty view shows at once.
     * The reload is posted 100 ms later. Every item, refresh included, still returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_refresh:

                // reload orders list
                arrayList.clear();
                adapter.notifyDataSetChanged();

                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run() {
                        getOrderList();
                    }
                }, 100);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static OrdersFragment getInstance()
    {
        return fragment;
    }

}
