/*
 * Turns a click into a capture request: an accepted click hides the service's touchView and view,
 * then a short-lived thread waits 80 ms and posts a RequestCaptureEvent on the default EventBus,
 * while clicks within 350 ms of the last one are dropped.
 */
package app.floating.drag;

import android.view.View;

import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

public class DebouncedClickListener implements View.OnClickListener {
    public final FloatingService service;
    /**
     * Wall-clock time of the latest click, accepted or dropped; it starts at 0 so the first click
     * always passes.
     */
    public long lastClickTime = 0;

    public DebouncedClickListener(FloatingService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // A dropped click still moves lastClickTime, so with clicks at t, t+300 and t+600 ms only
        // the one at t is accepted.
        if (clickTime - lastClickTime <= 350L) {
            lastClickTime = clickTime;
            return;
        }
        
        lastClickTime = clickTime;
        service.touchView.setVisibility(View.INVISIBLE);
        service.view.setVisibility(View.INVISIBLE);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored and the event is still posted.
                    Thread.sleep(80L);
                } catch (Exception ignored) {}
                EventBus.getDefault().post(new FloatingService.RequestCaptureEvent());
            }
        }).start();
    }
}
