/*
 * Fetches the lunch ("LC") food items for the current item type and shows them in a list. The
 * adapter is created in onViewCreated over arrayList, and the request runs in an AsyncTask only
 * when the network is available. The reply is parked in the static jsonResponse. On the main
 * thread, fetchFoodItems parses it into FoodItemsListModel rows and notifies the adapter, which
 * onResume also notifies.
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

public class LunchFragment extends Fragment {
	private Context mContext;
	/**
	 * Last instance to pass through onCreate; getInstance returns it, or null before that.
	 */
	private static LunchFragment fragment;
	/**
	 * Class-level, shared by all LunchFragment instances; onPostExecute reads it instead of the
	 * task's always-null result.
	 */
	private static String jsonResponse;
	private static String item_type = "";
	private HTTPHandler httpHandler;
	private static String item_category = "LC";
	ListView food_items_list;
	private RelativeLayout progressbar_holder;
	private ProgressBar progressBar;
	private ConnManager connManager;
	private DBHelper dbHelper;
	private FoodItemsListModel dataModel;
	private Handler mHandler = new Handler();
	private ArrayList<FoodItemsListModel> arrayList = new ArrayList<FoodItemsListModel>();
	private FoodItemsListAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		fragment = this;
		dbHelper = new DBHelper(mContext);
		connManager = new ConnManager(mContext);
		httpHandler = new HTTPHandler();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.abc_common_fragment, container, false);

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressbar_holder = (RelativeLayout) view.findViewById(R.id.progressBar_holder);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.White),
				PorterDuff.Mode.MULTIPLY);

		// Taken from FoodItemsActivity's static field at view creation; later changes there are
		// not seen until the view is recreated.
		item_type = FoodItemsActivity.item_type;
		food_items_list = (ListView) view.findViewById(R.id.food_items_list);
		adapter = new FoodItemsListAdapter(mContext, arrayList);
		food_items_list.setAdapter(adapter);
		// The no_results view appears whenever arrayList is empty, including after a failed or
		// unparsable reply.
		food_items_list.setEmptyView(view.findViewById(R.id.no_results));
		if (connManager.isNetworkAvailable()) {
			foodItemsList();
		}
	}

	public void foodItemsList() {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			public void onPreExecute() {
				super.onPreExecute();

				progressbar_holder.setVisibility(View.VISIBLE);
			}

			protected String doInBackground(String... params) {

				// Drop any response left over from an earlier request
				jsonResponse = null;
				try {
					// A null reply without an exception leaves jsonResponse null, which
					// onPostExecute handles the same way as a failure.
					jsonResponse = httpHandler.getResponse(params[0], params[1]);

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

			public void onPostExecute(String result) {
				super.onPostExecute(result);
				// Hidden before any branch, so the spinner goes away whether the request succeeded
				// or not.
				progressbar_holder.setVisibility(View.GONE);
				if (jsonResponse != null) {
					fetchFoodItems(jsonResponse);
				} else {
					// No reply plus no connection gives the network toast; no reply with a
					// connection gives the no-items toast, possibly after the one posted from the
					// background thread.
					if (!connManager.isNetworkAvailable()) {
						Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.no_food_items, Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		// Builds Constants.FOOD_ITEMS_LIST + "LC/" + item_type. For an empty item_type the URL
		// ends in "LC/", and params[1] is always "".
		task.execute(Constants.FOOD_ITEMS_LIST + item_category + "/" + item_type, "");
	}

	public void fetchFoodItems(String jsonResult) {
		// Emptying first means a bad reply shows no rows, and a parse error midway keeps only the
		// items added before it.
		arrayList.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			// A missing "food_items" key throws a JSONException, which leaves the list empty.
			JSONArray jsonArray = jsonObject.getJSONArray("food_items");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject childNode = jsonArray.getJSONObject(i);
				// Missing keys come back from optString as "", so each element still yields a
				// model.
				String item_id = childNode.optString("item_id");
				String item_name = childNode.optString("item_name");
				// Local names hide the static item_category and item_type, leaving the request
				// values untouched.
				String item_category = childNode.optString("item_category");
				String item_type = childNode.optString("item_type");
				String item_price = childNode.optString("item_price");
				String item_single_price = childNode.optString("item_single_price");
				String item_offer_price = childNode.optString("item_offer_price");
				String item_description = childNode.optString("item_description");
				String total_thumbs = childNode.optString("total_thumbs");
				String item_qty = childNode.optString("item_qty");
				String item_day_special = childNode.optString("item_day_special");
				dataModel = new FoodItemsListModel(item_id, item_name, item_category, item_type, item_price,
						item_single_price, item_offer_price, item_description, total_thumbs, item_qty, item_day_special);
				arrayList.add(dataModel);
			}
		} catch (JSONException e) {
		}
		// Called even when parsing threw, so the list view redraws from whatever arrayList now
		// holds.
		adapter.notifyDataSetChanged();

	}

	public static LunchFragment getInstance() {
		return fragment;
	}

	public void onResume() {
		super.onResume();
		// Refreshes rows when the fragment returns; adapter is set because onViewCreated precedes
		// onResume.
		adapter.notifyDataSetChanged();
	}

}
