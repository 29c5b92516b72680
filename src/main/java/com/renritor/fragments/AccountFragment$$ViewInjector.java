/*
 * Binds AccountFragment's view fields to the views of an inflated layout and wires two click
 * handlers; ButterKnife.inject uses it for this fragment. inject looks up each id in source
 * through the Finder, casts the view to the field's declared type and assigns it, and reset nulls
 * the same eighteen fields again. The two clickable views, the edit icon and the sign-up button,
 * forward to editPrompt and checkPermissions.
 */
package com.renritor.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renritor.R;

public class AccountFragment$$ViewInjector<T extends com.renritor.fragments.AccountFragment> implements ButterKnife.Injector<T> {
  /**
   * One local view is reused for every lookup, and source is the root handed to
   * ButterKnife.inject, here the fragment's inflated layout. findRequiredView fails with the
   * quoted description when an id is absent, so the layout must contain every id used below.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_holder, "field 'info_holder'");
    target.info_holder = finder.castView(view, R.id.info_holder, "field 'info_holder'");
    view = finder.findRequiredView(source, R.id.error_holder, "field 'error_holder'");
    target.error_holder = finder.castView(view, R.id.error_holder, "field 'error_holder'");
    view = finder.findRequiredView(source, R.id.user_signup, "field 'user_signup'");
    target.user_signup = finder.castView(view, R.id.user_signup, "field 'user_signup'");
    // The description names both the field and the method because this single view is stored in
    // img_edit and also receives the click listener that follows.
    view = finder.findRequiredView(source, R.id.img_edit_account, "field 'img_edit' and method 'editPrompt'");
    target.img_edit = finder.castView(view, R.id.img_edit_account, "field 'img_edit'");
    // The listener goes on view while it still holds the edit icon; the next lookup reassigns
    // view, so this call has to stay before it. DebouncingOnClickListener ignores a second click
    // that arrives before it re-enables, so a quick double tap does not run editPrompt twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editPrompt();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_name_primary, "field 'txt_name_primary'");
    target.txt_name_primary = finder.castView(view, R.id.txt_name_primary, "field 'txt_name_primary'");
    view = finder.findRequiredView(source, R.id.txt_name_secondary, "field 'txt_name_secondary'");
    target.txt_name_secondary = finder.castView(view, R.id.txt_name_secondary, "field 'txt_name_secondary'");
    view = finder.findRequiredView(source, R.id.txt_email, "field 'txt_email'");
    target.txt_email = finder.castView(view, R.id.txt_email, "field 'txt_email'");
    view = finder.findRequiredView(source, R.id.txt_mobile, "field 'txt_mobile'");
    target.txt_mobile = finder.castView(view, R.id.txt_mobile, "field 'txt_mobile'");
    view = finder.findRequiredView(source, R.id.txt_landmark, "field 'txt_landmark'");
    target.txt_landmark = finder.castView(view, R.id.txt_landmark, "field 'txt_landmark'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'txt_address'");
    target.txt_address = finder.castView(view, R.id.txt_address, "field 'txt_address'");
    view = finder.findRequiredView(source, R.id.txt_delivery_range, "field 'txt_delivery_range'");
    target.txt_delivery_range = finder.castView(view, R.id.txt_delivery_range, "field 'txt_delivery_range'");
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edt_name'");
    target.edt_name = finder.castView(view, R.id.edt_name, "field 'edt_name'");
    view = finder.findRequiredView(source, R.id.edt_email, "field 'edt_email'");
    target.edt_email = finder.castView(view, R.id.edt_email, "field 'edt_email'");
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'edt_mobile'");
    target.edt_mobile = finder.castView(view, R.id.edt_mobile, "field 'edt_mobile'");
    view = finder.findRequiredView(source, R.id.edt_landmark, "field 'edt_landmark'");
    target.edt_landmark = finder.castView(view, R.id.edt_landmark, "field 'edt_landmark'");
    view = finder.findRequiredView(source, R.id.edt_address, "field 'edt_address'");
    target.edt_address = finder.castView(view, R.id.edt_address, "field 'edt_address'");
    view = finder.findRequiredView(source, R.id.spn_delivery_range, "field 'spn_delivery_range'");
    target.spn_delivery_range = finder.castView(view, R.id.spn_delivery_range, "field 'spn_delivery_range'");
    // Same pattern as the edit icon: the sign-up button is stored and also given a handler, which
    // runs the permission check rather than creating the account directly.
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'btn_signup' and method 'checkPermissions'");
    target.btn_signup = finder.castView(view, R.id.btn_signup, "field 'btn_signup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.checkPermissions();
        }
      });
  }

  /**
   * Clears exactly the fields inject set, so the fragment stops holding views from a destroyed
   * layout; the click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.info_holder = null;
    target.error_holder = null;
    target.user_signup = null;
    target.img_edit = null;
    target.txt_name_primary = null;
    target.txt_name_secondary = null;
    target.txt_email = null;
    target.txt_mobile = null;
    target.txt_landmark = null;
    target.txt_address = null;
    target.txt_delivery_range = null;
    target.edt_name = null;
    target.edt_email = null;
    target.edt_mobile = null;
    target.edt_landmark = null;
    target.edt_address = null;
    target.spn_delivery_range = null;
    target.btn_signup = null;
  }
}
