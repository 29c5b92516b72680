/*
 * setBadgeCount makes a new BadgeDrawable on every call and places it in the ic_badge layer of the
 * given LayerDrawable, so that layer must exist in the icon. The drawable paints a red circle in
 * the top-right quarter of its bounds, with the count centred in white text. The show flag, fixed
 * at construction, decides whether anything is painted.
 */
package com.renritor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.renritor.R;

/**
 * Draws the item count in a small red badge on the icon's badge layer; a count of 0 shows none.
 */
public class BadgeControl {

    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        // Only a positive count is drawn, so both 0 and negative counts show no badge.
        BadgeDrawable badge = new BadgeDrawable(context, String.valueOf(count), count > 0);
        // mutate stops the layer change from reaching other drawables that share this icon's
        // state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    static class BadgeDrawable extends Drawable {
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final String count;
        final boolean show;

        BadgeDrawable(Context context, String count, boolean show) {
            this.count = count;
            this.show = show;
            badgePaint.setColor(Color.RED);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 11 is scaled by the screen density, for example to 33 px at density 3.
            textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void draw(Canvas canvas) {
            if (!show) {
                return;
            }
            Rect bounds = getBounds();
            // Example: 48×48 bounds give a radius of 12, with the centre 12 px in from the right
            // edge and 12 px down from the top.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, badgePaint);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(count, 0, count.length(), textBounds);
            // drawText positions the baseline, so adding half the text height moves the digits
            // down to centre them on centerY. For example, text 10 px tall gets its baseline at
            // centerY + 5.
            canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because only the circle is painted and the rest of the bounds stay
            // clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
