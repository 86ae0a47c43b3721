/*
 * Hands the user's choice back to FloatingService through EventBus and closes the screen when it
 * is left. Three paths can end the screen: cancel, save, or stopping without either. The first two
 * set finishedCrop before posting, so the onStop that follows posts nothing more. The floating
 * button is hidden with a VisibilityEvent as soon as the screen is built.
 */
package com.brasatec.screencap.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.brasatec.screencap.R;
import com.brasatec.screencap.service.FloatingService;

import app.capture.ui.CutAnimationListener;
import app.overlay.permission.AppHelper;

import org.greenrobot.eventbus.EventBus;

import common.util.ScreenUtils;

/**
 * Lets the user pick a region of FloatingService.cropBitmap. It then posts the result as a
 * SaveImageEvent: the cropped bitmap on save, or null on cancel or when the screen is left.
 */
public class AreaCutActivity extends Activity {
    public static final int INITIAL_STATE;
    public CropImageView cropView;
    // 保存操作完成标记
    public boolean finishedCrop = false;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_cut);

        // 状态栏透明

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // cropBitmap must already be set when this activity starts, because its size drives the
        // initial crop box.
        int width = FloatingService.cropBitmap.getWidth();
        int height = FloatingService.cropBitmap.getHeight();

        cropView = findViewById(R.id.image_view);
        cropView.setGuidelines(CropImageView.Guidelines.OFF);
        cropView.setAutoZoomEnabled(false);
        cropView.setMultiTouchEnabled(true);

        cropView.setImageBitmap(FloatingService.cropBitmap);

        // The preset selection spans 15% to 85% of the width and 30% to 55% of the height; for a
        // 1080x1920 bitmap that is Rect(162, 576, 918, 1056).
        Rect r = new Rect((int) (width * 0.15f), (int) (height * 0.3f), (int) (width * 0.85f), (int) (height * 0.55f));
        cropView.setCropRect(r);

        View btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before posting, so the onStop that follows finish() does not post a second
                // null event.
                finishedCrop = true;

                EventBus.getDefault().post(new FloatingService.SaveImageEvent(null));

                finish();

                overridePendingTransition(0, 0);
            }
        });

        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCroppedImage();
            }
        });

        // 使悬浮按钮不可见
        EventBus.getDefault().post(new FloatingService.VisibilityEvent(false));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen without pressing a button, for example by pressing home, counts as a
        // cancel: a null image is posted and the activity closes.
        if (!finishedCrop) {
            EventBus.getDefault().post(new FloatingService.SaveImageEvent(null));

            finish();

            overridePendingTransition(0, 0);
        }
    }

    /**
     * Takes the selection in bitmap coordinates and the cropped bitmap, then shows the crop in a
     * temporary ImageView over the selection. It hides the crop view, animates the preview and
     * bottom bar, may stamp a label on the bitmap and posts it. It never calls finish itself.
     */
    public final void showCroppedImage() {
        Rect cropRect = cropView.getCropRect();
        final Bitmap file = cropView.getCroppedImage();

        final ImageView ivTemp = findViewById(R.id.iv_temp);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)ivTemp.getLayoutParams();
        // 非常重要，保持图片的原样大小，不会被压缩变形
        layoutParams.width = file.getWidth();
        layoutParams.height = file.getHeight();
        // The margins come from the crop rect, which is in bitmap pixels, so the temporary image
        // lines up with the selection only when the bitmap is shown at its own pixel scale.
        layoutParams.leftMargin = cropRect.left;
        layoutParams.topMargin = cropRect.top;
        ivTemp.setLayoutParams(layoutParams); // 重设参数，重要

        // 使用临时图
        ScreenUtils.with(getApplicationContext()).asBitmap().load(file).into(ivTemp);

        // 使实际图不可见
        cropView.setVisibility(View.INVISIBLE);

        Animation animationPreview = AnimationUtils.loadAnimation(this, R.anim.anim_cut_result);
        Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.anim_cut_bottom);

        // Fill-after keeps each animation's end state once it stops instead of snapping the views
        // back.
        animationPreview.setFillAfter(true);
        animationPreview.setFillEnabled(true);
        animationBottom.setFillAfter(true);
        animationBottom.setFillEnabled(true);

        animationPreview.setAnimationListener(new CutAnimationListener(this));

        ivTemp.startAnimation(animationPreview);

        findViewById(R.id.bottom_bar).startAnimation(animationBottom);

        // Marked before the event is posted, so a later onStop treats the screen as handled and
        // does not post null.
        finishedCrop = true;

        // 是否为全版本
        int height = (int)(ScreenUtils.getScreenWidth(this) * 0.5f);
        // Despite its name, height is half the screen width. On a 1080-pixel-wide screen the label
        // is drawn when either side of the crop reaches 540, as with a 600x300 crop, and only for
        // users who are not VIP.
        if ((file.getWidth() >= height ||
                file.getHeight() >= height) && !AppHelper.isVip()) {
            Canvas canvas = new Canvas(file);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(0xA0000000);
            textPaint.setTextSize(ScreenUtils.spToPx(this, 13));

            //文字基线慢慢调整，调出文字正中心位置
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Offset from the text's vertical centre to its baseline: half of (bottom - top) minus
            // bottom, so adding it to a y value centres the text on that y.
            int baseline = (int) ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

            String text = "by \u957f\u622a\u5c4f";
            int w = (int) Layout.getDesiredWidth(text, textPaint);

            // The label is right-aligned 8dp in from the right edge and centred 12.5dp above the
            // bottom edge. It is drawn into the bitmap in place, so the posted bitmap carries it.
            canvas.drawText(text, (file.getWidth() - w - ScreenUtils.dpToPx(this, 8)),
                    (file.getHeight() - ScreenUtils.dpToPx(this, 12.5f) + baseline), textPaint);
        }

        // 发送事件通知保存文件
        EventBus.getDefault().post(new FloatingService.SaveImageEvent(file));
    }
}
