/*
 * Previews FloatingService.cropBitmap right after capture with entry animations, playing a sound
 * and a vibration as the preview animation starts. The user's choice goes back to the service as a
 * SaveImageEvent. The save badge and save button both post the bitmap, cancel posts null, and
 * leaving the screen without pressing any of them also posts the bitmap, so a capture is kept
 * unless it is cancelled. The floating button is hidden on creation.
 */
package com.brasatec.screencap.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brasatec.screencap.R;
import com.brasatec.screencap.service.FloatingService;

import app.overlay.permission.AppHelper;

import org.greenrobot.eventbus.EventBus;

import common.util.ScreenUtils;

public class CapPreviewActivity extends Activity {

    /**
     * Set by each of the three buttons before it posts, so onStop can tell whether an event was
     * already sent.
     */
    public boolean handled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_preview);

        // 状态栏透明

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ImageView ivPreview = findViewById(R.id.image_view);
        ScreenUtils.with(getApplicationContext()).
                load(FloatingService.cropBitmap).
                into(ivPreview);

        Animation animationPreview = AnimationUtils.loadAnimation(this, R.anim.anim_preview_in);
        Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.anim_preview_badge);

        // Both animations keep their final state after they finish.
        animationPreview.setFillAfter(true);
        animationPreview.setFillEnabled(true);
        animationBottom.setFillAfter(true);
        animationBottom.setFillEnabled(true);

        animationPreview.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                String vibrate = AppHelper.readPreference(CapPreviewActivity.this, "vibrate");
                // Vibration stays off unless the stored value is exactly "1"; a missing preference
                // means no vibration.
                boolean bVibrate = (vibrate != null && vibrate.equals("1"));

                String capSound = AppHelper.readPreference(CapPreviewActivity.this, "capsound");
                // Sound has the opposite default: it plays when the preference is missing or "1",
                // and only another stored value turns it off.
                boolean bPlaySound = (capSound == null || capSound.equals("1"));

                if (bPlaySound) {
                    // player is a static of FloatingService; the sound starts together with the
                    // preview animation.
                    FloatingService.player.start();
                }

                if (bVibrate) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivPreview.startAnimation(animationPreview);

        findViewById(R.id.save_badge).startAnimation(animationBottom);

        // Tapping the badge saves in the same way as the save button.
        findViewById(R.id.save_badge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handled = true;

                // 发送事件通知保存文件
                EventBus.getDefault().post(new FloatingService.SaveImageEvent(FloatingService.cropBitmap));

                finish();

                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handled = true;

                // 发送空事件，丢弃截图
                EventBus.getDefault().post(new FloatingService.SaveImageEvent(null));

                finish();

                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handled = true;

                // 发送事件通知保存文件
                EventBus.getDefault().post(new FloatingService.SaveImageEvent(FloatingService.cropBitmap));

                finish();

                overridePendingTransition(0, 0);
            }
        });

        // 使悬浮按钮不可见
        EventBus.getDefault().post(new FloatingService.VisibilityEvent(false));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unlike the crop screen, an exit without a button press keeps the capture: the bitmap is
        // posted for saving before the screen closes.
        if (!handled) {
            // 发送事件通知保存文件
            EventBus.getDefault().post(new FloatingService.SaveImageEvent(FloatingService.cropBitmap));

            finish();

            overridePendingTransition(0, 0);
        }
    }
}
