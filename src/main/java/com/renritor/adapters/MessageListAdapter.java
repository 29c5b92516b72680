/*
 * Binds a list of offer messages to list rows and opens the offer's detail screen when a row is
 * tapped. getView inflates a row only once and caches its child views in a ViewHolder stored as
 * the row's tag. On every call it fills in the title, date, time and image for the row's position.
 * The background colour comes from a database lookup of whether the offer has been read. A tap
 * sends the offer's fields to OfferInfoActivity as intent extras.
 */
package com.renritor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.R;
import com.renritor.activities.OfferInfoActivity;
import com.renritor.models.MessageListModel;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so edits the caller makes to this list reach getCount and
     * getView after notifyDataSetChanged.
     */
    private List<MessageListModel> dataList = null;
    /**
     * A separate copy of the list as it stood at construction; later edits to dataList do not
     * reach it.
     */
    private ArrayList<MessageListModel> arrayList;
    LayoutInflater inflater;
    Context mContext;
    private DBHelper dbHelper;

    public MessageListAdapter(Context context, List<MessageListModel> dataList) {
        mContext = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(dataList);
        // A single helper for the adapter's lifetime, asked for the read state of each row every
        // time that row is bound.
        this.dbHelper = new DBHelper(mContext);
    }

    public class ViewHolder {
        TextView txt_offer_title;
        TextView txt_posted_date;
        TextView txt_posted_time;
        ImageView img_offer;
        CardView data_holder;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MessageListAdapter.ViewHolder holder;
        // Inflation and the findViewById lookups run only for new rows; recycled rows reuse the
        // views cached in their tag.
        if (view == null) {
            holder = new MessageListAdapter.ViewHolder();
            view = inflater.inflate(R.layout.abc_message_list_item, null);

            holder.txt_offer_title = (TextView) view.findViewById(R.id.txt_offer_title);
            holder.txt_posted_date = (TextView) view.findViewById(R.id.txt_posted_date);
            holder.txt_posted_time = (TextView) view.findViewById(R.id.txt_posted_time);
            holder.img_offer = (ImageView) view.findViewById(R.id.img_offer);
            holder.data_holder = (CardView) view.findViewById(R.id.card_view);

            view.setTag(holder);

        } else {
            holder = (MessageListAdapter.ViewHolder) view.getTag();
        }

        final MessageListModel data = dataList.get(position);
        holder.txt_offer_title.setText(data.getOffer_title());
        holder.txt_posted_date.setText(data.getPosted_date());
        holder.txt_posted_time.setText(data.getPosted_time());
        // The image URL is the offer-image base plus the offer id, and the placeholder shows until
        // the load completes; both background branches below must set a colour because a recycled
        // row keeps the previous row's colour.
        Picasso.with(mContext).load(Constants.OFFER_IMAGE+data.getOffer_id()).placeholder(R.drawable.no_image).into(holder.img_offer);
        // unread offers are shown on white, read ones on gray
        if (!dbHelper.isRead(data.getOffer_id())) {
            holder.data_holder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
        } else {
            holder.data_holder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Gray));
        }

        // A new listener is set on every bind, so a recycled row opens the offer it now shows and
        // not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // These extra keys are what the detail screen has to read back; changing one here
                // without changing it there leaves that field empty.
                Intent i =new Intent(mContext,OfferInfoActivity.class);
                i.putExtra("offer_id",data.getOffer_id());
                i.putExtra("offer_title",data.getOffer_title());
                i.putExtra("offer_description",data.getOffer_description());
                i.putExtra("posted_date",data.getPosted_date());
                i.putExtra("posted_time",data.getPosted_time());

                mContext.startActivity(i);
            }
        });
        return view;
    }
}
