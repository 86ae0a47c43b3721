/*
 * Shows the merged long screenshot and hands the result to the floating service through EventBus.
 * onCreate clears the shared static bitmap on a fresh launch, starts a MergeResultTask for this
 * activity on a background thread, wires the close and save buttons, and posts
 * VisibilityEvent(false). The save button, and leaving the screen without pressing either button,
 * both post a SaveImageEvent carrying the bitmap, watermarked first when the size and VIP rules
 * call for it. The close button posts a SaveImageEvent with null instead.
 */
package com.brasatec.screencap.activity;

import common.util.ScreenUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.capture.ui.MergeResultTask;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.R;
import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

/**
 * 合并长截屏图片
 */
public class MergeLongImgActivity extends Activity {
    /**
     * Static, so it outlives any single activity instance; both save paths read it when they post.
     */
    public static Bitmap longImage;
    /**
     * Set by either button before finish(), so the onStop that follows does not post a second
     * SaveImageEvent.
     */
    public boolean userClosed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_long_img);
        //设置页面背景色融入状态栏导航栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Only a fresh launch clears the bitmap; a recreated instance with saved state keeps the
        // image it already holds.
        if (savedInstanceState == null) {
            longImage = null;
        }
        new Thread(new MergeResultTask(this)).start();
        //关闭按钮
        View closeBT = findViewById(R.id.faction_close_button);
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClosed = true;
                EventBus.getDefault().post(new FloatingService.SaveImageEvent(null));
                MergeLongImgActivity.this.finish();
                MergeLongImgActivity.this.overridePendingTransition(0, 0);
            }
        });
        //保存按钮
        findViewById(R.id.faction_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClosed = true;
                // Watermark only when the image is at least 1.5 screen widths tall and the user is
                // not VIP; e.g. a 1080 px wide screen gives a threshold of (int)(1080*1.5)=1620
                // px. The canvas draws straight into longImage, so the posted bitmap carries the
                // mark.
                if (longImage != null && longImage.getHeight() >= (int) (ScreenUtils.getScreenWidth(MergeLongImgActivity.this) * 1.5f) &&
                        !AppHelper.isVip()) {
                    Canvas canvas = new Canvas(longImage);
                    AppHelper.drawWatermark(MergeLongImgActivity.this, canvas, 0x3a000000, 18, 20, "by 长截屏");
                }
                EventBus.getDefault().post(new FloatingService.SaveImageEvent(longImage));
                MergeLongImgActivity.this.finish();
                MergeLongImgActivity.this.overridePendingTransition(0, 0);
            }
        });
        EventBus.getDefault().post(new FloatingService.VisibilityEvent(false));
    }

    @Override
    public void onStop() {
        super.onStop();
        //未点按钮就离开页面时，按保存处理
        if (!userClosed) {
            // Here the null check wraps the watermark step alone; the event below is posted even
            // when the bitmap is null.
            if (longImage != null) {
                if (longImage.getHeight() >= (int) (ScreenUtils.getScreenWidth(this) * 1.5f) &&
                        !AppHelper.isVip()) {
                    Canvas canvas = new Canvas(longImage);
                    AppHelper.drawWatermark(this, canvas, 0x3a000000, 18, 20, "by 长截屏");
                }
            }
            EventBus.getDefault().post(new FloatingService.SaveImageEvent(longImage));
            this.finish();
            MergeLongImgActivity.this.overridePendingTransition(0, 0);
        }
    }
}
