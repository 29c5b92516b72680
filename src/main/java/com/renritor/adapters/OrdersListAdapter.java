/*
 * Shows one row per order with its id, dates, item summary and rupee total. A row tap opens
 * OrderItemsActivity with the order's summary and its item list. A tap on the row's cancel button
 * sends the order id to the fragment that OrdersFragment.getInstance returns. Row views are
 * inflated once and then reused through a ViewHolder stored as the view's tag. Both click
 * listeners are replaced on every bind so they act on the order shown in that row.
 */
package com.renritor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritor.R;
import com.renritor.activities.OrderItemsActivity;
import com.renritor.fragments.OrdersFragment;
import com.renritor.models.OrdersListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrdersListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's edits show after notifyDataSetChanged.
     */
    private List<OrdersListModel> dataList = null;
    /**
     * A snapshot of the list at construction that later edits to dataList do not change.
     */
    private ArrayList<OrdersListModel> arrayList;
    LayoutInflater inflater;
    Context mContext;

    public OrdersListAdapter(Context mcontext, List<OrdersListModel> dataList) {
        mContext = mcontext;
        this.dataList = dataList;
        inflater = LayoutInflater.from(mContext);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(dataList);
    }

    public class ViewHolder {
        TextView txt_order_id;
        TextView txt_order_date;
        TextView txt_order_expected_date;
        TextView txt_order_items;
        TextView txt_order_price;
        TextView txt_cancel;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public OrdersListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when earlier orders are removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled ones take their views from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.abc_orders_list_item, null);

            holder.txt_order_id = (TextView) view.findViewById(R.id.txt_order_id);
            holder.txt_order_date = (TextView) view.findViewById(R.id.txt_order_date);
            holder.txt_order_expected_date = (TextView) view.findViewById(R.id.txt_order_expected_date);
            holder.txt_order_items = (TextView) view.findViewById(R.id.txt_order_items);
            holder.txt_order_price = (TextView) view.findViewById(R.id.txt_order_price);
            // The cancel control in this layout has the id btn_cancel_order, even though the
            // holder field is named txt_cancel.
            holder.txt_cancel = (TextView) view.findViewById(R.id.btn_cancel_order);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrdersListModel data = dataList.get(position);
        holder.txt_order_id.setText(data.getOrder_id());
        holder.txt_order_date.setText(data.getOrder_placed_date());
        holder.txt_order_expected_date.setText(data.getOrder_expected_date());
        holder.txt_order_items.setText(data.getOrder_items());
        // The rupee sign goes before the amount here, unlike the item list, which puts it after.
        holder.txt_order_price.setText("\u20B9" + data.getOrder_price());

        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(mContext, OrderItemsActivity.class);
                // The four summary fields travel together as one HashMap extra under the key info;
                // putExtra accepts it because HashMap is Serializable.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("order_id", data.getOrder_id());
                hashMap.put("order_items", data.getOrder_items());
                hashMap.put("order_price", data.getOrder_price());
                hashMap.put("delivery_address", data.getDelivery_address());
                // The full item array is sent as JSON text under order_items, which is a different
                // value from the summary stored under the same key inside the map.
                intent.putExtra("order_items",data.getJsonArray().toString());
                intent.putExtra("info",hashMap);
                mContext.startActivity(intent);

            }
        });

        holder.txt_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Only the order id is passed; the fragment does the cancelling.
                OrdersFragment.getInstance().cancelOrder(data.getOrder_id());

            }
        });

        return view;
    }

}
