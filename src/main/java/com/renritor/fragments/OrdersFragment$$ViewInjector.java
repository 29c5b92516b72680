/*
 * Binds the four views that OrdersFragment declares with @InjectView to the views with matching
 * ids, and clears them again. inject looks up each id in the source as a required view, casts it
 * to the field's type and assigns it to the target; reset sets the same four fields back to null.
 */
package com.renritor.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renritor.R;

public class OrdersFragment$$ViewInjector<T extends com.renritor.fragments.OrdersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not found in the
    // source, so each of these four ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.orders_list, "field 'orders_list'");
    target.orders_list = finder.castView(view, R.id.orders_list, "field 'orders_list'");
    view = finder.findRequiredView(source, R.id.progressBar_holder, "field 'progressbar_holder'");
    target.progressbar_holder = finder.castView(view, R.id.progressBar_holder, "field 'progressbar_holder'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.no_results, "field 'no_results'");
    target.no_results = finder.castView(view, R.id.no_results, "field 'no_results'");
  }

  /**
   * Runs the assignments of inject in reverse, dropping the target's references to the views.
   */
  @Override public void reset(T target) {
    target.orders_list = null;
    target.progressbar_holder = null;
    target.progressBar = null;
    target.no_results = null;
  }
}
