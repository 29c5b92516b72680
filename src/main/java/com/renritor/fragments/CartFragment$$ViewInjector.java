/*
 * Binds a CartFragment's total price text and checkout button to their views by id when inject
 * runs, and sets both fields back to null in reset.
 */
package com.renritor.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renritor.R;

public class CartFragment$$ViewInjector<T extends com.renritor.fragments.CartFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, so the layout must contain
        // both views.
        view = finder.findRequiredView(source, R.id.txt_total_price, "field 'txt_total_price'");
        target.txt_total_price = (TextView) finder.castView(view, R.id.txt_total_price, "field 'txt_total_price'");
        view = finder.findRequiredView(source, R.id.btn_checkout, "field 'btn_checkout'");
        target.btn_checkout = (RelativeLayout) finder.castView(view, R.id.btn_checkout, "field 'btn_checkout'");
    }

    @Override
    public void reset(T target) {
        target.txt_total_price = null;
        target.btn_checkout = null;
    }
}
