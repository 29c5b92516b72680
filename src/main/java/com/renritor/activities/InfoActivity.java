/*
 * Shows one of three info screens in a single container and swaps between them. It records which
 * screen is showing, so Back and the Up arrow first return to the main info screen before closing
 * the activity. The three fragments are built once in onCreate and reused on every switch.
 * onResume always shows the main screen, and a static reference lets other code reach the live
 * instance.
 */
package com.renritor.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.renritor.R;
import com.renritor.fragments.info.InfoFragment;
import com.renritor.fragments.info.TermsFragment;
import com.renritor.fragments.info.TimingFragment;

public class InfoActivity extends AppCompatActivity {

    /**
     * Position last shown by switchFragment: 0 is main info, 1 is timing, 2 is terms. goBack reads
     * it.
     */
    int currFragment = 0;
    private static InfoActivity activity;
    private ActionBar actionBar;

    Fragment infoFragment, termsFragment, timingFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        activity = this;

        actionBar = getSupportActionBar();
        actionBar.setTitle("App Info");
        actionBar.setDisplayHomeAsUpEnabled(true);

        infoFragment = new InfoFragment();
        termsFragment = new TermsFragment();
        timingFragment = new TimingFragment();
    }

    /**
     * Returns the instance from the latest onCreate, or null if none has run yet.
     */
    public static InfoActivity getInstance() {
        return activity;
    }

    /**
     * Any pos other than 0, 1 or 2 begins a transaction but commits nothing, so the shown fragment
     * and currFragment stay as they were.
     */
    public void switchFragment(int pos) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        switch (pos) {
            case 0:
                currFragment = 0;
                transaction.replace(R.id.output_fragment, infoFragment);
                transaction.commit();
                break;
            case 1:
                currFragment = 1;
                transaction.replace(R.id.output_fragment, timingFragment);
                transaction.commit();
                break;
            case 2:
                currFragment = 2;
                transaction.replace(R.id.output_fragment, termsFragment);
                transaction.commit();
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // Resets to the main screen on every resume, so the container is filled on first display
        // and currFragment matches what is shown.
        switchFragment(0);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        // From timing or terms, Back returns to main info. Only from main info does it close the
        // activity.
        if (currFragment != 0) {
            switchFragment(0);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                goBack();
                break;
        }
        // The item still goes to the superclass after goBack, and the superclass's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
