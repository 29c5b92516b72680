/*
 * Home screen with six tappable tiles over a blurred background image. Five tiles store a title, a
 * category code and sometimes an item type in static fields. foodItems then adds these as extras
 * to one reused Intent and starts FoodItemsActivity. The sixth tile opens InfoActivity, and each
 * launch overrides the transition with the same slide animations.
 */
package com.renritor.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.R;
import com.renritor.activities.FoodItemsActivity;
import com.renritor.activities.InfoActivity;

import jp.wasabeef.blurry.Blurry;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	/**
	 * Holds the instance from the latest onCreate; getInstance returns it, or null before any
	 * onCreate has run.
	 */
	private static HomeFragment fragment;
	private static String title = "";
	private static String item_category = "";
	/**
	 * Only the bulk and offer tiles assign this, so breakfast, lunch and dinner send whatever was
	 * set last: "" at first, or "BulkBooking" or "Offer" after those tiles.
	 */
	private static String item_type = "";
	private Intent food_items;
	RelativeLayout img_breakfast,img_lunch,img_dinner,img_bulk,img_offers,img_info;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		fragment = this;

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base result is discarded; the inflated home layout is what the fragment shows.
		super.onCreateView(inflater, container, savedInstanceState);
		View view =  inflater.inflate(R.layout.abc_home_fragment, container, false);
		
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView imageView = (ImageView)view.findViewById(R.id.container);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
		// The overlay colour has alpha 0, so it adds no tint and the image is only blurred.
		Blurry.with(mContext).color(Color.argb(00, 00, 00, 00)).from(bitmap).into(imageView);
		
		// Built once per view creation and reused; each foodItems call overwrites the same three
		// extras before starting it.
		food_items = new Intent(mContext, FoodItemsActivity.class);
		
		img_breakfast = (RelativeLayout)view.findViewById(R.id.img_breakfast);
		img_lunch = (RelativeLayout)view.findViewById(R.id.img_lunch);
		img_dinner = (RelativeLayout)view.findViewById(R.id.img_dinner);
		img_bulk = (RelativeLayout)view.findViewById(R.id.img_bulk);
		img_offers = (RelativeLayout)view.findViewById(R.id.img_offers);
		img_info = (RelativeLayout)view.findViewById(R.id.img_info);
		img_breakfast.setOnClickListener(this);
		img_lunch.setOnClickListener(this);
		img_dinner.setOnClickListener(this);
		img_bulk.setOnClickListener(this);
		img_offers.setOnClickListener(this);
		img_info.setOnClickListener(this);
		

	}

	
	@Override
	public void onClick(View view) {
		int id = view.getId();

		// The "LC" and "DN" codes match the fixed categories that LunchFragment and DinnerFragment
		// put in their request URLs.
		switch(id)
		{
		case R.id.img_breakfast:
			title = "Break Fast";
			item_category = "BF";
			foodItems();
			break;
		case R.id.img_lunch:
			title = "Lunch";
			item_category = "LC";
			foodItems();
			break;
		case R.id.img_dinner:
			title = "Dinner";
			item_category = "DN";
			foodItems();
			break;
		case R.id.img_bulk:
			title = "Bulk Booking";
			item_category = "BB";
			item_type = "BulkBooking";
			foodItems();
			break;
		case R.id.img_offers:
			title = "Offer";
			item_category = "OFF";
			item_type = "Offer";
			foodItems();
			break;
		case R.id.img_info:
			Intent info = new Intent(mContext, InfoActivity.class);
			// Started through the context rather than the fragment, unlike foodItems; the
			// transition is then overridden on the host activity.
			mContext.startActivity(info);
			getActivity()
					.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		}

	}

	public void foodItems()
	{
		food_items.putExtra("title", title);
		food_items.putExtra("item_category", item_category);
		food_items.putExtra("item_type", item_type);
		startActivity(food_items);
		getActivity()
				.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	public static HomeFragment getInstance() {
		return fragment;
	}

	

}
