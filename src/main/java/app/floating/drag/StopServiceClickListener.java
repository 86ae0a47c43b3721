package app.floating.drag;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.brasatec.screencap.service.FloatingService;

import app.overlay.permission.AppHelper;
import org.greenrobot.eventbus.EventBus;

public class StopServiceClickListener implements View.OnClickListener {
    public final FloatingService service;
    public final WindowManager windowManager;

    public StopServiceClickListener(FloatingService service, WindowManager windowManager) {
        this.service = service;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View v) {
        windowManager.removeView(service.touchView);
        windowManager.removeView(service.view);
        service.longCapState = 3;
        
        boolean skipPreview = false;
        // On MIUI above API 30, or after longCap was set, a capture event is posted 50
        // ms later instead of showing the preview.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && AppHelper.isMiui(service)) {
            skipPreview = true;
        }
        
        if (skipPreview || service.longCap) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception ignored) {}
                    EventBus.getDefault().post(new FloatingService.RequestCaptureEvent());
                }
            }).start();
        } else {
            service.floatingView.setVisibility(View.VISIBLE);
            service.mode = 1;
            // longImgList needs at least one entry, or get(0) throws. Its bitmap is kept before the
            // list is cleared.
            FloatingService.cropBitmap = FloatingService.longImgList.get(0).bitmap;
            FloatingService.longImgList.clear();
            EventBus.getDefault().post(new FloatingService.PreviewEvent(false));
        }
    }
}
