/*
 * Pinch-zooms and drags the picture by editing one Matrix, which is reapplied as the image matrix
 * after each change. The scale field tracks the total zoom so each pinch step can be clamped to
 * the allowed range. The touch listener feeds every event to the scale detector. It pans only on
 * moves made while no pinch is in progress.
 */
package com.jaltara.appsyouneedpickupanddrop.ReviewViewPager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * The image view of the preview screens: a pinch zooms the picture between its own size and four
 * times that, and a drag moves it.
 */
public class TouchImageView2 extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView2(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type draws the drawable through the image matrix alone, so the gestures
        // below fully control its placement.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp keeps scale * factor within range. At scale 3 a pinch factor of 2
                // becomes 4/3, which gives 4. At scale 1 a factor of 0.8 becomes 1, so zooming out
                // past the start does nothing.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    last.set(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                    last.set(event.getX(), event.getY());
                }
                // Returning true claims every touch, so the view keeps getting the rest of each
                // gesture.
                return true;
            }
        });
    }
}
