/*
 * Imitates italics by skewing glyphs by -0.25 both when text is measured and when it is drawn, so
 * measured width matches the painted text.
 */
package com.brasatec.screencap.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * 斜体
 */
public class MyStyleSpan extends StyleSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSkewX(-0.25f);  // 斜率
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSkewX(-0.25f);
    }

    /**
     * Protected, so only subclasses or classes in this package can create it; the overrides never
     * call super, so the NORMAL style passed up has no effect.
     */
    protected MyStyleSpan() {
        super(Typeface.NORMAL);
    }
}
