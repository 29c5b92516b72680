/*
 * Only keeps the context passed to its constructor.
 */
package com.renritor.utils;

import android.content.Context;

public class MyDatePicker {
    private Context mContext;

    public MyDatePicker(Context context) {
        mContext = context;
    }
}
