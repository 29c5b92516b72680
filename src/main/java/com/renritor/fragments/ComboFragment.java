/*
 * Loads the "Combo" food items of the category chosen in FoodItemsActivity and lists them.
 * onViewCreated builds the list and its adapter over arrayList and, only when the network is
 * available, calls foodItemsList. That method fetches JSON on a background thread and passes it to
 * fetchFoodItems on the main thread, which refills arrayList in place and notifies the adapter.
 * The adapter must therefore exist before any response arrives.
 */
package com.renritor.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renritor.R;
import com.renritor.activities.FoodItemsActivity;
import com.renritor.adapters.FoodItemsListAdapter;
import com.renritor.models.FoodItemsListModel;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboFragment extends Fragment {

    /**
     * Static, so shared by every instance; item_category stays empty until onViewCreated copies it
     * from FoodItemsActivity.item_category.
     */
    private static String item_category = "", item_type = "Combo";
    ListView food_items_list;
    private ArrayList<FoodItemsListModel> arrayList = new ArrayList<>();
    private FoodItemsListModel dataModel;
    private FoodItemsListAdapter adapter;
    private Context mContext;
    /**
     * Created when the fragment is constructed and bound to that thread's looper, so runnables
     * posted from the background task run on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Static and written by the background task, then read in onPostExecute.
     */
    private static String jsonResponse;
    private ConnManager connManager;
    private HTTPHandler httpHandler;
    private ProgressBar progressBar;
    private RelativeLayout progressbar_holder;

    /**
     * Most recently created instance, set in onCreate; getInstance returns null until onCreate has
     * run once.
     */
    private static ComboFragment fragment;
    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        fragment = this;
        dbHelper = new DBHelper(mContext);
        connManager = new ConnManager(mContext);
        httpHandler = new HTTPHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abc_common_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressbar_holder = (RelativeLayout) view.findViewById(R.id.progressBar_holder);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.White),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        // Read each time the view is created, so a later change in FoodItemsActivity takes effect
        // only when the view is next built.
        item_category = FoodItemsActivity.item_category;

        food_items_list = (ListView) view.findViewById(R.id.food_items_list);
        adapter = new FoodItemsListAdapter(mContext, arrayList);
        food_items_list.setAdapter(adapter);
        food_items_list.setEmptyView(view.findViewById(R.id.no_results));

        // With no network nothing is requested, and the list shows its empty view.
        if (connManager.isNetworkAvailable()) {
            foodItemsList();
        }
    }

    /**
     * Starts one fetch per call. The URL is Constants.FOOD_ITEMS_LIST followed by the current
     * item_category and "/Combo", so a category of X gives a path ending "X/Combo".
     */
    public void foodItemsList() {

        new AsyncTask<String, Void, String>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressbar_holder.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... params) {

                // Drop any response left over from an earlier request
                jsonResponse = null;
                try {
                    jsonResponse = httpHandler.getResponse(params[0], params[1]);
                } catch (Exception e) {
                    // Toasts have to be shown from the main thread
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The result is always null; onPostExecute reads the static jsonResponse instead
                // of its parameter.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                progressbar_holder.setVisibility(View.GONE);

                // A null response means the request threw or returned nothing; the network is
                // checked again only to choose which message to show.
                if (jsonResponse != null) {
                    fetchFoodItems(jsonResponse);
                } else {
                    if (!connManager.isNetworkAvailable()) {
                        Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }.execute(Constants.FOOD_ITEMS_LIST + item_category + "/" + item_type, "");
    }

    public void fetchFoodItems(String jsonResult) {
        // Clearing first makes each call replace the shown items rather than append to them.
        arrayList.clear();

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Throws JSONException when the key is missing or not an array. The catch below then
            // leaves the list empty, or holding only the rows parsed before a bad element.
            JSONArray jsonArray = jsonObject.getJSONArray("food_items");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject childNode = jsonArray.getJSONObject(i);

                // optString returns an empty string for a missing key, so absent fields never stop
                // parsing. These locals shadow the static item_category and item_type.
                String item_id = childNode.optString("item_id");
                String item_name = childNode.optString("item_name");
                String item_category = childNode.optString("item_category");
                String item_type = childNode.optString("item_type");
                String item_price = childNode.optString("item_price");
                String item_single_price = childNode.optString("item_single_price");
                String item_offer_price = childNode.optString("item_offer_price");
                String item_description = childNode.optString("item_description");
                String total_thumbs = childNode.optString("total_thumbs");
                String item_qty = childNode.optString("item_qty");
                String item_day_special = childNode.optString("item_day_special");

                dataModel = new FoodItemsListModel(item_id, item_name, item_category, item_type,
                        item_price, item_single_price, item_offer_price, item_description, total_thumbs, item_qty, item_day_special);
                arrayList.add(dataModel);
            }
        } catch (JSONException e) {
            //do noting
        }

        // Runs even after a parse failure, so the list redraws and shows its empty view when no
        // row was added.
        adapter.notifyDataSetChanged();
    }

    public static ComboFragment getInstance() {
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set in onViewCreated, which runs before onResume, so it is not null here.
        adapter.notifyDataSetChanged();
    }
}
