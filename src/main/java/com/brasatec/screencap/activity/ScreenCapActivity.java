/*
 * Asks the system for screen-capture permission and forwards the answer to the floating service
 * over EventBus, then closes without an animation. onCreate records the time and opens the
 * MediaProjection consent screen with request code 345. onActivityResult acts only on that code,
 * posting a CaptureRequest with the granted intent on success, or PreviewEvent(true) on refusal.
 */
package com.brasatec.screencap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动截屏的Activity
 * 虽然截屏服务放在后台服务FloatingService，但也还是得Activity来接收系统回调获得权限才行
 */
public class ScreenCapActivity extends Activity {
    /**
     * Set just before the consent screen opens, so the result handler can tell how long the user
     * took to answer.
     */
    public long startTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 345) {
            if (resultCode == Activity.RESULT_OK) {
                long now = System.currentTimeMillis();
                long timesDiff = now - startTime;
                // A delay value of 200 is sent when more than 300 ms passed since the prompt
                // opened, otherwise 0; e.g. an answer after 500 ms gives 200, a return after 100
                // ms gives 0.
                EventBus.getDefault().post(new FloatingService.CaptureRequest(data, timesDiff > 300 ? 200 : 0));
            }else {
                EventBus.getDefault().post(new FloatingService.PreviewEvent(true));
            }
            this.finish();
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) this.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startTime = System.currentTimeMillis();
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                345);
    }
}
