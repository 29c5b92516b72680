/*
 * Binds the six annotated view fields of the order details screen to views looked up by resource
 * id, and clears them again. inject looks up each view in source through the finder and casts it
 * to the field's declared type, while reset sets the same six fields back to null so the target no
 * longer holds those views.
 */
package com.renritor.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renritor.R;

public class OrderItemsActivity$$ViewInjector<T extends com.renritor.activities.OrderItemsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here instead of leaving a
   * null field, and the quoted field name labels that failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_order_id, "field 'txt_order_id'");
    target.txt_order_id = finder.castView(view, R.id.txt_order_id, "field 'txt_order_id'");
    view = finder.findRequiredView(source, R.id.txt_order_items, "field 'txt_order_items'");
    target.txt_order_items = finder.castView(view, R.id.txt_order_items, "field 'txt_order_items'");
    view = finder.findRequiredView(source, R.id.txt_order_price, "field 'txt_order_price'");
    target.txt_order_price = finder.castView(view, R.id.txt_order_price, "field 'txt_order_price'");
    view = finder.findRequiredView(source, R.id.txt_delivery_address, "field 'txt_delivery_address'");
    target.txt_delivery_address = finder.castView(view, R.id.txt_delivery_address, "field 'txt_delivery_address'");
    view = finder.findRequiredView(source, R.id.no_results, "field 'no_results'");
    target.no_results = finder.castView(view, R.id.no_results, "field 'no_results'");
    view = finder.findRequiredView(source, R.id.order_items_list, "field 'order_items_list'");
    target.order_items_list = finder.castView(view, R.id.order_items_list, "field 'order_items_list'");
  }

  /**
   * Touches only the six bound fields and does no lookup, so it works even after the views are
   * gone.
   */
  @Override public void reset(T target) {
    target.txt_order_id = null;
    target.txt_order_items = null;
    target.txt_order_price = null;
    target.txt_delivery_address = null;
    target.no_results = null;
    target.order_items_list = null;
  }
}
