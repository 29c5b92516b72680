/*
 * Shows one offer passed in intent extras: title, description, posting date and time as text, and
 * a zoomable image loaded from a URL built from the offer id. Opening the screen also passes that
 * id to the local database's updateNotification. Back and Up both close it with a slide-right
 * animation.
 */
package com.renritor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renritor.R;
import com.renritor.customUI.TouchImageView;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.squareup.picasso.Picasso;

public class OfferInfoActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Intent intent;
    private DBHelper dbHelper;

    /**
     * Not private, because the view injector writes these fields directly.
     */
    @InjectView(R.id.txt_offer_title)
    TextView txt_offer_title;

    @InjectView(R.id.txt_offer_description)
    TextView txt_offer_description;

    @InjectView(R.id.txt_posted_date)
    TextView txt_posted_date;

    @InjectView(R.id.txt_posted_time)
    TextView txt_posted_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_info);
        // Must follow setContentView so the injected ids exist. A missing view throws here.
        ButterKnife.inject(this);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Info");
        actionBar.setDisplayHomeAsUpEnabled(true);

        dbHelper = new DBHelper(this);
        intent = this.getIntent();

        txt_offer_title.setText(intent.getStringExtra("offer_title"));
        txt_offer_description.setText(intent.getStringExtra("offer_description"));
        txt_posted_date.setText(intent.getStringExtra("posted_date"));
        txt_posted_time.setText(intent.getStringExtra("posted_time"));

        // Runs each time the activity is created, including when it is recreated.
        dbHelper.updateNotification(intent.getStringExtra("offer_id"));

        TouchImageView img_offer = (TouchImageView) findViewById(R.id.img_offer);
        // The URL is OFFER_IMAGE followed directly by the offer id. no_image shows while the
        // download runs.
        Picasso.with(this)
                .load(Constants.OFFER_IMAGE+intent.getStringExtra("offer_id"))
                .placeholder(R.drawable.no_image)
                .into(img_offer);

    }

    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                goBack();
                break;
        }
        // Up is handled by goBack, yet the item still reaches the superclass and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
