/*
 * Lists the regular food items for the category chosen in FoodItemsActivity. onViewCreated finds
 * the views by id, copies FoodItemsActivity.item_category, binds the adapter to arrayList and,
 * only if the network is up, calls foodItemsList. That AsyncTask requests FOOD_ITEMS_LIST plus the
 * category, "/" and "Regular", and passes the reply, through the static jsonResponse, to
 * fetchFoodItems, which rebuilds the list and notifies the adapter. onResume notifies the adapter
 * again each time the fragment comes back to the foreground.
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

public class RegularFragment extends Fragment {

    /**
     * Set to the newest instance in onCreate and returned by getInstance.
     */
    private static RegularFragment fragment;
	private Context mContext;
	private FoodItemsListAdapter adapter;
	private FoodItemsListModel dataModel;
	private ArrayList<FoodItemsListModel> arrayList = new ArrayList<>();
	/**
	 * Static, so every instance of this class shares one reply slot. It carries the reply from
	 * doInBackground to onPostExecute.
	 */
	private static String jsonResponse;
	private HTTPHandler httpHandler;
	/**
	 * Overwritten from FoodItemsActivity in onViewCreated and used only to build the request URL.
	 */
	private static String item_category = "";
	/**
	 * A fixed path segment that makes this fragment request regular items.
	 */
	private static String item_type = "Regular";
	private DBHelper dbHelper;
	private ConnManager connManager;
	private Handler mHandler = new Handler();
	private RelativeLayout progressbar_holder;
	private ProgressBar progressBar;
	ListView food_items_list;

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

		View view =  inflater.inflate(R.layout.abc_common_fragment, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressbar_holder = (RelativeLayout) view.findViewById(R.id.progressBar_holder);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.MULTIPLY);

		// The category is read once per view creation. A later change in the activity takes effect
		// only when the view is created again.
		item_category = FoodItemsActivity.item_category;
		food_items_list = (ListView) view.findViewById(R.id.food_items_list);
		adapter = new FoodItemsListAdapter(mContext, arrayList);
		food_items_list.setAdapter(adapter);
		food_items_list.setEmptyView(view.findViewById(R.id.no_results));

		// With no network there is no request and no toast, so the list stays empty and no_results
		// shows.
		if(connManager.isNetworkAvailable()) {
			foodItemsList();
		}
	}

	public void foodItemsList()
	{
		new AsyncTask<String, Void, String>()
		{
			@Override
			public void onPreExecute()
			{
				super.onPreExecute();
				// Hidden again in onPostExecute, which runs whether the request succeeded or
				// failed.
				progressbar_holder.setVisibility(View.VISIBLE);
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

				} catch (Exception e) {
					// Toasts have to be shown from the main thread
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}

			@Override
			public void onPostExecute(String r) {
				super.onPostExecute(r);
				progressbar_holder.setVisibility(View.GONE);

				// A null reply means getResponse threw or returned null. Connectivity is then
				// checked again to pick the toast, and the background toast may also show.
				if (jsonResponse != null) {
					// success or no foods items available
					fetchFoodItems(jsonResponse);
				} else {
					if(!connManager.isNetworkAvailable())
					{
						Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute(Constants.FOOD_ITEMS_LIST+item_category+"/"+item_type, "");
	}

	public void fetchFoodItems(String jsonResult)
	{
		// Cleared first, so a reply that cannot be parsed leaves an empty list and the empty view.
		arrayList.clear();

		try {
			JSONObject jsonObj = new JSONObject(jsonResult);

			// Getting JSON Array node
			JSONArray food_items_array = jsonObj.getJSONArray("food_items");

			// looping through All food items
			for (int i = 0; i < food_items_array.length(); i++) {
				JSONObject c = food_items_array.getJSONObject(i);

				String item_id = c.optString("item_id");
				String item_name = c.optString("item_name");
				// These locals shadow the static item_category and item_type, so parsing leaves
				// the fields used for the URL unchanged.
				String item_category = c.optString("item_category");
				String item_type = c.optString("item_type");
				String item_price = c.optString("item_price");
				String item_single_price = c.optString("item_single_price");
				String item_offer_price = c.optString("item_offer_price");
				String item_description = c.optString("item_description");
				String total_thumbs = c.optString("total_thumbs");
				// optString gives "" for a missing key, so incomplete items are still added, with
				// empty fields.
				String item_qty = c.optString("item_qty");
				String item_day_special = c.optString("item_day_special");

				dataModel = new FoodItemsListModel(item_id, item_name, item_category, item_type, item_price, item_single_price,
												   item_offer_price, item_description, total_thumbs, item_qty, item_day_special);

				// adding food item to arraylist
				arrayList.add(dataModel);
			}

		} catch (JSONException e) {
		}

		// Runs even after a parse failure, so the view shows the rebuilt or cleared list.
		adapter.notifyDataSetChanged();
	}

    /**
     * Returns null until some instance has run onCreate.
     */
    public static RegularFragment getInstance()
    {
        return fragment;
    }

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the list from arrayList on every resume without fetching again.
		adapter.notifyDataSetChanged();
	}
}
