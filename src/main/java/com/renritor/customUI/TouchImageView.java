/*
 * Pinches are passed to a ScaleGestureDetector. At the first pinch the view switches to MATRIX
 * scaling, starting from the image matrix currently shown. Each scale step clamps the pinch factor
 * so the running zoom stays between 1 and 4 times that starting size, then scales the matrix
 * around the focus point. The scale field carries the running zoom across gestures.
 */
package com.renritor.customUI;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture zooms with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {

    /**
     * These bounds apply to the running scale, measured against the matrix taken at the first
     * pinch.
     */
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The pinch starts from the picture as it is shown now.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3 a factor of 2 becomes min(2, 4/3) = 1.33, which brings the
                // scale to 4. At scale 1 a factor of 0.5 becomes max(1, 0.5) = 1, so there is no
                // shrink below the starting size.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every touch sequence, so the detector receives the whole pinch.
        return true;
    }
}
