/*
 * Fills order-item rows with name, price, quantity, status and delivery date, and sends cancel
 * taps to the order-items screen. Rows are inflated once and then reused through a ViewHolder kept
 * in the view's tag. Because views are recycled, every visual choice is set in both branches on
 * each bind. That covers the status label's visibility, the price colour and the offer-price
 * visibility. Offer items show the regular price struck through. The cancel button passes the item
 * id and row position to OrderItemsActivity through its static getInstance.
 */
package com.renritor.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.R;
import com.renritor.activities.OrderItemsActivity;
import com.renritor.models.OrderItemsListModel;
import com.renritor.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderItemsListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's edits to this list appear after notifyDataSetChanged.
     */
    private List<OrderItemsListModel> dataList = null;
    /**
     * A copy taken at construction that later changes to dataList do not update.
     */
    private ArrayList<OrderItemsListModel> arrayList;
    LayoutInflater inflater;
    Context mContext;

    public OrderItemsListAdapter(Context context, List<OrderItemsListModel> dataList) {
        mContext = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(dataList);
    }

    public class ViewHolder {
        TextView txt_item_name;
        TextView txt_item_price;
        TextView txt_item_offer_price;
        TextView txt_item_qty;
        TextView txt_item_status;
        TextView txt_cancel;
        TextView txt_delivery_date;
        /**
         * The price text colours as defined by the layout, captured once per row view so they can
         * be put back after an offer row turned the price red.
         */
        ColorStateList price_color;
        ImageView item_image;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public OrderItemsListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        OrderItemsListAdapter.ViewHolder holder;
        if (view == null) {
            holder = new OrderItemsListAdapter.ViewHolder();
            view = inflater.inflate(R.layout.abc_order_items_list_item, null);

            holder.txt_item_name = (TextView) view.findViewById(R.id.txt_item_name);
            holder.txt_item_price = (TextView) view.findViewById(R.id.txt_item_price);
            holder.txt_item_offer_price = (TextView) view.findViewById(R.id.txt_item_offer_price);
            // This is read right after lookup and before any bind changes the colour, so it holds
            // the layout's default rather than red.
            holder.price_color = holder.txt_item_price.getTextColors();
            holder.txt_item_qty = (TextView) view.findViewById(R.id.txt_item_qty);
            holder.txt_item_status = (TextView) view.findViewById(R.id.txt_item_status);
            holder.txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            holder.txt_delivery_date = (TextView) view.findViewById(R.id.txt_delivery_date);
            holder.item_image = (ImageView) view.findViewById(R.id.item_image);

            view.setTag(holder);

        } else {
            holder = (OrderItemsListAdapter.ViewHolder) view.getTag();
        }

        final OrderItemsListModel data = dataList.get(position);
        holder.txt_item_name.setText(data.getItem_name());
        // SPANNABLE makes getText return a Spannable that the offer branch can add a strike to;
        // for example, a price of 499 gives the text 499₹.
        holder.txt_item_price.setText(data.getItem_price()+ "\u20B9", TextView.BufferType.SPANNABLE);
        holder.txt_item_offer_price.setText(data.getItem_offer_price() + "\u20B9");
        holder.txt_item_qty.setText(data.getItem_qty());

        holder.txt_delivery_date.setText(data.getDelivery_date());
        // Only the exact string Cancelled shows the label, and a null status throws here.
        if (data.getItem_status().equals("Cancelled")) {
            holder.txt_item_status.setVisibility(View.VISIBLE);
        } else {
            holder.txt_item_status.setVisibility(View.GONE);
        }

        // offer items show the regular price struck through in red next to the offer price
        if (data.getItem_type().equals("Offer")) {
            holder.txt_item_price.setTextColor(Color.RED);
            holder.txt_item_offer_price.setVisibility(View.VISIBLE);
            final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            Spannable spannable = (Spannable) holder.txt_item_price.getText();
            // The end index is the price length plus one for the rupee sign; for price 499 the
            // span runs from 0 to 4 and covers the whole text. Each bind sets fresh text, so a
            // strike from an earlier row never survives into a non-offer row.
            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, data.getItem_price().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            holder.txt_item_price.setTextColor(holder.price_color);
            holder.txt_item_offer_price.setVisibility(View.GONE);
        }
        // The image URL is the item-image base plus the item id, with the placeholder shown until
        // it loads.
        Picasso.with(mContext).load(Constants.ITEM_IMAGE + data.getItem_id()).placeholder(R.drawable.no_image).into(holder.item_image);

        holder.txt_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The position is captured per bind, so it is the row's index at the time it was
                // last drawn.
                OrderItemsActivity.getInstance().confirmCancelItem(data.getItem_id(),position);

            }
        });

        return view;
    }

}
