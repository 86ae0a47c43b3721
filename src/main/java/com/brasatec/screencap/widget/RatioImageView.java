/*
 * An ImageView that sizes itself in two ways. When ratio is positive, onMeasure derives the height
 * from the measured width. Whenever a new frame is set while a drawable is present, setFrame
 * scales the image matrix uniformly so the drawable covers the content box, anchored at the
 * top-left with no translation. The ratio has to be set before the next measure pass to take
 * effect.
 */
package com.brasatec.screencap.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    /**
     * Height divided by width; zero or negative falls back to ImageView's normal measuring.
     */
    public float ratio;//高宽比

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Spec modes are ignored. For example, width 400 with ratio 0.75 gives height 300; a
            // width of 0 keeps the height from the spec.
            setMeasuredDimension(width, width > 0 ? (int) (width * ratio) : height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            // 等比缩放至填满控件，类似centerCrop，但不平移
            float scale;
            Matrix matrix = getImageMatrix();
            // The new frame's size: getWidth() and getHeight() still give the previous one.
            int width = r - l - getPaddingLeft() - getPaddingRight();
            int height = b - t - getPaddingTop() - getPaddingBottom();
            int dWidth = getDrawable().getIntrinsicWidth();
            int dHeight = getDrawable().getIntrinsicHeight();
            // Compares aspect ratios by cross-multiplying and takes the larger scale, so the image
            // covers the box and the overflow is cropped. For example, a 200x100 drawable in a
            // 100x100 box gives 20000 > 10000, so the scale is 1.0 and the right half is cut off.
            if (dWidth * height > width * dHeight) {
                scale = (float) height / (float) dHeight;
            } else {
                scale = (float) width / (float) dWidth;
            }
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
        // The matrix is updated before the frame is applied, so the first draw at the new size
        // already uses it.
        return super.setFrame(l, t, r, b);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
