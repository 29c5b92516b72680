/*
 * Each time the screen resumes, the rows of hf_notifications are read into one list that the
 * adapter was given in onCreate. fetchOffers clears and refills that same list object and then
 * notifies the adapter, so the field must never be reassigned. onCreate must run first because it
 * sets dbHelper and the adapter. Both the back key and the up button go through goBack, which
 * closes the screen with a slide animation.
 */
package com.renritor.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.renritor.R;
import com.renritor.adapters.MessageListAdapter;
import com.renritor.models.MessageListModel;
import com.renritor.utils.DBHelper;

import java.util.ArrayList;

/**
 * Lists the offers saved from push messages, newest first; reloaded on resume so that offers read
 * meanwhile turn gray.
 */
public class OffersActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private DBHelper dbHelper;
    private ListView offers_list;
    /**
     * This instance is shared with the adapter, so refills change it in place rather than
     * replacing it.
     */
    private ArrayList<MessageListModel> arrayList = new ArrayList<>();
    private MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Offers");
        actionBar.setDisplayHomeAsUpEnabled(true);

        dbHelper = new DBHelper(this);
        offers_list = (ListView) findViewById(R.id.offers_list);
        adapter = new MessageListAdapter(this, arrayList);
        offers_list.setAdapter(adapter);
        // The no_results view is shown whenever the list has no rows, for example when
        // hf_notifications is empty.
        offers_list.setEmptyView(findViewById(R.id.no_results));
    }

    public void fetchOffers() {
        arrayList.clear();
        // The highest id comes first. isRead travels into each model as an int.
        Cursor c = dbHelper.getDB().rawQuery("SELECT * FROM hf_notifications ORDER BY id DESC", null);
        while (c.moveToNext()) {
            arrayList.add(new MessageListModel(
                    c.getString(c.getColumnIndex("offer_id")),
                    c.getString(c.getColumnIndex("offer_title")),
                    c.getString(c.getColumnIndex("offer_description")),
                    c.getString(c.getColumnIndex("posted_date")),
                    c.getString(c.getColumnIndex("posted_time")),
                    c.getInt(c.getColumnIndex("isRead"))));
        }
        c.close();
        // Without this call the ListView keeps drawing the rows it had before the refill.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchOffers();
    }

    public void goBack() {
        finish();
        // Called after finish so that this pair of animations replaces the default exit
        // transition.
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
        // The home case is handled above, but the call still falls through, and super's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
