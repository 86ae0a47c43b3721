/*
 * Paints a checkerboard into a bitmap sized to the bounds each time they change. draw then scales
 * that bitmap onto the canvas with the shared paint, whose alpha and colour filter the setters
 * adjust.
 */
package com.picker.color.view.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Checkerboard of white and grey squares, drawn behind a colour to show its transparency.
 */
public class MenuTouchListener extends Drawable {

    public Bitmap bitmap;
    public Paint paint = new Paint();
    /**
     * Side of each square in pixels; must be above zero, as it divides y and sets the loop step.
     */
    private final int rectangleSize;

    public MenuTouchListener(int rectangleSize) {
        this.rectangleSize = rectangleSize;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until bounds have been set once.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // At least 1x1, since createBitmap rejects a zero width or height.
        bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        Paint grey = new Paint();
        grey.setColor(0xffcbcbcb);
        for (int y = 0; y < bounds.height(); y += rectangleSize) {
            // Rows alternate their first square: with size 10, row y=0 fills x=0 and 20, and row
            // y=10 starts at 10 and fills 10 and 30.
            for (int x = (y / rectangleSize % 2) * rectangleSize; x < bounds.width(); x += 2 * rectangleSize) {
                canvas.drawRect(x, y, x + rectangleSize, y + rectangleSize, grey);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
