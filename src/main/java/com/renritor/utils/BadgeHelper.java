/*
 * Puts a count on a menu item's icon by finding the item by id and handing its icon and the stored
 * context to BadgeControl.setBadgeCount.
 */
package com.renritor.utils;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.MenuItem;

public class BadgeHelper {
    private Context mContext;
    private MenuItem menuItem;
    private LayerDrawable icon;


    public BadgeHelper(Context context) {
        mContext = context;
    }

    public void updateBadge(Menu menu, int total_cart, int id) {
        menuItem = menu.findItem(id);
        // The icon must be a LayerDrawable or this cast throws.
        icon = (LayerDrawable) menuItem.getIcon();
        BadgeControl.setBadgeCount(mContext, icon, total_cart);
    }

}
