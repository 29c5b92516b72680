/*
 * The info layout is inflated, and two entries are wired to InfoActivity's static instance:
 * switchFragment(1) for the timings entry and switchFragment(2) for the terms entry. The taps only
 * work while InfoActivity is the running host, so that getInstance returns it.
 */
package com.renritor.fragments.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renritor.R;
import com.renritor.activities.InfoActivity;

/**
 * The app info page; its entries lead to the order timings page and the terms page.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.abc_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are set here because the views exist only after onCreateView has returned
        // them.
        view.findViewById(R.id.txt_timings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.getInstance().switchFragment(1);
            }
        });
        view.findViewById(R.id.txt_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.getInstance().switchFragment(2);
            }
        });
    }
}
