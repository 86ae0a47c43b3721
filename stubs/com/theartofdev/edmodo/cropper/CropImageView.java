/*
 * Small stand-in for the Android Image Cropper library's CropImageView, written for this project
 * (the library is not served by any registry). It shows a bitmap fit-centre and a crop rectangle
 * that the user moves by dragging inside it, resizes by dragging a corner, and, with multi-touch
 * on, scales by pinching. It never zooms into the crop window.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** When the 3x3 grid is drawn inside the crop rectangle. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean autoZoomEnabled = true;
    private boolean multiTouchEnabled = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1, offsetX, offsetY;
    /** -1 none, 0..3 corner (left-top, right-top, right-bottom, left-bottom), 4 move, 5 pinch. */
    private int dragging = -1;
    private float lastX, lastY, lastSpan;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** Kept for the callers; this stand-in always shows the whole image. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /** Shows the bitmap with the crop window over all of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Sets the crop window in bitmap pixels, kept inside the bitmap. */
    public void setCropRect(Rect rect) {
        crop.set(rect);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** The crop window in bitmap pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    /** A new mutable bitmap holding the pixels inside the crop window. */
    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height()).copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        float l = offsetX + crop.left * scale, t = offsetY + crop.top * scale;
        float r = offsetX + crop.right * scale, b = offsetY + crop.bottom * scale;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, t, paint);
        canvas.drawRect(image.left, b, image.right, image.bottom, paint);
        canvas.drawRect(image.left, t, l, b, paint);
        canvas.drawRect(r, t, image.right, b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging != -1)) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
            }
        }
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(l, t, r, b, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // Touch points in bitmap pixels.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        float handle = 24 * getResources().getDisplayMetrics().density / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
                dragging = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) dragging = i;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (multiTouchEnabled && event.getPointerCount() == 2) {
                    dragging = 5;
                    lastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float min = Math.min(handle * 2, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                if (dragging == 4) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragging == 0 || dragging == 3) {
                    crop.left = Math.max(0, Math.min(x, crop.right - min));
                } else if (dragging == 1 || dragging == 2) {
                    crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + min));
                }
                if (dragging == 0 || dragging == 1) {
                    crop.top = Math.max(0, Math.min(y, crop.bottom - min));
                } else if (dragging == 2 || dragging == 3) {
                    crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + min));
                } else if (dragging == 5 && event.getPointerCount() == 2) {
                    float s = span(event) / lastSpan;
                    lastSpan = span(event);
                    float w = Math.max(min, crop.width() * s) / 2, h = Math.max(min, crop.height() * s) / 2;
                    crop.set(crop.centerX() - w, crop.centerY() - h, crop.centerX() + w, crop.centerY() + h);
                    crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
