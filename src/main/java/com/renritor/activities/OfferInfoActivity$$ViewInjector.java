/*
 * Binds four TextView fields of OfferInfoActivity to views by resource id when ButterKnife.inject
 * runs, and reset clears them again. The fields are assigned directly, so they cannot be private
 * in the activity.
 */
package com.renritor.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renritor.R;

public class OfferInfoActivity$$ViewInjector<T extends com.renritor.activities.OfferInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout. The quoted text is the field
    // description used in that error.
    view = finder.findRequiredView(source, R.id.txt_offer_title, "field 'txt_offer_title'");
    target.txt_offer_title = finder.castView(view, R.id.txt_offer_title, "field 'txt_offer_title'");
    view = finder.findRequiredView(source, R.id.txt_offer_description, "field 'txt_offer_description'");
    target.txt_offer_description = finder.castView(view, R.id.txt_offer_description, "field 'txt_offer_description'");
    view = finder.findRequiredView(source, R.id.txt_posted_date, "field 'txt_posted_date'");
    target.txt_posted_date = finder.castView(view, R.id.txt_posted_date, "field 'txt_posted_date'");
    view = finder.findRequiredView(source, R.id.txt_posted_time, "field 'txt_posted_time'");
    target.txt_posted_time = finder.castView(view, R.id.txt_posted_time, "field 'txt_posted_time'");
  }

  /**
   * Drops the view references so the target no longer holds them.
   */
  @Override public void reset(T target) {
    target.txt_offer_title = null;
    target.txt_offer_description = null;
    target.txt_posted_date = null;
    target.txt_posted_time = null;
  }
}
