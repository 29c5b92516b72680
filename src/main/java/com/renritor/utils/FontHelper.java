/*
 * Loads the typeface named by font from assets/fonts/<font>.ttf and applies it to every non-null
 * view in both arrays. Either array may itself be null. Button is a TextView, so both arrays go
 * through the same loop.
 */
package com.renritor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class FontHelper {
    private Context mContext;

    public FontHelper(Context context) {
        mContext = context;
    }

    public void setCustomFont(Button[] buttons, TextView[] textViews, String font) {
        // For example, a font of "Title" loads fonts/Title.ttf. The file is loaded once per call,
        // even if both arrays are empty.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font + ".ttf");
        for (TextView[] views : new TextView[][]{buttons, textViews}) {
            if (views != null) {
                for (TextView view : views) {
                    if (view != null) {
                        view.setTypeface(typeface);
                    }
                }
            }
        }
    }
}
