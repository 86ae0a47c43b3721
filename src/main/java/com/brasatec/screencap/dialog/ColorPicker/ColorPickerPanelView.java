/*
 * Draws a color swatch in three layers: a border-colored outer rectangle, then an optional pattern
 * bitmap, then the current color over an inner rectangle. Geometry is rebuilt in onSizeChanged and
 * read by onDraw, and the setters store a color and schedule a redraw.
 */
package com.brasatec.screencap.dialog.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.picker.color.view.drawable.MenuTouchListener;

public class ColorPickerPanelView extends View {

    public Paint borderPaint;
    public Paint colorPaint;
    public MenuTouchListener alphaPattern;
    public RectF outerRect;
    public RectF innerRect;

    /**
     * Replaced by the display density in the constructor and used to scale the pattern.
     */
    public float density = 1f;

    /**
     * ARGB ints, where a leading 0xff means fully opaque.
     */
    public int borderColor = 0xff6E6E6E;
    public int color = 0xff000000;

    public int getBorderColor() {
        return borderColor;
    }

    public int getColor() {
        return color;
    }


    public ColorPickerPanelView(Context context) {
        this(context, null);
    }
    public ColorPickerPanelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    public ColorPickerPanelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.borderPaint = new Paint();
        this.colorPaint = new Paint();
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Order matters: the inner fill covers all but a 1px border ring, and the pattern sits under
     * the color so a translucent color blends over it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        RectF rectF = this.innerRect;
        this.borderPaint.setColor(this.borderColor);
        canvas.drawRect(this.outerRect, this.borderPaint);
        MenuTouchListener pattern = this.alphaPattern;
        if (pattern != null) {
            canvas.drawBitmap(pattern.bitmap, null, pattern.getBounds(), pattern.paint);
        }
        this.colorPaint.setColor(this.color);
        canvas.drawRect(rectF, this.colorPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes as given, whatever the measure mode.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.outerRect = new RectF();
        this.outerRect.left = this.getPaddingLeft();
        this.outerRect.right = w - this.getPaddingRight();
        this.outerRect.top = this.getPaddingTop();
        this.outerRect.bottom = h - this.getPaddingBottom();
        // Inset 1px per side, e.g. w=100 with no padding gives outer 0..100 and inner 1..99.
        this.innerRect = new RectF(this.outerRect.left + 1.0f, this.outerRect.top + 1.0f, this.outerRect.right - 1.0f, this.outerRect.bottom - 1.0f);
        // With density 2.0 this passes 10; the cast truncates fractions.
        this.alphaPattern = new MenuTouchListener((int)(5.0f * this.density));
        // Rounds the inner rectangle to int bounds, which onDraw reads when drawing the bitmap.
        this.alphaPattern.setBounds(Math.round(this.innerRect.left), Math.round(this.innerRect.top), Math.round(this.innerRect.right), Math.round(this.innerRect.bottom));
    }

    /**
     * Each setter calls invalidate so onDraw repaints with the new value.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        this.invalidate();
    }
    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }
}
